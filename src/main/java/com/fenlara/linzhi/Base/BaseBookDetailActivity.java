/*
 * Shows one copybook: a blurred background and cover image, a four-column grid of its character
 * images loaded page by page, a single-character search inside the book, a favourite toggle, a
 * description dialog and a share sheet. onCreate reads the launch extras, builds the views and
 * starts the first page request, then wires image loading, pull-to-refresh and scroll effects. The
 * first page replaces the list and later pages append to it through the grid adapter, with
 * pageIndex tracking the last page asked for. The favourite flow must call checkFavorState first,
 * because it stores the userId and userKey that the add and remove requests send. Glide's memory
 * cache is cleared or trimmed when the system reports memory pressure.
 */
package com.fenlara.linzhi.Base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.BookPageActivity.SearchView.BookDetailSearchView;
import com.fenlara.linzhi.BookPageActivity.SearchView.EditText_Clear;
import com.fenlara.linzhi.BookPageActivity.SearchView.OnBackListener;
import com.fenlara.linzhi.BookPageActivity.SearchView.OnSearchListener;
import com.fenlara.linzhi.CustomLayout.CustomDialog.ProgressHelper;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.CustomProgress.ProgressWheel;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.domain.BookDetailData;
import com.fenlara.linzhi.domain.FavoriteBooksList;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.WordsList;
import com.fenlara.linzhi.uitls.GlideUtils.BlurTransformation;
import com.fenlara.linzhi.uitls.GlideUtils.GlideCacheFinder;
import com.fenlara.linzhi.uitls.GlideUtils.ImageLoader;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Also acts as the touch listener for the favour, detail and share buttons, enlarging each one
 * while it is pressed.
 */
public class BaseBookDetailActivity extends BaseActivity implements View.OnTouchListener{

    private ImageButton backButton;
    private ProgressBar loadingBar;
    private RefreshLayout refreshLayout;
    /**
     * Cast from getApplicationContext() in onCreate; every load and search checks
     * isNetworkConnected() on it before sending a request.
     */
    private LinZhiApplication application = null;// 调用全局监听网络的Applcation


    private TextView titleView;
    private BookDetailRecyclerAdapter bookAdapter;
    private String bookTitle;
    private RecyclerView bookRecyclerView;
    private RecyclerView searchRecyclerView;
    private ImageView searchNotFoundView;
    private BookDetailSearchView searchView;
    private EditText_Clear searchEditText;
    /**
     * Looks up files already on disk for a URL, so the background and cover can be drawn from the
     * cache instead of the network.
     */
    public GlideCacheFinder imageCache = new GlideCacheFinder();


    private String backgroundUrl;
    private String coverUrl;
    private String detailDataUrl;
    private String bookDescribe;
    private String userKey;
    private String userJson;
    private String searchKeyword;

    private int bookId;
    private int userId;
    /**
     * Both counts come from intent extras that default to 1, so a pair of 1s means neither extra
     * was passed; initViews hides the upload indicators in that case.
     */
    private int totalWordCount;
    private int uploadedWordCount;
    /**
     * The last page requested: reset to 1 by a refresh or a first load and increased by 1 before
     * each load-more request.
     */
    private int pageIndex;
    /**
     * The background's Y translation is headerOffset minus scrollOffset, so pulling the header
     * moves it down and scrolling the page moves it up.
     */
    private int headerOffset = 0; // 头部拉拽过程中产生的偏移量
    private int scrollOffset = 0;         // 滑动过程中产生的偏移量

    private User user;



    private ImageView uploadingView;
    private ImageView totalUploadView;
    private TextView uploadPercentView;
    private ImageButton shareButton;
    private ImageButton detailButton;
    private ImageButton favorButton;
    private ImageView backgroundView;
    private ImageView titleImageView;
    private TextView favorTextView;
    private TextView cacheTextView;


    private RelativeLayout noConnectionLayout;
    private RelativeLayout progressBarLayout;
    private ProgressHelper progressHelper;



    private SweetAlertDialog detailDialog;
    private Platform sharePlatform;


    /**
     * Null until the first page arrives, and replaced by each refresh. BookDetailRecyclerAdapter
     * reads this field directly and appends later pages to the same list object.
     */
    private List<BookDetailData> bookDetails;
    /**
     * Replaced on each successful search, and a new SearchRecyclerAdapter is built around it.
     */
    private List<WordsList.DataBean> searchResults = new ArrayList<WordsList.DataBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides this screen in from the right and keeps the previous one still. The back handlers
        // play the matching slide-out.
        overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_keep);
        setContentView(R.layout.activity_base_book_detail);

        backButton = (ImageButton) findViewById(R.id.button_backHome);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结束活动，弹出栈
                finish();
                // 退出时当前活动向右滑出
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        //展示背景的  加载动画
        loadingBar = findViewById(R.id.bg_view_loading);
        // Stays visible until the blurred background bitmap arrives in one of the Glide targets
        // below.
        loadingBar.setVisibility(View.VISIBLE);

        refreshLayout = findViewById(R.id.book_detail_page_refreshLayout);
        userJson = SessionStore.getAccount();
        // SessionStore returns the saved account as JSON, and fastjson maps it to a User.
        // initViews tests the raw string against "" to tell whether anyone is logged in.
        user = JSON.parseObject(userJson, User.class);

        application = (LinZhiApplication) getApplicationContext();
        // Without a network the no-connection layout is shown and load-more is turned off; the
        // request in loadBookDetails then takes its own offline branch.
        boolean hasNetwork = application.isNetworkConnected();

        noConnectionLayout = findViewById(R.id.no_intent_connection_rl);
        noConnectionLayout.setVisibility(View.GONE);
        // 如果无网络，则展示无网络页面
        if (hasNetwork) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }

        readIntentExtras();//拿到intent传过来的图片地址，id，文字等等
        initViews();//初始化视图根据intent传过来的属性 进行设置
        loadBookDetails();//根据intent传过来的BookId 进行下拉刷新

        // Fetches the ShareSDK platform object for the named platform and keeps it in a field.
        sharePlatform = ShareSDK.getPlatform(QQ .NAME);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结束活动，弹出栈
                finish();
                // 退出时当前活动向右滑出
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });
        StatusBarUtil.setColor(this);//设置主题染色
        // Pads the toolbar by the status-bar height so its content sits below the status bar.
        StatusBarUtil.addStatusBarPadding(this, toolbar);
        StatusBarUtil.setLightStatusBar(this, true);//设置黑色状态栏白色背景

        backgroundView = (ImageView) findViewById(R.id.book_detail_page_background);
        titleImageView = (ImageView) findViewById(R.id.book_detail_page_title);

        // The style suffix is appended both for the cache lookup and for the network load, so they
        // key on the same URL. When a cached file exists it is loaded from disk; otherwise Glide
        // fetches the URL.
        File backgroundCacheFile = imageCache.getCachedFile(backgroundUrl+ "-yblcstyle01", this);
        if (backgroundCacheFile != null){
            Glide.with(this)
                    .asBitmap()
                    .load(backgroundCacheFile)
                    .transition(new com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions().crossFade())
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurTransformation(6)))
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            backgroundView.setImageBitmap(resource);
                            org.xutils.common.util.LogUtil.e("缓存的背景图片加载完成");
                            // The background is loaded into a SimpleTarget, not straight into the
                            // view, so this callback can also hide the loading bar once the bitmap
                            // is set.
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
        }else {
            Glide.with(this)
                    .asBitmap()
                    .load(backgroundUrl + "-yblcstyle01")
                    .transition(new com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions().crossFade())
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurTransformation(6)))
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            backgroundView.setImageBitmap(resource);
                            org.xutils.common.util.LogUtil.e("背景图片加载完成");
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
        }

        // Gives the cover a translucent placeholder colour until its bitmap arrives; the ready
        // callbacks then make the background transparent.
        titleImageView.setBackgroundColor(Color.parseColor("#47F6F6F6"));
        File coverCacheFile = imageCache.getCachedFile(coverUrl+ "-yblcstyle01", this);
        if (coverCacheFile != null){
            Glide.with(this)
                    .asBitmap()
                    .load(coverCacheFile)
                    .transition(new com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions().crossFade())
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            titleImageView.setBackgroundColor(Color.parseColor("#00000000"));
                            titleImageView.setImageBitmap(resource);
                            org.xutils.common.util.LogUtil.e("缓存的封面图片加载完成");
                        }
                    });
        }else {
            Glide.with(this)
                    .asBitmap()
                    .load(coverUrl + "-yblcstyle01")
                    .transition(new com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions().crossFade())
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            titleImageView.setBackgroundColor(Color.parseColor("#00000000"));
                            titleImageView.setImageBitmap(resource);
                            org.xutils.common.util.LogUtil.e("封面图片加载完成");
                        }
                    });
        }


        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Drives refresh and load-more, and turns header drag events into parallax for the
        // background and fading for the toolbar.
        refreshLayout.setOnMultiPurposeListener(new com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh starts again from the first page. loadBookDetails also sets
                // pageIndex to 1 and replaces the whole list.
                pageIndex = 1;
                loadBookDetails();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreDetails();
            }

            @Override
            public void onHeaderPulling(com.scwang.smartrefresh.layout.api.RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                headerOffset = offset;
                // The background moves with the pulled header while keeping any scroll offset. For
                // example, a 120 px pull with 40 px scrolled gives a translation of 80.
                backgroundView.setTranslationY(headerOffset - scrollOffset);
                // Fades the toolbar out as the pull grows. Percent 0.5 gives alpha 127, and any
                // percent of 1 or more gives 0. mutate() keeps the change off the shared drawable.
                toolbar.getBackground().mutate().setAlpha((int) (255 * (1 - Math.min(percent, 1))));//设置拉拽过程中同时滑动过程中的toolbar背景透明度

            }

            @Override
            public void onHeaderReleasing(com.scwang.smartrefresh.layout.api.RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                // While the header is released, only half the offset is used, so the background
                // returns more gently than the header does.
                headerOffset = offset/2;
                backgroundView.setTranslationY(headerOffset - scrollOffset);
                toolbar.getBackground().mutate().setAlpha((int) (255 * (1 - Math.min(percent, 1))));//设置拉拽过程中同时滑动过程中的toolbar背景透明度

            }
        });

        final NestedScrollView scrollView = findViewById(R.id.scrollView);
        final View buttonBarLayout = findViewById(R.id.buttonBarLayout);


        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            int lastScrollY = 0;
            // 170 dp converted to pixels is the scroll distance over which the toolbar and the
            // button bar fade in fully.
            int hideHeight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(170);
            // Keeps only the RGB bits of the title-bar colour, so an alpha computed from the
            // scroll can be ORed into the top byte.
            int baseColor = ContextCompat.getColor(getApplicationContext(), R.color.colorTitleBar) & 0x00FFFFFF;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Updates run only while the last recorded position was below hideHeight. Because
                // scrollY is clamped inside the block, the stored value stops at hideHeight, and
                // one later event records the raw position before updates resume.
                if (lastScrollY < hideHeight) {
                    scrollY = Math.min(hideHeight, scrollY);
                    scrollOffset = ((scrollY > hideHeight) ? hideHeight : scrollY);

                    // Alpha grows linearly with the clamped scroll. With hideHeight 510 px and
                    // scrollY 255, the button bar is at 0.5 and the toolbar alpha is 255*255/510 =
                    // 127, shifted into the top byte.
                    buttonBarLayout.setAlpha(1f * scrollOffset / hideHeight);
                    toolbar.setBackgroundColor(((255 * scrollOffset / hideHeight) << 24) | baseColor);
                    backgroundView.setTranslationY(headerOffset - scrollOffset);
                }
                lastScrollY = scrollY;
            }
        });
        // The initial state matches an unscrolled page: the button bar is hidden and the toolbar
        // is transparent until the first scroll event.
        buttonBarLayout.setAlpha(0);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Copies the launch extras into fields. The three integers default to 1 when missing, which
     * initViews and the load-more stop check depend on.
     */
    public void readIntentExtras() {
        //获得传递过来的地址、标题、BookId和字数等
        detailDataUrl = getIntent().getStringExtra("BOOK_DETAIL_DATA_URL");
        backgroundUrl = getIntent().getStringExtra("BOOK_BACKGROUND_URL");
        coverUrl = getIntent().getStringExtra("BOOK_COVER_URL");
        bookTitle = getIntent().getStringExtra("BOOK_TITLE");
        bookId = getIntent().getIntExtra("BOOK_ID",1);
        totalWordCount = getIntent().getIntExtra("BOOK_TOTAL_WORD",1);
        org.xutils.common.util.LogUtil.e("字帖总字数"+totalWordCount);
        uploadedWordCount = getIntent().getIntExtra("BOOK_UPLOAD_WORD",1);
        bookDescribe = getIntent().getStringExtra("BOOK_DESCRIBE");
        org.xutils.common.util.LogUtil.e("字帖已上传字数"+uploadedWordCount);
    }

    /**
     * Sets up the loading wheel, the title, the upload-progress badge, the two grids, the search
     * box, the dialog and share buttons, and the favourite button. The grid adapter is created
     * here but attached only after the first page arrives.
     */
    private void initViews() {
        bookAdapter = new BookDetailRecyclerAdapter();

        progressBarLayout = (RelativeLayout) findViewById(R.id.progress_bar_rl);
        progressBarLayout.setVisibility(View.GONE);
        progressHelper = new ProgressHelper(this);
        progressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.reconnect_view_progressWheel));
        progressHelper.setBarColor(Color.parseColor("#53c2e8"));
        progressHelper.setAnimationDuration(4);// 设置动画总时长
        progressHelper.setPaintRadius(4);// 设置画笔半径

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(bookTitle);


        searchNotFoundView = (ImageView) findViewById(R.id.image_view_search_not_find);
        bookRecyclerView = (RecyclerView) findViewById(R.id.book_detail_page_recyclerView);
        searchRecyclerView = (RecyclerView) findViewById(R.id.book_detail_page_search_rv);

        uploadingView = findViewById(R.id.book_page_view_is_uploading);
        totalUploadView = findViewById(R.id.book_page_view_total_upload);
        uploadPercentView = findViewById(R.id.book_page_tv_upload_percent);

        // Equal counts mean the book is fully uploaded and the full-upload badge is shown. The
        // special case 1 and 1 is the default when the extras are absent, so all three indicators
        // are hidden.
        if (totalWordCount == uploadedWordCount){
            if (totalWordCount == 1 && uploadedWordCount == 1){
                totalUploadView.setVisibility(View.GONE);
                uploadPercentView.setVisibility(View.GONE);
                uploadingView.setVisibility(View.GONE);
            }else {
                totalUploadView.setVisibility(View.VISIBLE);
            }

        }else if (uploadedWordCount < totalWordCount){

            totalUploadView.setVisibility(View.GONE);
            uploadingView.setVisibility(View.VISIBLE);
            uploadPercentView.setVisibility(View.VISIBLE);

            // Floating-point division, then truncation. For example, 150 of 600 uploaded gives
            // 0.25, which shows as "25%"; 1 of 3 gives 33.33, which shows as "33%".
            final int percent = (int)(100 *((float) uploadedWordCount/totalWordCount));
            String percent_str = percent + "%";
            org.xutils.common.util.LogUtil.e(""+percent);
            uploadPercentView.setText(percent_str);

        }

        // Both grids have four columns. Nested scrolling is off so the outer NestedScrollView does
        // the scrolling and feeds the toolbar fade.
        bookRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        bookRecyclerView.setNestedScrollingEnabled(false);
        searchRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        searchRecyclerView.setNestedScrollingEnabled(false);

        searchView = (BookDetailSearchView) findViewById(R.id.book_detail_page_search);
        searchEditText = (EditText_Clear) findViewById(R.id.book_detail_search_edit_text);
        // The cursor is hidden until the box is tapped, and hidden again after a search or when
        // leaving search.
        searchEditText.setCursorVisible(false);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setCursorVisible(true);
            }
        });

        searchView.setOnClickSearch(new OnSearchListener() {
            @Override
            public void onSearch(String string) {
                org.xutils.common.util.LogUtil.e("我收到了"+string);
                searchKeyword = string;
                searchEditText.setCursorVisible(false);
                org.xutils.common.util.LogUtil.e("我收到了"+searchEditText.isCursorVisible());
                try {
                    // The check is on UTF-8 byte length: one character in the common CJK range
                    // takes three bytes and is searched, while input like "ab" (two bytes) only
                    // shows the single-character toast.
                    if (searchKeyword.getBytes("UTF-8").length == 3){
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard through the focused view's window token, then
                        // switches from the book grid to the search grid before sending the
                        // request.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        searchRecyclerView.setVisibility(View.VISIBLE);
                        bookRecyclerView.setVisibility(View.GONE);
                        searchWords(searchKeyword,bookId);
                    }else {
                        ToastUtils.showToast(BaseBookDetailActivity.this,
                                "<small>请输入单字进行查询</small>",
                                Gravity.CENTER, 2000,
                                R.drawable.background_toast, null);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Leaving search restores the book grid, clears the query, hides the keyboard and
        // not-found image, and turns load-more back on; the search requests switch it off.
        searchView.setOnClickBack(new OnBackListener() {
            @Override
            public void onBack() {
                refreshLayout.setEnableLoadMore(true);
                searchEditText.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                searchEditText.setCursorVisible(false);
                searchRecyclerView.setVisibility(View.GONE);
                bookRecyclerView.setVisibility(View.VISIBLE);
                searchNotFoundView.setVisibility(View.GONE);

            }
        });

        shareButton = (ImageButton) findViewById(R.id.book_detail_page_button_share);
        // Each button gets both the shared touch listener (for scaling) and a click listener.
        // onTouch returns false, so the click still fires.
        shareButton.setOnTouchListener(this);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        detailButton = findViewById(R.id.book_page_button_detail);
        detailButton.setOnTouchListener(this);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                detailDialog = new SweetAlertDialog(BaseBookDetailActivity.this, 18);
                int screenHeight = BaseBookDetailActivity.this.getResources().getDisplayMetrics().heightPixels;
                // The description dialog's web view is limited to 60% of the screen height. For
                // example, a 1920 px screen gives a limit of 1152 px.
                int dialogHeight = (int) (screenHeight * 0.6);// 设置Dialog高度为屏幕高度60%
                detailDialog.setWebViewMaxHeight(dialogHeight);
                detailDialog.setContent(bookDescribe).show();

            }
        });

        cacheTextView = findViewById(R.id.cache_tv);


        favorButton = (ImageButton) findViewById(R.id.book_detail_page_button_favor);
        favorTextView = findViewById(R.id.favor_tv);

        // The button stays unclickable until either the logged-out branch or the isFavor response
        // installs a listener.
        favorButton.setClickable(false);
        favorButton.setOnTouchListener(this);
        // An empty account string means no login. The button then shows "not favourited" and only
        // asks the user to log in.
        if ("".equals(userJson)){
            favorButton.setClickable(true);
            favorButton.setImageResource(R.drawable.book_page_button_not_favor);
            favorTextView.setText("未收藏");
            favorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(BaseBookDetailActivity.this,
                                    "<small>" +
                                    "请登录获取更多内容" +
                                    "</small>",
                            Gravity.CENTER, 1000,
                            R.drawable.background_custom_toast,
                            R.color.base_colors_search_text);
                }
            });
        }else {
            // A logged-in user's favourite state is read from the server, and that response
            // decides which click listener the button gets.
            checkFavorState();
        }


    }

    /**
     * Posts the user and book to the isFavor endpoint and sets the icon, label and listener from
     * the boolean answer. It stores userId and userKey, which addFavor and removeFavor send later.
     * Nothing happens when the user has no id.
     */
    private void checkFavorState() {
        if(user.getId() != null){
            userId = user.getId();
            userKey = user.getUserKey();
            PostRequest request = OkGo.post("http://203.0.113.1:8080/LinZhiApp/favor/isFavor")
                    .params("userId", userId)
                    .params("userKey", userKey)
                    .params("bookId", bookId)
                ;
            request.execute(new JsonCallback<ResponseData>() {
                @Override
                public void onSuccess(ResponseData responseData, Call call, Response response) {
                    // The response payload is cast straight to Boolean, so the endpoint's data
                    // must be a JSON boolean for this callback to work.
                    boolean isFavor = (Boolean) responseData.getData();
                    org.xutils.common.util.LogUtil.e("是否收藏" + isFavor);

                    if (isFavor == true){
                        favorButton.setClickable(true);
                        favorButton.setImageResource(R.drawable.book_page_button_is_favor);
                        favorTextView.setText("已收藏");
                        // A favourited book gets a remove listener and an unfavourited one gets an
                        // add listener, so each tap toggles against the state the server last
                        // reported.
                        favorButton.setOnClickListener(new RemoveFavorListener());
                    }else {
                        favorButton.setClickable(true);
                        favorButton.setImageResource(R.drawable.book_page_button_not_favor);
                        favorTextView.setText("未收藏");
                        favorButton.setOnClickListener(new AddFavorListener());
                    }
                }
            });
        }
    }

    /**
     * Routes a tap on a favourited book to removeFavor.
     */
    private class RemoveFavorListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            removeFavor();
        }
    }

    /**
     * Sends the remove request with the credentials saved by checkFavorState, then re-reads the
     * state so the button matches the server.
     */
    private void removeFavor() {
        PostRequest request = OkGo.post("http://203.0.113.1:8080/LinZhiApp/favor/removeFavorBook")
                .params("userId", userId)
                .params("userKey", userKey)
                .params("bookId", bookId);
        request.execute(new JsonCallback<ResponseData<List<FavoriteBooksList>>>() {
            @Override
            public void onSuccess(ResponseData<List<FavoriteBooksList>> data, Call call, Response response) {
                // The state is re-queried before the result is checked, so the icon and listener
                // refresh even when the server reports failure.
                checkFavorState();
                org.xutils.common.util.LogUtil.e("取消收藏成功" + data.isSuccess());
                org.xutils.common.util.LogUtil.e("取消收藏成功" + data.getMsg());
                org.xutils.common.util.LogUtil.e("取消收藏成功" + data.getCode());
                if (data.isSuccess()){
                    ToastUtils.showLoadingToast(BaseBookDetailActivity.this,
                            "<small>" +
                                    "取消收藏" +
                                    "</small>",
                            Gravity.CENTER, 2000,
                            R.drawable.book_page_toast_background_toast,
                            R.color.WHITE,
                            R.drawable.ic_remove_favor_success);
                }else {

                    ToastUtils.showImageToast(BaseBookDetailActivity.this,
                            "<small>" +
                                    "服务器异常，请稍后重试" +
                                    "</small>",
                            Gravity.CENTER, 2000,
                            R.drawable.background_custom_toast,
                            R.color.WHITE,
                            R.drawable.ic_error);

                }

            }
        });

    }


    /**
     * Routes a tap on a book that is not favourited to addFavor.
     */
    private class AddFavorListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            org.xutils.common.util.LogUtil.e("点击按钮准备收藏");

            addFavor();

        }
    }

    /**
     * The mirror of removeFavor: posts to the add endpoint, re-reads the state, and shows a
     * success toast or the server-error toast.
     */
    private void addFavor() {
        PostRequest request = OkGo.post("http://203.0.113.1:8080/LinZhiApp/favor/addFavorBook")
                .params("userId", userId)
                .params("userKey", userKey)
                .params("bookId", bookId);
        request.execute(new JsonCallback<ResponseData<List<FavoriteBooksList>>>() {
            @Override
            public void onSuccess(ResponseData<List<FavoriteBooksList>> data, Call call, Response response) {
                checkFavorState();
                org.xutils.common.util.LogUtil.e("收藏成功" + data.isSuccess());
                org.xutils.common.util.LogUtil.e("收藏成功" + data.getMsg());
                org.xutils.common.util.LogUtil.e("收藏成功" + data.getCode());
                if (data.isSuccess()){
                    org.xutils.common.util.LogUtil.e("收藏成功" + data.isSuccess());
                    ToastUtils.showLoadingToast(BaseBookDetailActivity.this,
                            "<small>" +
                                    "收藏成功" +
                                    "</small>",
                            Gravity.CENTER, 2000,
                            R.drawable.book_page_toast_background_toast,
                            R.color.WHITE,
                            R.drawable.ic_favor_success);
                }else {

                    ToastUtils.showImageToast(BaseBookDetailActivity.this,
                            "<small>" +
                                    "服务器异常，请稍后重试" +
                                    "</small>",
                            Gravity.CENTER, 2000,
                            R.drawable.background_custom_toast,
                            R.color.WHITE,
                            R.drawable.ic_error);

                }

            }
        });
    }


    /**
     * Fetches the next page of 200 characters and appends it to the grid. This is only possible
     * after the first page has set bookDetails, and when offline it switches refresh and load-more
     * off.
     */
    private void loadMoreDetails() {
        // 首页还没加载到时没有可追加的列表，本次上拉直接结束
        if (bookDetails == null) {
            refreshLayout.finishLoadMore(false);
            return;
        }
        boolean hasNetwork = application.isNetworkConnected();
        if (hasNetwork){
            noConnectionLayout.setVisibility(View.GONE);


            // The page number is increased before the request is sent, so pageIndex holds the page
            // just asked for.
            pageIndex++;
            PostRequest request = OkGo.post("http://203.0.113.1:8080/LinZhiApp/search/getBookDetailDataByBookId")
                    .params("book_id", bookId)
                    .params("page", pageIndex)
                    .params("num", 200);
            request.execute(new JsonCallback<ResponseData<List<BookDetailData>>>() {
                public void onSuccess(ResponseData<List<BookDetailData>> responseData, Call call, Response response) {
                    if(responseData.getData() != null){
                        refreshLayout.finishLoadMore(true);


                        // appendBooks adds the new items to bookDetails itself, so the size check
                        // below already counts this page.
                        bookAdapter.appendBooks(responseData.getData());
                        org.xutils.common.util.LogUtil.e("数据小于200，取消下拉刷新"+responseData.getData().size());
                        // Paging stops on a short page or when the grid holds every word. For
                        // example, with 450 words the pages bring 200, 200 and then 50; the short
                        // third page ends loading with 450 items.
                        if (responseData.getData().size() < 200 || bookDetails.size() == totalWordCount) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            org.xutils.common.util.LogUtil.e("数据小于200，取消下拉刷新");
                        }

                    }else {

                        refreshLayout.finishLoadMore(false);
                        ToastUtils.showImageToast(BaseBookDetailActivity.this,
                                "<small>" +
                                        "服务器异常，请稍后重试" +
                                        "</small>",
                                Gravity.CENTER, 2000,
                                R.drawable.background_custom_toast,
                                R.color.WHITE,
                                R.drawable.ic_error);
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    refreshLayout.finishLoadMore(false);
                    super.onError(call, response, e);
                    ToastUtils.showImageToast(BaseBookDetailActivity.this,
                            "<small>" +
                                    "服务器异常，请稍后重试" +
                                    "</small>",
                            Gravity.CENTER, 2000,
                            R.drawable.background_custom_toast,
                            R.color.WHITE,
                            R.drawable.ic_error);

                }
            });
        }else {
            // The offline branch ends the gesture and turns off both refresh and load-more.
            // loadBookDetails turns them back on once it finds a connection.
            refreshLayout.finishRefresh(true);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the first page of 200 characters for bookId, shows the loading overlay while it
     * waits, and on success replaces bookDetails and attaches the grid adapter. Without a network
     * it shows the no-connection layout and turns off refresh and load-more.
     */
    private void loadBookDetails() {
        boolean hasNetwork = application.isNetworkConnected();
        if (hasNetwork){
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            progressBarLayout.setVisibility(View.VISIBLE);
            noConnectionLayout.setVisibility(View.GONE);

            // A first load or refresh starts from page 1. The list in bookDetails is replaced, not
            // appended to.
            pageIndex = 1;
            PostRequest request = OkGo.post("http://203.0.113.1:8080/LinZhiApp/search/getBookDetailDataByBookId")
                    .params("book_id", bookId)
                    .params("page", pageIndex)
                    .params("num", 200);
            request.execute(new JsonCallback<ResponseData<List<BookDetailData>>>() {
                public void onSuccess(ResponseData<List<BookDetailData>> responseData, Call call, Response response) {
                    progressBarLayout.setVisibility(View.GONE);
                    if(responseData.getData() != null){

                        refreshLayout.finishRefresh(true);

                        // A first page shorter than 200 items means it is the whole book, so
                        // load-more is turned off. Otherwise load-more is turned on for the next
                        // page.
                        if (responseData.getData().size() < 200) {
                            refreshLayout.setNoMoreData(false);
                            refreshLayout.setEnableLoadMore(false);
                        }else {
                            refreshLayout.setEnableLoadMore(true);
                        }

                        // The field must be set before the adapter is attached, because
                        // getItemCount and bindItem read bookDetails.
                        bookDetails = responseData.getData();
                        bookRecyclerView.setAdapter(bookAdapter);
                    }else {

                        refreshLayout.finishRefresh(false);
                        ToastUtils.showImageToast(BaseBookDetailActivity.this,
                                "<small>" +
                                        "服务器异常，请稍后重试" +
                                        "</small>",
                                Gravity.CENTER, 2000,
                                R.drawable.background_custom_toast,
                                R.color.WHITE,
                                R.drawable.ic_error);
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    progressBarLayout.setVisibility(View.GONE);
                    // On a request error only the toast is shown. The no-connection layout stays
                    // hidden, because the device was online when the request started.
                    noConnectionLayout.setVisibility(View.GONE);
                    refreshLayout.finishRefresh(false);
                    super.onError(call, response, e);
                    ToastUtils.showImageToast(BaseBookDetailActivity.this,
                            "<small>" +
                                    "服务器异常，请稍后重试" +
                                    "</small>",
                            Gravity.CENTER, 2000,
                            R.drawable.background_custom_toast,
                            R.color.WHITE,
                            R.drawable.ic_error);

                }
            });
        }else {
            refreshLayout.finishRefresh(true);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Posts the trimmed keyword and the book id through xUtils, shows the loading overlay while
     * waiting, and passes the raw JSON reply to showSearchResult. Without a network it only shows
     * the no-connection layout.
     */
    private void searchWords(String keyword,int bookId) {
        boolean hasNetwork = application.isNetworkConnected();
        if (hasNetwork){
            searchEditText.setCursorVisible(false);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            progressBarLayout.setVisibility(View.VISIBLE);
            noConnectionLayout.setVisibility(View.GONE);
            searchNotFoundView.setVisibility(View.GONE);
            RequestParams params = new RequestParams("http://203.0.113.1:8080/LinZhiApp/search/searchWordWithBookId");// 指定url

            params.addBodyParameter("search_word", keyword.trim());
            params.addBodyParameter("book_id", ""+bookId);

            // xUtils calls onFinished after success, error or cancel. The overlay is hidden and
            // load-more is turned off there, as well as in the other callbacks.
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() { // 指定callback类型
                @Override
                public void onSuccess(String result) {
                    org.xutils.common.util.LogUtil.e("联网请求数据成功");
                    progressBarLayout.setVisibility(View.GONE);
                    refreshLayout.setEnableLoadMore(false);
                    showSearchResult(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    refreshLayout.setEnableLoadMore(false);
                    progressBarLayout.setVisibility(View.GONE);
                    org.xutils.common.util.LogUtil.e("联网请求数据失败"+ex.getMessage());
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    refreshLayout.setEnableLoadMore(false);
                    progressBarLayout.setVisibility(View.GONE);
                    org.xutils.common.util.LogUtil.e("使用xUtils onCancelled" + cex.getMessage());
                }

                @Override
                public void onFinished() {
                    refreshLayout.setEnableLoadMore(false);
                    progressBarLayout.setVisibility(View.GONE);
                    org.xutils.common.util.LogUtil.e("请求完成");
                }
            });
        }else {
            searchEditText.setCursorVisible(false);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A reply marked successful replaces the search list with a new adapter. Any other reply hides
     * the search grid and shows the not-found image.
     */
    private void showSearchResult(String json){
        WordsList wordsList = parseWordsList(json);
        if (wordsList.isSuccess()){
            searchResults = wordsList.getData();
            searchRecyclerView.setAdapter(new SearchRecyclerAdapter(searchResults));
        }else {
            searchRecyclerView.setVisibility(View.GONE);
            searchNotFoundView.setVisibility(View.VISIBLE);
        }
    }

    // 将JSON的数据转换成Search结果
    private WordsList parseWordsList(String json) {
        // Gson maps the whole reply, including the success flag and data list, onto WordsList.
        return new com.google.gson.Gson().fromJson(json, WordsList.class);
    }

    /**
     * Builds a one-key share sheet with the app name as site and a text that ends with the book
     * title, turns off SSO authorisation, and opens it over this activity.
     */
    private void share(){

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

// title标题
        oks.setTitle(getString(R.string.share));

// text是分享文本
        oks.setText("读帖 临帖 重影对比 全免费,就用临之APP · " + bookTitle);

// url链接
        oks.setUrl("http://sharesdk.cn");

// site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));

// siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

// 启动分享GUI
        oks.show(this);

    }

    // 将搜索到的一个单字作为适配器的数据，显示在RecyclerView中
    class SearchRecyclerAdapter  extends RecyclerView.Adapter {
        /**
         * Holds the list passed in, which is the same list object as searchResults at creation
         * time.
         */
        private List<WordsList.DataBean> words;

        public SearchRecyclerAdapter(List<WordsList.DataBean> objects){
            this.words = objects;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Recycling goes through releaseHolder, which cancels the holder's Glide load.
            SearchRecyclerViewHolder viewHolder = (SearchRecyclerViewHolder) holder;
            releaseHolder(viewHolder);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SearchRecyclerViewHolder viewHolder = (SearchRecyclerViewHolder) holder;
            bindItem(viewHolder,position);
        }



        // 列表项的ViewHolder，列表项的不同控件在此被赋值
        public class SearchRecyclerViewHolder extends RecyclerView.ViewHolder{
            ImageView wordImage;
            TextView describeText;
            TextView numberText;

            public SearchRecyclerViewHolder(View itemView) {
                super(itemView);
                wordImage = (ImageView) itemView.findViewById(R.id.book_detail_page_word);
                describeText = (TextView) itemView.findViewById(R.id.word_describe);
                numberText = (TextView) itemView.findViewById(R.id.word_num);
            }
        }

        // 创建列表项视图
        public SearchRecyclerViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BaseBookDetailActivity.this).inflate(R.layout.bookdetail_page_recycler_view_item,parent,false);
            return new SearchRecyclerViewHolder(view);
        }

        // 设置RecyclerView中各项的数据
        public void bindItem(SearchRecyclerViewHolder holder, final int position) {
            // Each cell shows the word, its 1-based position and its image loaded with the style
            // suffix.
            holder.describeText.setText(words.get(position).getWord());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WordsList.DataBean data = words.get(position);
                    Intent intent = new Intent(BaseBookDetailActivity.this,BaseWordDetailActivity.class);
                    intent.putExtra("SEARCH_CLICK_POSITION",position);
                    intent.putExtra("BOOK_SEARCH_TITLE",data.getBookName());
                    intent.putExtra("BOOK_SEARCH_IS_ACTION",true);
                    //把集合里的数据都放到intent里
                    intent.putExtra("BOOK_SEARCH_WORDLIST_SIZE",words.size());
                    // The results are sent one extra per word, keyed by index, after the count.
                    // The word-detail screen must read BOOK_SEARCH_WORDLIST_SIZE first and then
                    // read keys 0 to size-1.
                    for (int i=0;i<words.size();i++){
                        intent.putExtra("BOOK_SEARCH_WORD_DATA"+i,words.get(i));
                    }
                    startActivity(intent);
                }
            });

            // Positions are shown from 1, so the first cell reads "1".
            holder.numberText.setText(""+(position+1));
            ImageLoader imageLoader  = new ImageLoader();
            //Glide加载图片
            imageLoader.loadImage(BaseBookDetailActivity.this,words.get(position).getWordImageUrl()+ "-yblcstyle01",holder.wordImage, R.drawable.default_image_2);

        }

        // 列表项数量
        @Override
        public int getItemCount() {
            return words.size();
        }


        /**
         * Cancels and clears the Glide request for the image view, so a reused cell does not show
         * a previous word's image.
         */
        public void releaseHolder(SearchRecyclerViewHolder vh){
            super.onViewRecycled(vh);
            ImageView img = vh.wordImage;
            if (img!=null){
                Glide.with(BaseBookDetailActivity.this).clear(img);
            }
        }
    }

    // 将字帖详情作为适配器的数据，显示在RecyclerView中
    class BookDetailRecyclerAdapter  extends RecyclerView.Adapter {

        /**
         * Keeps no data of its own and reads the activity's bookDetails, so it must not be
         * attached before that list is set.
         */
        public BookDetailRecyclerAdapter(){
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            BookDetailRecyclerViewHolder viewHolder = (BookDetailRecyclerViewHolder) holder;
            releaseHolder(viewHolder);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BookDetailRecyclerViewHolder viewHolder = (BookDetailRecyclerViewHolder) holder;
            bindItem(viewHolder,position);

        }



        // 列表项的ViewHolder，列表项的不同控件在此被赋值
        public class BookDetailRecyclerViewHolder extends RecyclerView.ViewHolder{
            ImageView wordImage;
            TextView describeText;
            TextView numberText;

            public BookDetailRecyclerViewHolder(View itemView) {
                super(itemView);
                wordImage = (ImageView) itemView.findViewById(R.id.book_detail_page_word);
                describeText = (TextView) itemView.findViewById(R.id.word_describe);
                numberText = (TextView) itemView.findViewById(R.id.word_num);
            }
        }

        // 创建列表项视图
        public BookDetailRecyclerViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BaseBookDetailActivity.this).inflate(R.layout.bookdetail_page_recycler_view_item,parent,false);
            return new BookDetailRecyclerViewHolder(view);
        }

        // 设置RecyclerView中各项的数据
        public void bindItem(BookDetailRecyclerViewHolder holder, final int position) {
            // Items are read from the shared bookDetails list, which refreshes replace and
            // load-more extends.
            holder.describeText.setText(bookDetails.get(position).getWord());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailData data = bookDetails.get(position);
                    Intent intent = new Intent(BaseBookDetailActivity.this,BaseWordDetailActivity.class);
                    // The book id is taken from the first loaded item, not from the bookId field.
                    intent.putExtra("BOOK_ID",bookDetails.get(0).getBookId());
                    intent.putExtra("BOOK_DETAIL_DATA_URL",detailDataUrl);
                    intent.putExtra("WORD_IMAGE_URL",data.getWordImageUrl() + "-yblcstyle01");
                    intent.putExtra("CLICK_POSITION",position);
                    intent.putExtra("BOOK_TITLE",bookTitle);
                    intent.putExtra("BOOK_COVER_URL",coverUrl);
                    intent.putExtra("BOOK_DETAIL_FLAG",true);

                    // The whole list goes in one extra. The cast requires the list's runtime class
                    // to implement Serializable.
                    intent.putExtra("WORD_LIST_BEAN", (Serializable) bookDetails);
                    startActivity(intent);
                }
            });

            holder.numberText.setText(""+(position+1));

            ImageLoader imageLoader  = new ImageLoader();
            //Glide加载图片
            imageLoader.loadImage(BaseBookDetailActivity.this, bookDetails.get(position).getWordImageUrl() + "-yblcstyle01", holder.wordImage, R.drawable.default_image_2);

        }


        public void releaseHolder(BookDetailRecyclerViewHolder vh){
            super.onViewRecycled(vh);
            ImageView img = vh.wordImage;
            if (img!=null){
                Glide.with(BaseBookDetailActivity.this).clear(img);
            }
        }

        @Override
        public int getItemCount() {
            // Reads bookDetails, so this would throw if the adapter were attached before the first
            // page set the list.
            return bookDetails.size();
        }

        // 向列表追加数据并通知RecyclerView
        public void appendBooks(List<BookDetailData> books){
            // Inserts at the current end and notifies only that range. For example, 200 items plus
            // a page of 200 reports an insert at 200 with count 200, and existing cells are not
            // rebound.
            int position = bookDetails.size();
            bookDetails.addAll(position,books);
            notifyItemRangeInserted(position, books.size());
        }
    }

    /**
     * Scales the pressed button to 1.2 on ACTION_DOWN and back to 1 on ACTION_UP, matching the
     * view id to the favour, detail or share button.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.book_detail_page_button_favor){
                    favorButton.setScaleX(1.2f);
                    favorButton.setScaleY(1.2f);
                }else if (v.getId() == R.id.book_page_button_detail){
                    detailButton.setScaleX(1.2f);
                    detailButton.setScaleY(1.2f);
                }else if (v.getId() == R.id.book_detail_page_button_share){
                    shareButton.setScaleX(1.2f);
                    shareButton.setScaleY(1.2f);
                }

                break;

            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.book_detail_page_button_favor){
                    favorButton.setScaleX(1f);
                    favorButton.setScaleY(1f);
                }else if (v.getId() == R.id.book_page_button_detail){
                    detailButton.setScaleX(1f);
                    detailButton.setScaleY(1f);
                }else if (v.getId() == R.id.book_detail_page_button_share){
                    shareButton.setScaleX(1f);
                    shareButton.setScaleY(1f);
                }
                break;

            default:
                break;

        }

        // Returning false leaves the event unconsumed, so each button's click listener still runs.
        return false;
    }

    /**
     * When the UI is hidden, Glide's memory cache is emptied completely. At every level the level
     * is also passed to Glide so it can trim by its own rules.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
            org.xutils.common.util.LogUtil.e("内存低了1111111111111 情理缓存------------------");
        }
        Glide.get(this).trimMemory(level);
        org.xutils.common.util.LogUtil.e("我自行清理了------------------");

    }

    // 当系统内存不足的时候调用
    @Override
    public void onLowMemory() {
        // On a low-memory callback, Glide's in-memory bitmap cache is emptied; its disk cache,
        // which the GlideCacheFinder lookups use, is left alone.
        super.onLowMemory();
        Glide.get(this).clearMemory();
        org.xutils.common.util.LogUtil.e("内存低了222222222222222 情理缓存------------------");
    }

}
