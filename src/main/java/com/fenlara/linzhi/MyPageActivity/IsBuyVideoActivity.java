/*
 * Shows the signed-in user's paid video list. onCreate reads the stored account JSON and sends
 * users with an empty account to the login screen. Otherwise it checks connectivity before calling
 * loadVideoList, which posts the user's id and key to the server. On success it stores the
 * returned items in videoList, attaches the shared VideoListAdapter, sizes the ListView to fit
 * every row and installs the item click listener. Pull-to-refresh and the reconnect button both
 * re-run loadVideoList, and tapping a row reports a click to the server before opening
 * BaseVideoActivity with that row's fields as extras.
 */
package com.fenlara.linzhi.MyPageActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.Base.BaseVideoActivity;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.VideosList;
import com.fenlara.linzhi.uitls.GlideUtils.RoundedCornersTransform;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

/**
 * Also acts as the reconnect button's touch listener, which it uses only for a press-scale effect.
 */
public class IsBuyVideoActivity extends BaseActivity implements View.OnTouchListener{

    private ListView listView;//创建listview对象
    private ImageButton backButton;
    private RefreshLayout refreshLayout;//创建SmartRefreshLayout对象，用于上拉加载刷新
    private RelativeLayout loadingLayout,noNetworkLayout,emptyStateLayout; //加载布局和无网络布局和空数据布局
    private Button reconnectButton;//无网络界面重新加载按钮

    /**
     * Raw account JSON from SessionStore; an empty string means nobody is signed in, and the page
     * redirects to login.
     */
    private String userJson;
    private User user;
    /**
     * Set only by a successful response in loadVideoList; the adapter and the click listener both
     * read rows from it by list position, so it must be filled before the adapter is attached.
     */
    private List<VideosList.DataBean> videoList;
    /**
     * Created in onCreate or in the reconnect handler, but attached to listView only inside
     * onSuccess.
     */
    private VideoListAdapter adapter;//创建VideoListAdapter对象

    private LinZhiApplication application = null;//自定义Application对象
    /**
     * These fields are scratch values: getView overwrites the title, count and click rate for each
     * row it draws, and the click listener overwrites all of them for the tapped row just before
     * copying them into the Intent, so they carry nothing between rows.
     */
    private String author;//视频作者
    private long price;//视频价格
    private String videoTitleText;//视频名称
    private int videoNum,clickRate;//视频数量，视频浏览量
    private int isFree,videoId;//视频是否免费
    private String summaryDescribe,summaryPlan,summaryIdea;//视频描述,视频计划，视频升华
    private String videoDetailList,normalImg;//视频的所有详情

    /**
     * Sets up the window and the back button, then splits on whether an account is stored and
     * whether the network is up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_is_buy_video);

        //设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"), 0.0F);
        StatusBarUtil.setTranslucent(IsBuyVideoActivity.this);

        //获取Session
        userJson = SessionStore.getAccount();
        // The parsed user supplies the id and key that every list request sends.
        user = JSON.parseObject(userJson,User.class);

        refreshLayout = (RefreshLayout) findViewById(R.id.user_buy_video_page_refreshLayout);//获取上拉加载刷新控件
        backButton = (ImageButton) findViewById(R.id.button_back);//获取后退按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finish() runs first; the custom exit animation then replaces the default
                // transition for this close.
                overridePendingTransition(0,R.anim.activity_push_right_out);
            }
        });

        // An empty stored account counts as logged out; the page opens login and closes itself, so
        // Back does not return to an empty list.
        if ("".equals(userJson)) {
            Intent loginIntent = new Intent(IsBuyVideoActivity.this,LoginAndRegisterActivity.class);
            ToastUtils.showToast(IsBuyVideoActivity.this,"<small>请登录获取更多内容</small>", Gravity.CENTER,1000,R.drawable.background_custom_toast,R.color.base_colors_search_text);
            startActivity(loginIntent);
            finish();
        }else{
            loadingLayout = (RelativeLayout) findViewById(R.id.load_pro_view_rl);//初始化加载布局
            loadingLayout.setVisibility(View.GONE);

            // The cast works only while the app's Application class is LinZhiApplication, which
            // holds the connectivity check used here and in loadVideoList.
            application = (LinZhiApplication) getApplicationContext();
            boolean isNetworkConnected = application.isNetworkConnected();//获取自定义Application对象中存在的网络状态

            noNetworkLayout = (RelativeLayout) findViewById(R.id.no_intent_connection_rl);//设置无网络布局初始化为不可见
            noNetworkLayout.setVisibility(View.GONE);

            reconnectButton = (Button) findViewById(R.id.reconnect_button);
            reconnectButton.setOnTouchListener(this);

            emptyStateLayout = (RelativeLayout) findViewById(R.id.empty_state_rl);//设置无数据布局初始化为不可见
            emptyStateLayout.setVisibility(View.GONE);

            // The request is asynchronous, so the adapter created just after it is still ready
            // before the onSuccess callback attaches it.
            if (isNetworkConnected){
                noNetworkLayout.setVisibility(View.GONE);
                loadVideoList();
                adapter = new VideoListAdapter();
                initListView();
            }else {
                // Offline start: refresh is disabled and only the reconnect button can start a
                // load; it also creates the adapter, which no earlier path has done.
                refreshLayout.setEnableRefresh(false);
                noNetworkLayout.setVisibility(View.VISIBLE);
                reconnectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noNetworkLayout.setVisibility(View.GONE);
                        loadVideoList();//加载数据
                        initListView();
                        adapter = new VideoListAdapter();//初始化适配器对象
                    }
                });
            }
        }

        // Runs on every path so listView is already looked up before any callback calls setAdapter
        // on it.
        initListView();
    }

    // 请求视频列表，加载数据
    private void loadVideoList() {
        // The loading overlay shows first. Connectivity is then checked again at call time,
        // because this method also runs from refresh and reconnect, not only from onCreate.
        loadingLayout.setVisibility(View.VISIBLE);
        if (application.isNetworkConnected()) {
            refreshLayout.setEnableRefresh(true);
            noNetworkLayout.setVisibility(View.GONE);//无网络时隐藏
            // The id is an Integer; intValue() unboxes it for the request parameter.
            final Integer id = user.getId();
            LogUtil.e("userid" + id);
            String userKey = user.getUserKey();
            String url = "http://203.0.113.1:8080/LinZhiApp/video_list/getIsPayVideoListByUserId";
            OkGo.post(url)//使用OKGO第三方库发起请求
                    .params("userId", id.intValue())//拼装访问网络参数
                    .params("userKey", userKey)//拼装访问网络参数
                    .execute(new JsonCallback<VideosList>() {//将得到的数据解析为VideoList对象
                @Override
                public void onSuccess(VideosList videoList, Call call, Response response) {//网络请求OK，拿到数据。
                    //将得到的数据加载到视频列表中
                    if (videoList.isSuccess()) {
                        IsBuyVideoActivity.this.videoList = videoList.getData();
                        // An empty result shows the empty-state layout, but the adapter is still
                        // attached with a count of 0.
                        if (IsBuyVideoActivity.this.videoList.size() == 0){
                            emptyStateLayout.setVisibility(View.VISIBLE);
                        }else {
                            emptyStateLayout.setVisibility(View.GONE);
                        }
                        // Setting the adapter again on each successful load makes the list redraw
                        // from the replaced videoList.
                        listView.setAdapter(adapter);//不停的调用getView
                        // Must follow setAdapter, because adjustListViewHeight reads the adapter
                        // from listView and returns early when it is null.
                        adjustListViewHeight(listView);//动态改变listView的大小。保证了scrollView只会有一个Y轴的可以滑动的框
                        //设置监听listiew item被点击，实现相应的跳转页面。
                        listView.setOnItemClickListener(new VideoItemClickListener());
                        // Ends the pull-to-refresh animation as a success and hides the overlay
                        // that was shown at the start of the method.
                        refreshLayout.finishRefresh(true);
                        loadingLayout.setVisibility(View.GONE);
                    } else {//没有从网络上拿到数据。
                        refreshLayout.finishRefresh(false);
                        loadingLayout.setVisibility(View.GONE);
                        ToastUtils.showImageToast(IsBuyVideoActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Network or parse failure: hide the overlay, end the refresh as failed, and
                    // show the same error toast as a server-side failure.
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.finishRefresh(false);
                    ToastUtils.showImageToast(IsBuyVideoActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                }
            });
        } else {
            // Offline during a call: any pull in progress ends before refresh is disabled. The
            // reconnect listener installed here re-runs only this method and does not recreate the
            // adapter.
            refreshLayout.finishRefresh(true);
            refreshLayout.setEnableRefresh(false);
            noNetworkLayout.setVisibility(View.VISIBLE);//客户端没有网时显示
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noNetworkLayout.setVisibility(View.GONE);
                    loadVideoList();//加载数据
                }
            });
        }
    }

    //初始化listView
    private void initListView() {
        // Re-enables refresh and re-registers the refresh listener each time it is called; the
        // list is made transparent so no selector or cache colour shows behind rows.
        refreshLayout.setEnableRefresh(true);// 设置可以上拉
        initRefreshLayout();//设置上拉更新监听
        listView = (ListView) findViewById(R.id.user_buy_video_page_listview);//获取上拉列表对象
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(android.R.color.transparent);
    }

    //监听上拉加载
    private void initRefreshLayout() {
        // A pull simply re-runs the full list request; there is no paging, so the whole list is
        // replaced each time.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {//上拉加载的状态等监听
                loadVideoList();
            }
        });
    }

    //视频被点击时，调用网络添加视频浏览量
    private void addVideoClick(final int position,final int clickRate,final int videoId){
        // Sends a request that does not block; the server receives the already-incremented count
        // (a row showing 41 sends 42), and the response changes nothing on screen either way.
        String url = "http://203.0.113.1:8080/LinZhiApp/video_list/addVideoClickNumById";
        OkGo.post(url)//使用OKGO第三方库发起请求
                .params("videoId", videoId)//拼装访问网络参数
                .params("clickRate",clickRate+1)
                .execute(new JsonCallback<ResponseData>() {//将得到的数据解析为ResponseData对象
            @Override
            public void onSuccess(ResponseData responseData, Call call, Response response) {//网络请求OK，拿到数据。
                if (responseData.isSuccess()) {
                    return;
                } else {//没有从网络上拿到数据。

                }
            }
        });
    }

    //对重新加载按钮做动态效果监听
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Scales the reconnect button to 1.1 on press and back to 1.0 on release. Returning false
        // leaves the event unconsumed, so the button's click listener still fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(v.getId() == R.id.reconnect_button){
                    reconnectButton.setScaleX(1.1f);
                    reconnectButton.setScaleY(1.1f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(v.getId() == R.id.reconnect_button){
                    reconnectButton.setScaleX(1.0f);
                    reconnectButton.setScaleY(1.0f);
                }
                break;
            default:

                break;
        }
        return false;
    }

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    private void adjustListViewHeight(ListView listView) {
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Each row is built and measured with unspecified size (0,0 means UNSPECIFIED for both
        // axes) and the heights are summed. Dividers sit only between rows, so count−1 of them are
        // added: three rows of 200px with a 2px divider give 600 + 2×2 = 604.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目

            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0,0); 		//计算子项的宽高

            totalHeight += listItem.getMeasuredHeight(); 	//统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // Fixing the list's height to the full content height lets it show every row at once
        // inside a scrolling parent.
        listView.setLayoutParams(params);
    }

    /****************************************监听器部分**************************************/
    private class VideoItemClickListener implements AdapterView.OnItemClickListener{
        /**
         * Every row's fields are read from videoList by the clicked position, so they match what
         * getView drew at that position.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click count is reported before the detail page opens and does not wait for the
            // server's reply.
            addVideoClick(position,videoList.get(position).getClickRate(),videoList.get(position).getId());
            Intent videoDetailActivity = new Intent(IsBuyVideoActivity.this,BaseVideoActivity.class);
            //获取点击item的信息
            author = videoList.get(position).getAuthor();
            price = videoList.get(position).getPrice();
            summaryDescribe = videoList.get(position).getSummaryDescribe();
            summaryPlan = videoList.get(position).getSummaryPlan();
            summaryIdea = videoList.get(position).getSummaryIdea();
            videoDetailList = videoList.get(position).getVideoList();
            isFree = videoList.get(position).getIsFree();
            videoId = videoList.get(position).getId();
            normalImg = videoList.get(position).getNormalImg();
            videoTitleText = videoList.get(position).getTitle();
            videoNum = videoList.get(position).getVideoNum();
            //将点击item的信息暂存
            videoDetailActivity.putExtra("AUTHOR",author);
            // price is a long, so it goes into the Intent as a long extra; isFree, videoId and
            // videoNum go in as ints.
            videoDetailActivity.putExtra("PRICE",price);
            videoDetailActivity.putExtra("SUMMARY_DESCRIBE",summaryDescribe);
            videoDetailActivity.putExtra("SUMMARY_PLAN",summaryPlan);
            videoDetailActivity.putExtra("SUMMARY_IDEA",summaryIdea);
            videoDetailActivity.putExtra("VIDEO_TITLE",videoTitleText);
            videoDetailActivity.putExtra("VIDEO_NUM",videoNum);
            videoDetailActivity.putExtra("VIDEO_DETAIL_LIST",videoDetailList);
            videoDetailActivity.putExtra("VIDEO_IS_FREE",isFree);
            videoDetailActivity.putExtra("VIDEO_ID",videoId);
            videoDetailActivity.putExtra("VIDEO_NORMALIMG",normalImg);
            startActivity(videoDetailActivity);//将数据传递到下一个Activity
        }
    }

    //listview子类
    private class VideoListAdapter extends BaseAdapter {
        /**
         * getCount reads videoList live; getItem and getItemId are placeholders, since every
         * caller in this class looks rows up by position in videoList.
         */
        @Override
        public int getCount() {
            return videoList.size();
        }//固定写法

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        //getView方法的写法固定
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row brings its ViewHolder as its tag, so the child views are found only
            // once, when the row is first inflated.
            ViewHolder holder=null;//自定义的ViewHolder
            if (convertView==null) {//convertView,历史缓存View
                convertView = View.inflate(IsBuyVideoActivity.this, R.layout.user_buy_video_page_listitem, null);
                holder= new ViewHolder();
                holder.videoImage = (ImageView) convertView.findViewById(R.id.video_image);
                holder.videoTitle = (TextView) convertView.findViewById(R.id.video_title);
                holder.videoDescribe = (TextView) convertView.findViewById(R.id.video_describe);
                holder.videoNum = (TextView) convertView.findViewById(R.id.video_num);
                convertView.setTag(holder);   // 设置View的标签是holder
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            //获取视频列表内容
            videoTitleText = videoList.get(position).getTitle();
            videoNum = videoList.get(position).getVideoNum();
            clickRate = videoList.get(position).getClickRate();
            DecimalFormat df = new DecimalFormat("0.0");
            String click_Rate = "";
            if (clickRate <= 9999){ click_Rate = clickRate + ""; }
            else if (clickRate >= 10000){ click_Rate = df.format(clickRate/10000f) + "w"; }

            //设置视频列表内容
            if (videoList.get(position).getSmallImg() != "" || videoList.get(position).getSmallImg() != null)
                Glide.with(IsBuyVideoActivity.this)
                        .load(videoList.get(position).getSmallImg()+"-yblcstyle01")  //通过Glide加载图片
                        .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(
                                16,0,RoundedCornersTransform.CornerType.ALL)))//圆角
                        .into(holder.videoImage); //加载图片到ImageView上
            // The title and count always come from the current position, so a recycled row never
            // keeps the old row's text; a count of 5 shows "5个视频".
            holder.videoTitle.setText(videoTitleText);
            holder.videoNum.setText(videoNum +"个视频");
            return convertView;
        }
    }

    //ViewHolder类
    private class ViewHolder{
        /**
         * Holds the row's child views; it is stored as the row view's tag so getView can reuse it.
         */
        ImageView videoImage;
        TextView videoTitle;
        TextView videoDescribe;
        TextView videoNum;
    }
}
