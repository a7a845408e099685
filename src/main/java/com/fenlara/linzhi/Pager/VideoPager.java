/*
 * Shows the video courses from the server in a pull-to-refresh list. onInit builds the view and
 * makes the first request. Each load replaces the shared videos list, which the adapter draws and
 * the item click listener reads by position. A tap sends the course's incremented click count to
 * the server and opens BaseVideoActivity with the course's fields as extras. The shown count rises
 * only after the server reports success.
 */
package com.fenlara.linzhi.Pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenlara.linzhi.Base.BasePager;
import com.fenlara.linzhi.Base.BaseVideoActivity;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.VideosList;
import com.fenlara.linzhi.uitls.GlideUtils.RoundedCornersTransform;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 视频课程页: lists the video courses; a tap counts a click and opens the course page.
 */
@SuppressLint("ValidFragment")
public class VideoPager extends BasePager {

    /**
     * Replaced as a whole by each successful load; it starts empty, so the list shows nothing
     * before the first answer.
     */
    private List<VideosList.DataBean> videos = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private ListView listView;
    private ImageView noDataImage;
    private VideoAdapter videoAdapter;

    public VideoPager(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Any views already in contentLayout are cleared, so only this page's layout shows.
        contentLayout.removeAllViews();
        View view = View.inflate(context, R.layout.fragment_video_page, null);
        contentLayout.addView(view);
        // The status bar is transparent on this tab, so the page starts below it.
        StatusBarUtil.addStatusBarPadding((Activity) context, view);

        noDataImage = (ImageView) view.findViewById(R.id.video_image_not_find);
        // Hidden until a load finishes empty, or fails while nothing is shown.
        noDataImage.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.video_page_listview);
        videoAdapter = new VideoAdapter();
        listView.setAdapter(videoAdapter);
        listView.setOnItemClickListener(new VideoItemClickListener());

        refreshLayout = (RefreshLayout) view.findViewById(R.id.video_page_refreshLayout);
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is used, because each load fetches the whole list in one request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadVideos();
            }
        });
        loadVideos();
    }

    //获取视频课程列表
    private void loadVideos() {
        OkGo.post("http://203.0.113.10:8080/LinZhiApp/video_list/getVideoList")
                .execute(new JsonCallback<VideosList>() {
                    @Override
                    public void onSuccess(VideosList videosList, Call call, Response response) {
                        // The refresh indicator ends with the server's success flag, so a reply
                        // marked unsuccessful shows as a failed refresh.
                        refreshLayout.finishRefresh(videosList.isSuccess());
                        if (videosList.isSuccess()) {
                            // The new list replaces the old one; since the adapter reads this
                            // field, notifyDataSetChanged is enough to show it.
                            videos = videosList.getData();
                            noDataImage.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                            videoAdapter.notifyDataSetChanged();
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network or parsing failure also ends the refresh as failed and keeps
                        // the list already shown.
                        refreshLayout.finishRefresh(false);
                        showError();
                    }
                });
    }

    private void showError() {
        // Earlier results stay on screen; the empty image appears only when nothing has been
        // loaded, though the toast is shown on every failure.
        if (videos.isEmpty()) {
            noDataImage.setVisibility(View.VISIBLE);
        }
        ToastUtils.showImageToast((Activity) context, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
    }

    //视频被点击时，增加浏览量
    private void addVideoClick(final VideosList.DataBean video) {
        // The server receives the new total, e.g. a course at 41 clicks sends 42; the local count
        // is raised and the list redrawn only when the reply reports success.
        OkGo.post("http://203.0.113.10:8080/LinZhiApp/video_list/addVideoClickNumById")
                .params("videoId", video.getId())
                .params("clickRate", video.getClickRate() + 1)
                .execute(new JsonCallback<ResponseData>() {
                    @Override
                    public void onSuccess(ResponseData responseData, Call call, Response response) {
                        if (responseData.isSuccess()) {
                            video.setClickRate(video.getClickRate() + 1);
                            videoAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private class VideoItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row position indexes videos directly, matching the adapter's order.
            VideosList.DataBean video = videos.get(i);
            // The count request runs in the background, and the course page opens without waiting
            // for it.
            addVideoClick(video);
            Intent intent = new Intent(context, BaseVideoActivity.class);
            intent.putExtra("AUTHOR", video.getAuthor());
            // The casts fix the extra types, so the course page must read PRICE as a long and
            // VIDEO_NUM, VIDEO_IS_FREE and VIDEO_ID as ints.
            intent.putExtra("PRICE", (long) video.getPrice());
            intent.putExtra("SUMMARY_DESCRIBE", video.getSummaryDescribe());
            intent.putExtra("SUMMARY_PLAN", video.getSummaryPlan());
            intent.putExtra("SUMMARY_IDEA", video.getSummaryIdea());
            intent.putExtra("VIDEO_TITLE", video.getTitle());
            intent.putExtra("VIDEO_NUM", (int) video.getVideoNum());
            intent.putExtra("VIDEO_DETAIL_LIST", video.getVideoList());
            intent.putExtra("VIDEO_IS_FREE", (int) video.getIsFree());
            intent.putExtra("VIDEO_ID", (int) video.getId());
            intent.putExtra("VIDEO_NORMALIMG", video.getNormalImg());
            context.startActivity(intent);
        }
    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int i) {
            return videos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a row's views are looked up once and cached in a ViewHolder tag,
            // and reused rows read them back from it.
            if (view == null) {
                view = View.inflate(context, R.layout.search_video_page_listitem, null);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.video_image);
                holder.titleText = (TextView) view.findViewById(R.id.video_title);
                holder.describeText = (TextView) view.findViewById(R.id.video_describe);
                holder.numText = (TextView) view.findViewById(R.id.video_num);
                holder.clickNumText = (TextView) view.findViewById(R.id.video_click_num);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            VideosList.DataBean video = videos.get(i);
            // Click counts from 10000 on are shown in units of 万, e.g. 12345 as "1.2w".
            int clickRate = video.getClickRate();
            // Counts up to 9999 show as they are; 10000 shows as 1.0w and 15560 as 1.6w, rounded
            // to one decimal.
            String showClickNum = clickRate <= 9999 ? String.valueOf(clickRate)
                    : new DecimalFormat("0.0").format(clickRate / 10000f) + "w";
            // The rounded-corner result is what gets cached on disk, and the image cross-fades in.
            Glide.with(context).load(video.getSmallImg() + "-yblcstyle01")
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(16, 0, RoundedCornersTransform.CornerType.ALL)))
                    .into(holder.image);
            holder.titleText.setText(video.getTitle());
            holder.numText.setText(video.getVideoNum() + "个视频");
            holder.clickNumText.setText(showClickNum);
            // A free flag of 1 shows 免费; any other value shows the price after ¥.
            holder.describeText.setText(video.getIsFree() == 1 ? "免费" : "¥" + video.getPrice());
            return view;
        }
    }

    /**
     * Views of one row, kept as that row's tag.
     */
    private class ViewHolder {
        ImageView image;
        TextView titleText;
        TextView clickNumText;
        TextView describeText;
        TextView numText;
    }
}
