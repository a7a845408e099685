/*
 * Shows video search results as rows with a thumbnail, title, description, video count and a
 * shortened click count. onInit inflates the video page layout into the base content frame, and
 * initView installs VideoAdapter only for a non-empty list, shows the not-found image for a null
 * one, fits the list height and attaches the click listener. A click posts an incremented click
 * count to the server and opens BaseVideoActivity with the item's fields as extras. Most fields
 * are scratch values that getView and the listener overwrite on each call.
 */
package com.fenlara.linzhi.BookPageActivity.SearchPager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenlara.linzhi.Base.BaseVideoActivity;
import com.fenlara.linzhi.BookPageActivity.SearchActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.VideosList;
import com.fenlara.linzhi.uitls.GlideUtils.RoundedCornersTransform;
import com.fenlara.linzhi.uitls.JsonCallback;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("ValidFragment")
public class SearchVideoPager extends SearchBasePager {

    /**
     * Written by getView while binding rows and by the click listener, so it holds whichever ran
     * last.
     */
    private int clickRate;
    private int videoNum;
    private String videoTitle;
    private List<VideosList.DataBean> videos;
    private ImageView noDataImage;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private VideoAdapter videoAdapter;
    private String videoList;
    private int videoId;
    private String summaryPlan;
    private String summaryIdea;
    private String summaryDescribe;
    private String author;
    private long price;
    private int isFree;
    /**
     * Written only inside the response callback of addVideoClickNum and returned by that method.
     */
    private int updatedClickRate;
    private String normalImg;

    public SearchVideoPager(SearchActivity searchActivity, List<VideosList.DataBean> videos) {
        super(searchActivity);
        this.videos = videos;
    }

    @Override
    public void onInit() {
        super.onInit();
        View view = View.inflate(searchActivity, R.layout.search_fragment_video_page, null);
        contentLayout.addView(view);
        initView(view);
    }

    private void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.search_video_page_refreshLayout);
        // Pull-to-refresh is switched off; the list is filled once from the constructor's data.
        refreshLayout.setEnableRefresh(false);
        noDataImage = (ImageView) view.findViewById(R.id.video_image_not_find);
        listView = (ListView) view.findViewById(R.id.video_page_listview);
        // Three cases: null shows the not-found image; an empty list installs no adapter and
        // leaves the image at its layout visibility; any other list gets VideoAdapter with the
        // image hidden.
        if (videos == null) {
            noDataImage.setVisibility(View.VISIBLE);
        } else if (videos.size() != 0) {
            noDataImage.setVisibility(View.GONE);
            videoAdapter = new VideoAdapter();
            listView.setAdapter(videoAdapter);
        }
        fitListHeight(listView);
        // Attached in every case; with no adapter there are no rows to click.
        listView.setOnItemClickListener(new VideoItemClickListener());

    }

    // Sets the list's height to the sum of its item heights and dividers
    private void fitListHeight(ListView listView) {
        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();
            if (null != listAdapter) {
                int totalHeight = 0;
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    View listViewItem = listAdapter.getView(i, null, listView);
                    listViewItem.measure(0, 0);
                    totalHeight += listViewItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                // One divider per gap between rows: four 150 px rows with a 1 px divider give 600
                // + 1 × 3 = 603.
                layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
                listView.setLayoutParams(layoutParams);
            }
        }
    }

    // The request runs asynchronously, so this returns the value stored by an earlier response
    private int addVideoClickNum(int i, int clickRate, int id) {
        // The server is sent the video id and the item's click count plus one, e.g. 41 becomes 42.
        PostRequest request = OkGo.post("http://203.0.113.10:8080/LinZhiApp/video_list/addVideoClickNumById")
                .params("videoId", id).params("clickRate", clickRate + 1);
        request.execute(new JsonCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData responseData, Call call, Response response) {
                // A success flag stores the incremented count; otherwise the count passed in is
                // kept. Only onSuccess is overridden here, so a failed request does not touch the
                // field through this callback.
                if (responseData.isSuccess()) {
                    updatedClickRate = clickRate + 1;
                } else {
                    updatedClickRate = clickRate;
                }

            }
        });
        return updatedClickRate;
    }

    private class VideoItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            //修改视频点击数
            clickRate = addVideoClickNum(i, videos.get(i).getClickRate(), videos.get(i).getId());
            // The intent extras come from the item at position i; the count returned by
            // addVideoClickNum above is kept only in clickRate.
            Intent intent = new Intent(searchActivity, BaseVideoActivity.class);
            author = videos.get(i).getAuthor();
            price = videos.get(i).getPrice();
            summaryDescribe = videos.get(i).getSummaryDescribe();
            summaryPlan = videos.get(i).getSummaryPlan();
            summaryIdea = videos.get(i).getSummaryIdea();
            videoList = videos.get(i).getVideoList();
            isFree = videos.get(i).getIsFree();
            videoId = videos.get(i).getId();
            normalImg = videos.get(i).getNormalImg();
            videoTitle = videos.get(i).getTitle();
            videoNum = videos.get(i).getVideoNum();
            intent.putExtra("AUTHOR",author);
            intent.putExtra("PRICE",price);
            intent.putExtra("SUMMARY_DESCRIBE",summaryDescribe);
            intent.putExtra("SUMMARY_PLAN",summaryPlan);
            intent.putExtra("SUMMARY_IDEA",summaryIdea);
            intent.putExtra("VIDEO_TITLE",videoTitle);
            intent.putExtra("VIDEO_NUM",videoNum);
            // VIDEO_DETAIL_LIST carries the item's videoList string as stored on the item.
            intent.putExtra("VIDEO_DETAIL_LIST", videoList);
            intent.putExtra("VIDEO_IS_FREE",isFree);
            intent.putExtra("VIDEO_ID",videoId);
            intent.putExtra("VIDEO_NORMALIMG",normalImg);
            searchActivity.startActivity(intent);
        }

    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are inflated and their five views looked up only when no recycled view is
            // given; recycled rows bring their ViewHolder as tag.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = View.inflate(searchActivity, R.layout.search_video_page_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) view.findViewById(R.id.video_image);
                viewHolder.titleText = (TextView) view.findViewById(R.id.video_title);
                viewHolder.describeText = (TextView) view.findViewById(R.id.video_describe);
                viewHolder.numText = (TextView) view.findViewById(R.id.video_num);
                viewHolder.clickNumText = (TextView) view.findViewById(R.id.video_click_num);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            //设置数据
            videoTitle = videos.get(i).getTitle();
            videoNum = videos.get(i).getVideoNum();
            clickRate = videos.get(i).getClickRate();
            String videoDescribeText = videos.get(i).getFreeReason();
            String showClickNum = "";
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // Counts up to 9999 show as they are; larger ones are divided by 10000 with one
            // decimal and a w suffix, e.g. 12345 → 1.2345 → "1.2w" and 15000 → "1.5w"; negative
            // counts take the first branch.
            if (clickRate <= 9999) {
                showClickNum = showClickNum + clickRate;
            } else if (clickRate >= 10000) {
                showClickNum = showClickNum + decimalFormat.format((float) clickRate / 10000) + "w";
            }

            if(videos.get(i).getSmallImg()!=""||videos.get(i).getSmallImg()!=null){
                // Loads the small image with the style suffix through Glide, cross-fading in,
                // caching the transformed resource on disk, and applying RoundedCornersTransform
                // with 16, 0 and all corners.
                Glide.with(searchActivity).load(videos.get(i).getSmallImg() + "-yblcstyle01").transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(16, 0, RoundedCornersTransform.CornerType.ALL))).into(viewHolder.image);
            }
            viewHolder.titleText.setText(videoTitle);
            // The count is followed by a fixed label meaning videos.
            viewHolder.numText.setText(videoNum + "个视频");
            viewHolder.clickNumText.setText(showClickNum);
            // The description line shows the item's freeReason text.
            viewHolder.describeText.setText(videoDescribeText);
            return view;
        }

    }

    /**
     * Holds a row's five views so recycled rows skip the lookups.
     */
    private class ViewHolder {
        ImageView image;
        TextView titleText;
        TextView clickNumText;
        TextView describeText;
        TextView numText;
    }
}
