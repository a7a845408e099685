/*
 * Shows the signed-in user's favorite books in a swipeable list, with pull-to-refresh and a panel
 * for when there is no network. onCreate reads the saved account JSON. When that string is empty
 * it sends the user to login; otherwise it wires the views and calls loadFavoriteBooks, which
 * posts the user id and key to the server. On success the result is stored in bookList and the
 * single FavorAdapter is attached. The adapter reads bookList directly, so each reload and each
 * removed row goes through that field. Removing a favorite posts to the server, drops the row at
 * once and reloads the list when the reply arrives.
 */
package com.fenlara.linzhi.MyPageActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.Base.BaseBookDetailActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.CustomSwipelistview.OnSlideListener;
import com.fenlara.linzhi.CustomLayout.CustomSwipelistview.SwipeListView;
import com.fenlara.linzhi.CustomLayout.CustomSwipelistview.SwipeView;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.domain.BooksList;
import com.fenlara.linzhi.domain.FavoriteBooksList;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

/**
 * Implements OnTouchListener only to enlarge the reconnect button while it is pressed; the retry
 * action itself is set as a separate click listener.
 */
public class FavorActivity extends BaseActivity implements View.OnTouchListener {

    private LinZhiApplication application =null;
    private ImageButton backButton;
    /**
     * Latest favorites returned by the server, reassigned on each successful load; the adapter's
     * count, items and click handlers all read this field, so it must be set before the adapter is
     * attached.
     */
    private List<BooksList.DataBean> bookList;
    private ListView favorBookListView;
    /**
     * One adapter instance is kept for the activity's life and rebound to the list after every
     * load instead of being recreated.
     */
    private FavorAdapter adapter;
    private RefreshLayout refreshLayout;
    private Button reconnectButton;
    private RelativeLayout noConnectionLayout;
    private RelativeLayout loadingLayout;
    /**
     * Saved account as JSON text; an empty string is taken as "not signed in".
     */
    private String userJson;
    private User user;
    private ImageButton closeButton;
    private RelativeLayout asViewLayout;
    private RelativeLayout asView;
    private RelativeLayout emptyStateLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_favor);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"), 0.0F);
        StatusBarUtil.setTranslucent(this);

        application =(LinZhiApplication)getApplicationContext();
        //初始化backButton点击事件
        backButton = (ImageButton) findViewById(R.id.favorpage_button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,R.anim.activity_push_right_out);
            }
        });
        userJson = SessionStore.getAccount();
        // The JSON is parsed before the empty check, so user is only used in the signed-in branch
        // below.
        user = JSON.parseObject(userJson, User.class);
        // Not signed in: open the login screen and finish this one, so going back from login does
        // not return to an empty favorites page.
        if ("".equals(userJson)){
            Intent intent = new Intent (FavorActivity.this, LoginAndRegisterActivity.class);
            ToastUtils.showToast(FavorActivity.this, "<small>请登录获取更多内容</small>", Gravity.CENTER, 1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
            startActivity(intent);
            finish();
        }else {
            loadingLayout = (RelativeLayout) findViewById(R.id.load_pro_view_rl);
            // Loading and offline panels start hidden; loadFavoriteBooks shows the loading panel
            // itself.
            loadingLayout.setVisibility(View.GONE);
            refreshLayout = (RefreshLayout) findViewById(R.id.favor_page_refreshLayout);
            boolean networkConnected = LinZhiApplication.isNetworkConnected();
            noConnectionLayout = (RelativeLayout) findViewById(R.id.no_intent_connection_rl);
            noConnectionLayout.setVisibility(View.GONE);
            reconnectButton = (Button) findViewById(R.id.reconnect_button);
            reconnectButton.setOnTouchListener(this);

            emptyStateLayout  = findViewById(R.id.empty_state_rl);
            emptyStateLayout.setVisibility(View.GONE);

            // Offline at start: pull-to-refresh is disabled because nothing can load, and the
            // retry button becomes the only way to start the first load.
            if (!networkConnected){
                refreshLayout.setEnableRefresh(false);
                noConnectionLayout.setVisibility(View.VISIBLE);
                reconnectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noConnectionLayout.setVisibility(View.GONE);
                        // loadFavoriteBooks is called before initViews and before the adapter
                        // exists. The response is delivered asynchronously, so by the time
                        // onSuccess uses favorBookListView and adapter, both have been set by the
                        // next two lines.
                        loadFavoriteBooks();
                        initViews();
                        adapter = new FavorAdapter();
                    }
                });
            }else {
                noConnectionLayout.setVisibility(View.GONE);
                // Same order as the retry path: the request is sent first, and the list view and
                // adapter are ready before its reply is handled.
                loadFavoriteBooks();
                adapter = new FavorAdapter();
                initViews();
            }
        }
    }

    /**
     * Fetches the favorites and refreshes the whole page. It is used for the first load,
     * pull-to-refresh, retry and after each removal. The loading panel is shown here and hidden on
     * every server outcome. When offline, the offline panel is shown instead.
     */
    private void loadFavoriteBooks() {
        loadingLayout.setVisibility(View.VISIBLE);
        boolean networkConnected = LinZhiApplication.isNetworkConnected();
        // Connectivity is checked again on every call, so a refresh started after the network
        // drops falls into the offline branch below.
        if (networkConnected) {
            refreshLayout.setEnableRefresh(true);
            noConnectionLayout.setVisibility(View.GONE);
            Integer userId = user.getId();
            String userKey = user.getUserKey();
            OkGo.post("http://203.0.113.10:8080/LinZhiApp/favor/getFavorBooksListByUserId")
                    .params("userId", userId.intValue())
                    .params("userKey", userKey)
                    .execute(new JsonCallback<BooksList>() {
                        @Override
                        public void onSuccess(BooksList booksList, Call call, Response response) {
                            // A reply can arrive yet still report failure; only a successful one
                            // replaces bookList.
                            if (booksList.isSuccess()) {
                                bookList = booksList.getData();
                                // Zero favorites shows the empty-state panel over the list; any
                                // other count hides it again after an earlier empty result.
                                if (bookList.size() == 0){
                                    emptyStateLayout.setVisibility(View.VISIBLE);
                                }
                                else {
                                    emptyStateLayout.setVisibility(View.GONE);
                                }

                                // Setting the same adapter again makes the list re-read bookList,
                                // which was just reassigned, so no separate change notification is
                                // needed.
                                favorBookListView.setAdapter(adapter);
                                // The list is sized to hold all rows at once, so the refresh
                                // layout scrolls it as one block.
                                setListViewHeight(favorBookListView);
                                refreshLayout.finishRefresh(true);
                                loadingLayout.setVisibility(View.GONE);
                            } else {
                                // The refresh is finished with failure so the pull indicator
                                // stops, and the old list stays on screen.
                                refreshLayout.finishRefresh(false);
                                loadingLayout.setVisibility(View.GONE);
                                ToastUtils.showImageToast(FavorActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Network or parse errors clear the loading panel and the pull
                            // indicator just as a failed reply does.
                            loadingLayout.setVisibility(View.GONE);
                            refreshLayout.finishRefresh(false);
                            ToastUtils.showImageToast(FavorActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                        }
                    });
        } else {
            // The refresh is finished first so any pull that started this call stops its spinner;
            // refresh is then disabled until a retry succeeds in getting a connection.
            refreshLayout.finishRefresh(true);
            refreshLayout.setEnableRefresh(false);
            noConnectionLayout.setVisibility(View.VISIBLE);
            // setOnClickListener replaces whatever listener the button had. From now on a retry
            // only reloads data and does not run initViews again.
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noConnectionLayout.setVisibility(View.GONE);
                    loadFavoriteBooks();
                }
            });
        }
    }

    /**
     * Looks up the slide-menu views and the list, turns on pull-to-refresh, and installs its
     * listener. It must run before any load reply is handled, because onSuccess uses
     * favorBookListView.
     */
    private void initViews() {
        //滑动菜单关闭按钮
        closeButton = (ImageButton) findViewById(R.id.button_close);
        //展开部分布局
        asViewLayout = (RelativeLayout) findViewById(R.id.as_view_rl);
        //完整展开部分布局
        asView = (RelativeLayout) findViewById(R.id.as_view);
        // Both expanded-menu layouts start hidden; the close button hides only the inner one.
        asView.setVisibility(View.GONE);
        asViewLayout.setVisibility(View.GONE);
        //滑动菜单关闭按钮注册点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asView.setVisibility(View.GONE);
            }
        });
        //初始化刷新Layout
        refreshLayout.setEnableRefresh(true);
        setRefreshListener();

        //初始化列表
        favorBookListView = (ListView) findViewById(R.id.favor_book_swipe_list);
        // A transparent cache hint and selector stop rows from flashing a background color while
        // scrolling or when tapped.
        favorBookListView.setCacheColorHint(Color.TRANSPARENT);
        favorBookListView.setSelector(android.R.color.transparent);
    }

    private void setRefreshListener() {
        // Every pull simply repeats the full load; loadFavoriteBooks ends the pull with
        // finishRefresh on each path.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFavoriteBooks();
            }
        });

    }

    /**
     * Scales the reconnect button to 110% on press and back to 100% on release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        switch (event.getAction()){

            case MotionEvent.ACTION_DOWN:
                if(v.getId() == R.id.reconnect_button){
                    reconnectButton.setScaleX(1.1f);
                    reconnectButton.setScaleY(1.1f);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.reconnect_button){
                    reconnectButton.setScaleX(1f);
                    reconnectButton.setScaleY(1f);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button's click listener still fires
        // after the scale change.
        return false;
    }

    /**
     * Gives the ListView a fixed height equal to all its rows, so it shows every row without
     * scrolling itself. Each row is built through the adapter and measured with measure(0,0), that
     * is, with no size limit, and the measured heights are summed.
     */
    private void setListViewHeight(ListView listView){

        if(listView == null){

            return;
        }

        //拿到listview中的adapter
        ListAdapter listAdapter = listView.getAdapter();

        // With no adapter attached there is nothing to measure, so the current height is kept.
        if(listAdapter == null){

            return;
        }

        int totalHeight = 0;
        //循环获取到adapter的个数
        for(int i = 0;i<listAdapter.getCount();i++){


            //获取每个条目的View
            View view = listAdapter.getView(i,null,listView);
            //测量子view
            view.measure(0,0);
            //获取子view的高
            totalHeight += view.getMeasuredHeight();


        }
        //拿到listview的layout参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one: for three rows of 200px and a 2px
        // divider the height is 600 + 2 × 2 = 604.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() -1));
        //设置listview的参数
        listView.setLayoutParams(params);

    }

    /**
     * Binds bookList rows into SwipeView items whose slide menu holds a remove button;
     * openSwipeView remembers the row whose menu is open so that opening another row closes it.
     */
    private class FavorAdapter extends BaseAdapter {

        private SwipeView openSwipeView;

        @Override
        public int getCount() {
            // Reads bookList at call time, so the adapter reflects whatever the latest load or
            // removal left in the field.
            return bookList.size();
        }

        @Override
        public Object getItem(int position) {
            return bookList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when earlier rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SwipeView swipeView = (SwipeView) convertView;
            ViewHolder holder;
            // New rows wrap the inflated item layout in a SwipeView and keep a ViewHolder in its
            // tag; recycled rows reuse that holder and skip the view lookups.
            if (swipeView == null) {

                View contentView = View.inflate(FavorActivity.this, R.layout.bookpage_book_listitem, null);
                swipeView = new SwipeView(FavorActivity.this);
                swipeView.setContentItemView(contentView);
                holder = new ViewHolder(swipeView);
                swipeView.setOnSlideListener(new OnSlideListener() {

                    @Override
                    public void onSlide(View view, int status) {
                        // Any other row whose menu is still open is shrunk when this row slides.
                        if (openSwipeView != null && openSwipeView != view) {
                            openSwipeView.shrink();
                        }
                        // 2: 滑动菜单已展开
                        if (status == 2) {
                            openSwipeView = (SwipeView) view;
                        }
                    }
                });
                swipeView.setTag(holder);
            } else {

                holder = (ViewHolder) swipeView.getTag();
            }
            // The list-wide open item is shrunk on every bind, so a recycled view never appears
            // with its menu already open.
            if (SwipeListView.currentItemView != null) {

                SwipeListView.currentItemView.shrink();
            }

            BooksList.DataBean data = (BooksList.DataBean) getItem(position);
            if (data != null) {
                // A fixed suffix is appended to the stored image URL before loading; the image is
                // cached on disk as the decoded resource, and the placeholder shows until it
                // arrives.
                String url = bookList.get(position).getBookImageUrl() + "-yblcstyle01";
                Glide.with(FavorActivity.this).load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions.placeholderOf(R.drawable.default_image_4_book)).into(holder.imageView);

                // Listeners are set again on every bind because a recycled view now stands for a
                // different position, and the handlers below capture that position.
                holder.removeButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                if (v.getId() == R.id.remove_bool_button) {
                                    v.setScaleX(1.1f);
                                    v.setScaleY(1.1f);
                                }
                                break;

                            case MotionEvent.ACTION_UP:
                                if (v.getId() == R.id.remove_bool_button) {
                                    v.setScaleX(1f);
                                    v.setScaleY(1f);
                                }
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows a cancelable progress dialog, sends the removal, and then removes
                        // the row locally without waiting for the reply.
                        if (bookList != null) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(FavorActivity.this, 7);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#FDE400"));
                            pDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
                            pDialog.getProgressHelper().setBarWidth(4);
                            pDialog.getProgressHelper().setRimWidth(4);
                            pDialog.setCanceledOnTouchOutside(true);
                            pDialog.setCancelable(true);
                            pDialog.setLoadingMessage("取消收藏中…");
                            pDialog.show();

                            Integer userId = user.getId();
                            String userKey = user.getUserKey();
                            // The book id is read before the row is removed a few lines below;
                            // after that removal the same position holds the next book.
                            int bookId = bookList.get(position).getBookId();
                            OkGo.post("http://203.0.113.10:8080/LinZhiApp/favor/removeFavorBook")
                                    .params("userId", userId.intValue())
                                    .params("userKey", userKey)
                                    .params("bookId", bookId)
                                    .execute(new JsonCallback<ResponseData<List<FavoriteBooksList>>>() {
                                        @Override
                                        public void onSuccess(ResponseData<List<FavoriteBooksList>> listResponseData, Call call, Response response) {
                                            LogUtil.e("取消收藏成功" + listResponseData.isSuccess());
                                            LogUtil.e("取消收藏成功" + listResponseData.getMsg());
                                            LogUtil.e("取消收藏成功" + listResponseData.getCode());
                                            // Success or not, the list is reloaded, so the screen
                                            // ends up matching the server's favorites rather than
                                            // the local removal.
                                            if (listResponseData.isSuccess()) {
                                                pDialog.cancel();
                                                loadFavoriteBooks();
                                                ToastUtils.showLoadingToast(FavorActivity.this, "<small>" + "已取消收藏" + "</small>", Gravity.CENTER, 2000, R.drawable.book_page_toast_background_toast, R.color.WHITE, R.drawable.ic_remove_favor_success);
                                            }else {
                                                loadFavoriteBooks();
                                                ToastUtils.showImageToast(FavorActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                                            }
                                        }
                                    });

                            // The row is dropped and the adapter notified right away so it
                            // disappears while the request is still in flight.
                            bookList.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                });

                // Tapping the cover opens the book detail screen. The detail data path is joined
                // to the server base address, and the other book fields are passed as extras
                // unchanged.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BooksList.DataBean dataBean = bookList.get(position);
                        Intent intent = new Intent(FavorActivity.this, BaseBookDetailActivity.class);
                        intent.putExtra("BOOK_DETAIL_DATA_URL", "http://203.0.113.10:8080/" + dataBean.getBookDetailData());
                        intent.putExtra("BOOK_BACKGROUND_URL", dataBean.getBookBackgroundUrl());
                        intent.putExtra("BOOK_COVER_URL", dataBean.getBookCoverUrl());
                        intent.putExtra("BOOK_TITLE", dataBean.getBookName());
                        intent.putExtra("BOOK_ID", dataBean.getBookId());
                        intent.putExtra("BOOK_TOTAL_WORD", dataBean.getBookTotalWord());
                        intent.putExtra("BOOK_UPLOAD_WORD", dataBean.getBookUploadWord());
                        startActivity(intent);
                    }
                });
            }
            return swipeView;
        }
    }

    /**
     * Holds the cover image and remove button of one row, found once per created SwipeView and
     * kept in its tag.
     */
    private class ViewHolder {
        ImageView imageView;
        ImageButton removeButton;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.book_page_list_imageView);
            removeButton = (ImageButton)view.findViewById(R.id.remove_bool_button);
        }
    }
}
