/*
 * Builds the home book screen inside the base pager's content layout: a pull-to-refresh list of
 * book covers topped by an auto-looping ad carousel, plus buttons that open the category and
 * search screens. onInit checks connectivity first; when online it starts the asynchronous book
 * and ad requests and then builds the list view and carousel header that their callbacks later
 * fill, and when offline it shows a reconnect layout whose button re-runs onInit. The book list,
 * current page number and ad list are fields shared by the network callbacks, the two adapters and
 * the click and touch listeners. loadBooks always restarts at page one and replaces the list,
 * while loadMoreBooks fetches the next page of ten and appends it.
 */
package com.fenlara.linzhi.Pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Base.BaseBookDetailActivity;
import com.fenlara.linzhi.Base.BasePager;
import com.fenlara.linzhi.Base.BaseWebViewActivity;
import com.fenlara.linzhi.BookPageActivity.AssortActivity;
import com.fenlara.linzhi.BookPageActivity.SearchActivity;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.BooksList;
import com.fenlara.linzhi.domain.LinZhiAd;
import com.fenlara.linzhi.domain.ResultData;
import com.fenlara.linzhi.uitls.GlideUtils.GlideCacheFinder;
import com.fenlara.linzhi.uitls.GlideUtils.ImageLoader;
import com.fenlara.linzhi.uitls.JsonCallback;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 书籍首页
 */

@SuppressLint("ValidFragment")
public class BookHomePager extends BasePager {
    /**
     * The hosting HomeActivity, taken by casting the context in onInit and used as the owner of
     * error toasts.
     */
    private HomeActivity activity;
    private ListView listView;

    /**
     * Holds the list object from the latest successful first-page response; load-more appends to
     * this same object, and the list adapter and item click listener both index into it.
     */
    private List<BooksList.DataBean> books;//书数据列表
    private List<LinZhiAd> ads;//广告数据列表
    /**
     * The page last requested: loadBooks resets it to 1, and loadMoreBooks raises it before each
     * request and lowers it again when that request fails.
     */
    private int page;//页数
    /**
     * Only ever incremented in the shown code, so ad retries are capped at three over the pager's
     * lifetime, not per load.
     */
    private int adRetries;//广告请求失败后已重试的次数

    private BookListAdapter listAdapter;//列表配置器

    private RelativeLayout noConnectionLayout;
    private Button reconnectButton;

    private LinZhiApplication app = null;
    private LoopViewPager adPager;
    private CircleIndicator adIndicator;
    private RelativeLayout loadingLayout;
    private ProgressBar loadingBar;
    private ImageButton assortButton;
    private ImageButton searchButton;
    //刷新布局
    public RefreshLayout refreshLayout;
    //网络图片加载器
    public GlideCacheFinder imageCache = new GlideCacheFinder();
    public ImageLoader placeholderImageLoader = new ImageLoader();
    /**
     * Square, cropped image options whose loading placeholder is the home book launcher drawable.
     */
    private org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder().setCrop(true).setSquare(true).setLoadingDrawableId(R.drawable.home_book_launcher).build();

    @SuppressLint("ValidFragment")
    public BookHomePager(Context context) {
        super(context);
    }

    //绘制
    @Override
    public void onInit() {
        super.onInit();
        // Inflates the page layout and adds it to the base class content layout; every view below
        // is looked up inside it.
        View view = View.inflate(context, R.layout.fragment_book_home, null);
        contentLayout.addView(view);

        loadingLayout = (RelativeLayout) view.findViewById(R.id.load_pro_view_rl);
        // The loading overlay stays hidden until loadAds shows it for the duration of the ad
        // request.
        loadingLayout.setVisibility(View.GONE);
        loadingBar = (ProgressBar) view.findViewById(R.id.pro_view_loading);
        assortButton = (ImageButton) view.findViewById(R.id.home_b_assort);
        searchButton = (ImageButton) view.findViewById(R.id.home_b_search);
        assortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AssortActivity.class);
                context.startActivity(intent);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                context.startActivity(intent);
            }
        });
        // The pager must be created with a HomeActivity as its context, or this cast throws
        // ClassCastException.
        activity = (HomeActivity) context;
        listAdapter = new BookListAdapter();

        refreshLayout = (RefreshLayout) view.findViewById(R.id.book_page_refreshLayout);
        // Load-more stays off until loadBooks runs, so the list cannot be paged before a first
        // page exists.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);

        //绘制联网状态布局
        this.app = (LinZhiApplication) context.getApplicationContext();
        // Connectivity is sampled once here; the branch below decides whether the page loads data
        // or shows the offline layout.
        boolean isInternet = LinZhiApplication.isNetworkConnected();
        noConnectionLayout = (RelativeLayout) view.findViewById(R.id.no_intent_connection_rl);
        noConnectionLayout.setVisibility(View.GONE);
        reconnectButton = (Button) view.findViewById(R.id.reconnect_button);
        // Press feedback only: the button grows to 110% on touch-down and returns to normal size
        // on release.
        reconnectButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (v.getId() == R.id.reconnect_button) {
                            reconnectButton.setScaleX(1.1f);
                            reconnectButton.setScaleY(1.1f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (v.getId() == R.id.reconnect_button) {
                            reconnectButton.setScaleX(1.0f);
                            reconnectButton.setScaleY(1.0f);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's click listener
                // still fires.
                return false;
            }
        });

        //如果连接上网络
        if (isInternet) {
            noConnectionLayout.setVisibility(View.GONE);
            //更新书籍数据
            loadBooks();
            //绘制轮播图
            loadAds();
            //绘制列表
            setupListView(view);
        } else {
            // Both refresh gestures are disabled while offline so the user cannot trigger requests
            // that would fail.
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            //无网络状态动画
            noConnectionLayout.setVisibility(View.VISIBLE);
            // Reconnecting re-runs the whole onInit, which checks connectivity again and rebuilds
            // the page.
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏动画界面
                    noConnectionLayout.setVisibility(View.GONE);
                    //重载本界面
                    onInit();
                }
            });
        }
    }

    //绘制书籍列表
    private void setupListView(View view) {
        // Installs the refresh and load-more listeners and attaches the carousel as a ListView
        // header.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        initRefreshListeners();
        //绑定ListView和广告栏
        listView = (ListView) view.findViewById(R.id.book_page_listview);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(new BookItemClickListener());
        // Because the carousel is a header view, ListView position 0 is the header and books begin
        // at position 1.
        View headerView = View.inflate(context, R.layout.bookpage_loopviewpager, null);
        adPager = (LoopViewPager) headerView.findViewById(R.id.book_page_loop_viewpager);
        adIndicator = (CircleIndicator) headerView.findViewById(R.id.book_page_circle_indicator);
        listView.addHeaderView(headerView);
    }

    //获取广告数据并加载
    private void loadAds() {
        // Shown while ads load; both the success and error callbacks hide it again.
        loadingLayout.setVisibility(View.VISIBLE);
        org.xutils.common.util.LogUtil.e("联网请求广告数据");
        OkGo.get("http://203.0.113.10:8080/LinZhiApp/ad/getAds").execute(new JsonCallback<ResultData<List<LinZhiAd>>>() {
            @Override
            public void onSuccess(ResultData<List<LinZhiAd>> listResultData, Call call, Response response) {
                // Replaces the ad list with the server's data; the ad adapter and click listener
                // read this field directly.
                ads = listResultData.getData();
                if (!ads.isEmpty()) {
                    org.xutils.common.util.LogUtil.e(ads.get(0).getTitle());
                }
                loadingLayout.setVisibility(View.GONE);
                // The adapter is built over the new ads, the touch listener handles taps that open
                // an ad, and the dispatch listener pauses looping while a finger is down.
                adPager.setAdapter(new AdPagerAdapter());
                adPager.setOnTouchListener(new AdTouchListener());
                adPager.setLooperPic(true);
                adPager.setOnDispatchTouchEventListener(adTouchListener);
                // Bound after the adapter is set so the indicator reflects the loaded ad pages.
                adIndicator.setViewPager(adPager);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                //失败后重新请求，至多3次
                if (adRetries++ < 3) {
                    loadAds();
                }
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stops automatic looping when a finger touches the carousel and restarts it when the gesture
     * ends, so slides do not advance under the user's finger.
     */
    private LoopViewPager.OnDispatchTouchEventListener adTouchListener = new LoopViewPager.OnDispatchTouchEventListener() {
        @Override
        public void onDispatchKeyEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {//按下的时候
               //将开启自动滚动设置为false
                adPager.setLooperPic(false);
            } else {//松开后
                // CANCEL is handled along with UP so looping resumes even when the gesture is
                // taken over instead of released.
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    //将开启自动滚动设置为true
                    adPager.setLooperPic(true);
                }
            }
        }
    };

    //初始化刷新监听器
    private void initRefreshListeners() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh starts again from the first page; loadBooks also resets page, so
                // the list is replaced rather than extended.
                page = 1;
                loadBooks();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMoreBooks();
            }
        });
    }
    //加载更多
    private void loadMoreBooks() {
        // Connectivity is checked again on every load-more so an offline state switches the page
        // to the reconnect layout.
        boolean isInternet = LinZhiApplication.isNetworkConnected();
        if (isInternet) {
            noConnectionLayout.setVisibility(View.GONE);
            // Incremented before the request so it asks for the next page, e.g. 1 becomes 2; both
            // failure paths decrement it back to 1 so the next attempt asks for page 2 again.
            page++;
            OkGo.get("http://203.0.113.10:8080/LinZhiApp/books/getBooksListByPage") // 请求url
                    .params("page", page) // 请求页数
                    .params("num", 10)  // 请求数量
                    .execute(new JsonCallback<BooksList>() {
                        @Override
                        public void onSuccess(BooksList booksList, Call call, Response response) {
                            // The server's success flag is checked separately from transport
                            // errors; a false flag is handled like a failure.
                            if (booksList.isSuccess()) {
                                refreshLayout.finishLoadMore(true);
                                if (books.size() > 1) {
                                    org.xutils.common.util.LogUtil.e(books.get(1).getBookAuthor());
                                }
                                // A page of fewer than the requested 10 is treated as the last,
                                // e.g. 7 books returned ends paging with the no-more-data footer.
                                if (booksList.getData().size() < 10) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                // Appends the new page to books and notifies the list to redraw.
                                listAdapter.addBooks(booksList.getData());
                            } else {
                                page--;
                                refreshLayout.finishLoadMore(false);
                                ToastUtils.showImageToast(activity,"<small>服务器异常，请稍后重试</small>", Gravity.CENTER, 2 * 1000, R.drawable.background_custom_toast, R.color.WHITE,  R.drawable.ic_error);
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            page--;
                            refreshLayout.finishLoadMore(false);
                            ToastUtils.showImageToast(activity,"<small>服务器异常，请稍后重试</small>", Gravity.CENTER, 2 * 1000, R.drawable.background_custom_toast, R.color.WHITE,  R.drawable.ic_error);
                        }
                    });

        } else {
            // Ends the pending load-more spinner before both gestures are disabled and the offline
            // layout is shown.
            refreshLayout.finishLoadMore(true);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            //无网络状态动画
            noConnectionLayout.setVisibility(View.VISIBLE);
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏动画界面
                    noConnectionLayout.setVisibility(View.GONE);
                    //重绘本界面
                    onInit();
                }
            });
        }
    }

    //更新主页数据
    public void loadBooks() {
        //获取网络连接状态
        boolean isInternet = LinZhiApplication.isNetworkConnected();
        //如果连接上网络
        if (isInternet) {
            // Enables both gestures up front; the success callback re-enables load-more and clears
            // the no-more-data flag.
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableRefresh(true);
            noConnectionLayout.setVisibility(View.GONE);
            // Every call to this method requests the first page, whether it comes from onInit or
            // from pull-to-refresh.
            page = 1;
            OkGo.get("http://203.0.113.10:8080/LinZhiApp/books/getBooksListByPage") // 请求url
                    .params("page", page) // 请求页数
                    .params("num", 10)  // 请求数量
                    .execute(new JsonCallback<BooksList>() {
                        @Override
                        public void onSuccess(BooksList booksList, Call call, Response response) {
                            org.xutils.common.util.LogUtil.e("请求数据是否成功" + booksList.isSuccess());
                            if (booksList.isSuccess()){
                                //充值刷新组建状态
                                refreshLayout.finishRefresh(true);
                                refreshLayout.setEnableLoadMore(true);
                                refreshLayout.setNoMoreData(false);
                                // Replaces the list reference; load-more pages are appended to
                                // this new list from here on.
                                books = booksList.getData();
                                if (!books.isEmpty()) {
                                    org.xutils.common.util.LogUtil.e("第一本字帖总字数" + books.get(0).getBookTotalWord());
                                }
                                //将书籍数据初始化到其他碎片中
                                new AssortActivity();
                                // The fresh book list is handed to a new SearchActivity object
                                // through setBooks.
                                new SearchActivity().setBooks(books);
                                // Attaching the adapter after books is set keeps getCount from
                                // reading a null list; reattaching it redraws the list from the
                                // new data.
                                listView.setAdapter(listAdapter);
                            } else {
                                refreshLayout.finishRefresh(false);
                                ToastUtils.showImageToast(activity,"<small>服务器异常，请稍后重试</small>", Gravity.CENTER, 2 * 1000, R.drawable.background_custom_toast, R.color.WHITE,  R.drawable.ic_error);
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            refreshLayout.finishRefresh(false);
                            ToastUtils.showImageToast(activity,"<small>服务器异常，请稍后重试</small>", Gravity.CENTER, 2 * 1000, R.drawable.background_custom_toast, R.color.WHITE,  R.drawable.ic_error);
                        }
                    });
        } else {
            // Offline: ends the refresh spinner, disables both gestures and offers the reconnect
            // button, as onInit does.
            refreshLayout.finishRefresh(true);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            //无网络状态动画
            noConnectionLayout.setVisibility(View.VISIBLE);
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏动画界面
                    noConnectionLayout.setVisibility(View.GONE);
                    //重绘本界面
                    onInit();
                }
            });
        }
    }

    /**
     * ListView适配器
     */
    private class BookListAdapter extends BaseAdapter {
        /**
         * Shows one cover image per book; rows come straight from the books field, which must be
         * set before this adapter is attached.
         */
        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are provided; the click listener reads books directly
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views through a holder stored as the view tag, so findViewById
            // runs only when a row is first inflated.
            BookViewHolder holder;
            //复用convertView
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.bookpage_book_listitem, null);
                holder = new BookViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.book_page_list_imageView);
                //打上 tag
                convertView.setTag(holder);
            } else {
                //取出 tag
                holder = (BookViewHolder) convertView.getTag();
            }
            //获取图片地址
            String imageUrl = books.get(position).getBookImageUrl() + "-yblcstyle01";
            placeholderImageLoader.loadImage(context, imageUrl, holder.imageView, R.drawable.default_image_4_book);
            return convertView;
        }

        //将从服务器获取到的book加载进列表数据
        public void addBooks(List<BooksList.DataBean> moreBooks) {
            // Inserting at books.size() appends to the end, e.g. 10 books plus a page of 10 yields
            // positions 0 to 19.
            int position = books.size();
            books.addAll(position, moreBooks);
            notifyDataSetChanged();
        }
    }

    //点击列表的点击事件监听
    private class BookItemClickListener implements AdapterView.OnItemClickListener {
        //当点击列表中指定项的时候，打开书籍详情页
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts the header row: clicking the first book gives position 1, which maps to
            // books.get(0).
            BooksList.DataBean book = books.get(position - 1);
            Intent intent = new Intent(context, BaseBookDetailActivity.class);
            // The detail URL is the server base address with the book's relative detail path; the
            // remaining fields go as extras under fixed keys.
            intent.putExtra("BOOK_DETAIL_DATA_URL", "http://203.0.113.10:8080/" + book.getBookDetailData());
            intent.putExtra("BOOK_BACKGROUND_URL", book.getBookBackgroundUrl());
            intent.putExtra("BOOK_COVER_URL", book.getBookCoverUrl());
            intent.putExtra("BOOK_TITLE", book.getBookName());
            intent.putExtra("BOOK_ID", book.getBookId());
            intent.putExtra("BOOK_TOTAL_WORD", book.getBookTotalWord());
            intent.putExtra("BOOK_UPLOAD_WORD", book.getBookUploadWord());
            intent.putExtra("BOOK_DESCRIBE", book.getBookDescribe());
            context.startActivity(intent);
        }
    }

    //滑动轮播广告栏的点击事件监听
    private class AdTouchListener implements View.OnTouchListener {
        /**
         * Opens an ad only on a tap, telling a tap from a swipe by how far the finger moved from
         * its touch-down point.
         */
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        /**
         * 0 means the gesture still counts as a tap and -1 means it became a drag; every move
         * re-measures from the down point.
         */
        int clickState = 0;
        float x1 = 0;
        float y1 = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickState = 0;
                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(event.getX() - x1);
                    float dy = Math.abs(event.getY() - y1);
                    //横向移动未超过阈值且不小于纵向移动时仍视为点击
                    if (dx < touchSlop && dx >= dy) {
                        clickState = 0;
                    } else {
                        clickState = -1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (clickState == 0) {
                        // The pager's current item is used as the index into ads to choose the
                        // title and URL for the web view.
                        int i = adPager.getCurrentItem();
                        Intent intent = new Intent();
                        intent.setClass(context, BaseWebViewActivity.class);
                        intent.putExtra("WEB_TITLE",ads.get(i).getTitle());
                        intent.putExtra("URL",ads.get(i).getUrl());
                        context.startActivity(intent);
                    }
                    break;
            }
            // Returning false lets the pager still process the same events so swiping keeps
            // working.
            return false;
        }
    }


    //显示广告数据适配器
    private class AdPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per ad, read from the ads field loaded in loadAds.
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the inflated view itself, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.bookpage_loop_viewpager_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.loop_viewpager_item_image);
            // Loads the ad image with rounded corners, using the same fixed URL suffix as the book
            // covers.
            placeholderImageLoader.loadRounded(context, ads.get(position).getImg() + "-yblcstyle01", imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view added in instantiateItem once the pager no longer keeps it.
            container.removeView((View) object);
        }
    }

    /**
     * Caches the row's cover image view so recycled rows skip view lookup.
     */
    private class BookViewHolder {
        ImageView imageView;
    }


}
