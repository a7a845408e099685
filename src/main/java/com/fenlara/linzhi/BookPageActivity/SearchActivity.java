/*
 * Runs a keyword search against a remote service and shows the results in three swipeable tabs:
 * single characters, copybooks and videos. onCreate wires the views and calls initSearch, which
 * either shows a reconnect panel or installs the search listener. A keyword whose UTF-8 form is 3
 * bytes goes through the chain searchWords, searchBooks, searchVideos; any other keyword goes
 * through searchBooks, then searchVideos. Each step fills shared fields (result lists and tab
 * titles) and starts the next request from its callbacks. searchVideos, the last link, builds the
 * pagers, adapter and tab strip from whatever those fields hold, and both success and error
 * callbacks keep the chain going.
 */
package com.fenlara.linzhi.BookPageActivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.anzewei.parallaxbacklayout.ParallaxBack;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.lzy.okgo.OkGo;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.BookPageActivity.SearchPager.SearchBasePager;
import com.fenlara.linzhi.BookPageActivity.SearchPager.SearchBookPager;
import com.fenlara.linzhi.BookPageActivity.SearchPager.SearchVideoPager;
import com.fenlara.linzhi.BookPageActivity.SearchPager.SearchWordPager;
import com.fenlara.linzhi.BookPageActivity.SearchView.OnBackListener;
import com.fenlara.linzhi.BookPageActivity.SearchView.OnSearchListener;
import com.fenlara.linzhi.BookPageActivity.SearchView.SearchView;
import com.fenlara.linzhi.CustomLayout.CustomDialog.ProgressHelper;
import com.fenlara.linzhi.CustomLayout.CustomProgress.ProgressWheel;
import com.fenlara.linzhi.CustomLayout.CustomTabLayout.SlidingTabLayout;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.BooksList;
import com.fenlara.linzhi.domain.VideosList;
import com.fenlara.linzhi.domain.WordsList;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.ListUtils;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

/**
 * 搜索页面，支持侧滑返回；按关键字查询单字、字帖和视频并分页展示。
 */
@ParallaxBack(edge = ParallaxBack.Edge.RIGHT, layout = ParallaxBack.Layout.PARALLAX)
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    /** 全局的应用，用于获取网络变量 */
    private LinZhiApplication app = null;


    /**
     * Copybooks found for a multi-character keyword. Cleared before each search and set to null
     * rather than left as an empty list when none come back, because searchVideos picks the
     * opening tab by testing it for null.
     */
    private List<BooksList.DataBean> books = null;

    /**
     * Progress overlay, shown while a single-character search or a reconnect is under way and
     * hidden when searchVideos gets its answer.
     */
    private RelativeLayout progressLayout;
    /**
     * Panel shown when the network check fails, either at start in initSearch or at search time in
     * searchWords; its reconnect button hides it again.
     */
    private RelativeLayout noConnectionLayout;

    /**
     * Result counts, used only to build the numbered tab titles; each is updated only when its
     * list is non-empty.
     */
    private int wordCount;
    private int bookCount;
    private int videoCount;
    /**
     * Latest keyword from the search view, stored before the request chain starts; the search
     * methods also receive it as a parameter.
     */
    private String searchKeyword;

    /** 三种选择搜索内容时的标题 */
    private String wordTabTitle;
    /**
     * Each title is either the plain label or the label followed by a count wrapped in two small
     * tags; searchVideos reads all three into tabTitles.
     */
    private String bookTabTitle;
    private String videoTabTitle;

    /**
     * Its click handler is set by initSearch or searchWords when no network is found, and it
     * re-runs initSearch.
     */
    private Button reconnectButton;
    /**
     * Both as_view panels are hidden on create; the close button hides only asViewPanel.
     */
    private RelativeLayout asViewPanel;
    private RelativeLayout asViewRlPanel;
    private ImageButton closeButton;

    /** 网络是否连接成功 */
    private boolean networkConnected;
    /** 从网络获取的加载到的字的数据   */
    private List<WordsList.DataBean> words = null;
    /** 从网络获取的加载到的视频的数据  */
    private List<VideosList.DataBean> videos = null;
    /** 准备从网络加载到的标题为字贴的数据 = 从搜索字中查询找到的字对应的字帖集合   */
    private List<WordsList.DataBean> wordBooks = null;

    /**
     * Three pages in tab order (word, copybook, video), rebuilt by searchVideos for each finished
     * search and read by SearchPagerAdapter by position.
     */
    private ArrayList<SearchBasePager> pagers;

    private LinearLayout successLayout;

    /**
     * Looked up in initViews, so these are set only once initSearch has found a network.
     */
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Titles handed to the tab strip, in the same order as pagers.
     */
    private String[] tabTitles;

    private SearchView searchView;
    /**
     * Drives the progress wheel inside the reconnect view; configured once in onCreate.
     */
    private ProgressHelper progressHelper;

    /** 字页面是否成功加载 */
    private boolean wordLoaded;
    /** 书页面是否成功加载 */
    private boolean bookLoaded;
    /** 视频页面是否成功加载 */
    private boolean videoLoaded;

    /**
     * Replaces the copybook list that the next SearchBookPager receives; onSearch resets it to
     * null at the start of every search.
     */
    public void setBooks(List<BooksList.DataBean> books) {
        this.books = books;
    }


    /**
     * Sets up the static parts of the screen once, then hands over to initSearch. The views looked
     * up here must exist before initSearch runs, because both of its branches change their
     * visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchpage);

        //沉浸式状态栏
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"), 1.0f);
        StatusBarUtil.setTranslucent(this);
        //侧滑返回页面
        ParallaxHelper.getInstance();
        // Turns on the right-edge parallax swipe-back declared by the ParallaxBack annotation on
        // this class.
        ParallaxHelper.enableParallaxBack(this);

        asViewPanel = (RelativeLayout) findViewById(R.id.as_view);
        asViewPanel.setVisibility(View.GONE);
        closeButton = (ImageButton) findViewById(R.id.button_close);
        asViewRlPanel = (RelativeLayout) findViewById(R.id.as_view_rl);
        asViewRlPanel.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                asViewPanel.setVisibility(View.GONE);
            }
        });
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setOnClickBack(new OnBackListener() {
            @Override
            public void onBack() {
                finish();
                // Passing 0 as the enter animation and the push-left-out resource as the exit
                // animation plays only an exit animation as this screen closes.
                overridePendingTransition(0, R.anim.activity_push_left_out);
            }
        });

        //判断有无网络连接
        app = (LinZhiApplication) getApplicationContext();
        // The flag comes from app.isNetworkConnected(). It is read again in initSearch and
        // searchWords, so a reconnect sees the current value rather than this one.
        networkConnected = app.isNetworkConnected();
        noConnectionLayout = (RelativeLayout) findViewById(R.id.no_intent_connection_rl);
        noConnectionLayout.setVisibility(View.GONE);
        reconnectButton = (Button) findViewById(R.id.reconnect_button);
        // Enlarges the button to 1.2 times on press and restores it on release as touch feedback.
        // Returning false leaves the event unconsumed, so the click listener set later still
        // receives the click.
        reconnectButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (view.getId() == R.id.reconnect_button) {
                            reconnectButton.setScaleX(1.2f);
                            reconnectButton.setScaleY(1.2f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (view.getId() == R.id.reconnect_button) {
                            reconnectButton.setScaleX(1f);
                            reconnectButton.setScaleY(1f);
                        }
                        break;
                }
                return false;
            }
        });
        /** 一开始加载页面时，设置加载的的进度条待命，加载完毕后再显示*/
        progressLayout = (RelativeLayout)findViewById(R.id.progress_bar_rl);
        progressLayout.setVisibility(View.GONE);
        progressHelper = new ProgressHelper(this);
        // Wheel colour, bar width and rim width are set once here and reused for every reconnect.
        progressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.reconnect_view_progressWheel));
        progressHelper.setBarColor(Color.parseColor("#53c2e8"));
        progressHelper.setBarWidth(4);
        progressHelper.setRimWidth(4);

        // Runs the first network check and, when connected, enables searching.
        initSearch();
    }

    /**
     * Re-reads the network state each time it runs, so the reconnect handlers can call it again
     * after the user retries. When connected, it looks up the result views and registers the
     * search listener. Otherwise it shows the no-connection panel and makes the reconnect button
     * call this method again, repeating until a check succeeds.
     */
    private void initSearch() {
        progressLayout.setVisibility(View.GONE);
        networkConnected = app.isNetworkConnected();
        if(networkConnected){
            progressLayout.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.GONE);
            //有网络时，获取数据
            initViews();
            //点击搜索按钮后输入关键字，根据网络获取结果，填充界面
            searchView.setOnClickSearch(new OnSearchListener() {
                @Override
                public void onSearch(String string) {
                    LogUtil.e("我收到了"+string);
                    searchKeyword = string;
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the window token of the currently focused view
                    // before the results load.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    //聚合搜索
                    try {
                        //判断搜索的是词还是本身是字
                        if(searchKeyword.getBytes("UTF-8").length == 3){
                            // The 3-byte test sends a single common Chinese character, whose UTF-8
                            // form is 3 bytes, down this branch; a two-character Chinese keyword
                            // is 6 bytes and takes the else branch.
                            words = null;
                            videos = null;
                            wordBooks = null;
                            books = null;
                            // Starts the chain searchWords, then searchBooks, then searchVideos.
                            searchWords(searchKeyword);
                            LogUtil.e("查询单字——————走到这里了吗");
                        } else {
                            // All four lists are cleared before each chain because the pagers and
                            // the tab choice treat null as no results, and each path writes only
                            // the lists it fetches. Example: the single-character path never
                            // touches books, so without this reset copybooks from an earlier
                            // multi-character search would carry over.
                            words = null;
                            videos = null;
                            wordBooks = null;
                            books = null;
                            // Starts the shorter chain: searchBooks, then searchVideos.
                            searchBooks(searchKeyword);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            //无网络连接
            noConnectionLayout.setVisibility(View.VISIBLE);
            // Clicking hides this panel, shows the progress overlay and calls initSearch again,
            // whose first line hides the overlay before it re-checks.
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noConnectionLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    //查看网络状态是否连接成功
                    initSearch();
                }
            });
        }
    }

    /**
     * Last link of both search chains. It stores the video results, then builds the three pagers
     * from the lists and tab titles left by the earlier steps and binds them to the pager and tab
     * strip. The error callback does the same building, so the tabs appear even if this request
     * fails.
     */
    private void searchVideos(final String searchKeyword) {
        // Sends the trimmed keyword as a form field; the callback receives the response parsed
        // into a VideosList.
        OkGo.post("http://203.0.113.10:8080/LinZhiApp/video_list/searchVideo")
                .params("search_msg", searchKeyword.trim()).execute(new JsonCallback<VideosList>() {
            @Override
            public void onSuccess(final VideosList videosList, Call call, Response response) {
                //填充视频列表数据
                progressLayout.setVisibility(View.GONE);
                // A successful reply with a non-empty list gives a counted title; for example, 4
                // videos give "视频 <small><small>4 个</small></small>". An empty list or an
                // unsuccessful reply leaves videos null with the plain title.
                if (videosList.isSuccess()) {
                    videoLoaded = true;
                    videos = videosList.getData();
                    if(videos.size() != 0){
                        videoCount = videos.size();
                        videoTabTitle = "视频 <small><small>" + videoCount + " 个"  + "</small></small>";
                        LogUtil.e("查询视频——————返回的视频的数量" + videoCount + videoTabTitle);
                        LogUtil.e("查询视频——测试一波数据，视频的作者" + videosList.getData().get(0).getAuthor());
                    } else {
                        videos = null;
                        videoTabTitle = "视频";
                    }
                } else {
                    videos = null;
                    videoTabTitle = "视频";
                }
                // Recomputed with the same 3-byte test as onSearch and passed to SearchWordPager;
                // it stays false if the encoding call throws.
                boolean isWord = false;
                try {
                    //求得UTF-8三个字节的单字中文时的判断方法
                    isWord = searchKeyword.getBytes("UTF-8").length == 3;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //1、搜索结果里字相关的页面
                SearchWordPager wordPager = new SearchWordPager
                        (SearchActivity.this, words, isWord);
                //2、搜索结果里字帖相关的页面
                SearchBookPager bookPager = new SearchBookPager
                        (SearchActivity.this, wordBooks, books);
                //3、搜索结果里视频相关的页面
                SearchVideoPager videoPager = new SearchVideoPager
                        (SearchActivity.this, videos);

                // A new list and a new adapter are made for each result, so pages from an earlier
                // search are not reused.
                pagers = new ArrayList<>();
                pagers.add(wordPager);
                pagers.add(bookPager);
                pagers.add(videoPager);
                tabLayout.setVisibility(View.VISIBLE);
                // A limit of two keeps up to two pages alive on each side of the current one,
                // which with three pages covers all of them from any position.
                viewPager.setOffscreenPageLimit(2);
                //设置ViewPager的适配器
                viewPager.setAdapter(new SearchPagerAdapter());
                // Must follow the pagers order: word, copybook, video.
                tabTitles = new String[] {wordTabTitle, bookTabTitle, videoTabTitle};
                tabLayout.setViewPager(viewPager, tabTitles);
                // Moves to the copybook tab when words is null, and then to the video tab when
                // both copybook lists are null; the later call wins. Example: a multi-character
                // keyword with no copybooks has words, books and wordBooks all null, so tab 2
                // opens even if videos is also null.
                if (words == null) {
                    tabLayout.setCurrentTab(1);
                }
                if (wordBooks == null && books == null) {
                    tabLayout.setCurrentTab(2);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e1) {
                // videos is still null from the reset in onSearch, and the plain title is used.
                // The rest repeats the success path so the earlier steps' results still show.
                videoTabTitle = "视频";
                progressLayout.setVisibility(View.GONE);
                videoLoaded = false;
                ToastUtils.showImageToast(SearchActivity.this, "<small>"+"服务器异常，请稍后重试"+"</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast,
                        R.color.WHITE, R.drawable.ic_error);
                boolean isWord = false;
                try {
                    //求得UTF-8三个字节的单字中文时的判断方法
                    isWord = searchKeyword.getBytes("UTF-8").length == 3;
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
                //1、搜索结果里字相关的页面
                SearchWordPager wordPager = new SearchWordPager
                        (SearchActivity.this, words, isWord);
                //2、搜索结果里字帖相关的页面
                SearchBookPager bookPager = new SearchBookPager
                        (SearchActivity.this, wordBooks, books);
                //3、搜索结果里视频相关的页面
                SearchVideoPager videoPager = new SearchVideoPager
                        (SearchActivity.this, videos);

                pagers = new ArrayList<>();
                pagers.add(wordPager);
                pagers.add(bookPager);
                pagers.add(videoPager);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setOffscreenPageLimit(2);
                //设置ViewPager的适配器
                viewPager.setAdapter(new SearchPagerAdapter());
                tabTitles = new String[] {wordTabTitle, bookTabTitle, videoTabTitle};
                LogUtil.e("WORD_RESULT_TITLE" + wordTabTitle);
                LogUtil.e("WORD_RESULT_TITLE" + bookTabTitle);
                LogUtil.e("WORD_RESULT_TITLE" + videoTabTitle);
                tabLayout.setViewPager(viewPager, tabTitles);
                if (words == null) {
                    tabLayout.setCurrentTab(1);
                }
                if (wordBooks == null && books == null) {
                    tabLayout.setCurrentTab(2);
                }
            }

        });
    }


    /**
     * Second link. It repeats the 3-byte test: a single character is looked up again at the word
     * endpoint and the returned entries become wordBooks, while any other keyword is looked up at
     * the book endpoint and the results go into books. Every callback ends by calling
     * searchVideos.
     */
    private void searchBooks(final String searchKeyword) {
        //加载数据，搜索结果里的书籍
        try {
            //判断是搜索什么字
            if(searchKeyword.getBytes("UTF-8").length == 3) {
                LogUtil.e("查询单字111111111111111111111111");
                OkGo.post("http://203.0.113.10:8080/LinZhiApp/search/searchWord")
                        .params("search_word", searchKeyword.trim()).execute(new JsonCallback<WordsList>() {
                    @Override
                    public void onSuccess(WordsList wordsList, Call call, Response response) {
                        LogUtil.e("查询单字22222222222222222222222");
                        //填充字帖列表数据
                        if (wordsList.isSuccess()) {
                            bookLoaded = true;
                            LogUtil.e("查询单字33333333333333");
                            // The returned entries are passed with the key "bookName" to
                            // ListUtils.setTypesAndDistinct. Its result, not the raw list, is what
                            // the copybook tab counts and shows.
                            wordBooks = ListUtils.setTypesAndDistinct(wordsList.getData(),"bookName");
                            if (wordBooks.size() != 0){
                                LogUtil.e("查询单字44444444444444444444444");
                                // For example, 3 entries give "字帖 <small><small>3
                                // 本</small></small>".
                                bookCount = wordBooks.size();
                                bookTabTitle = "字帖 <small><small>" + bookCount + " 本" + "</small></small>";
                                LogUtil.e("查询字帖——————返回的字帖的数量" + bookCount + bookTabTitle);
                                LogUtil.e("查询字帖——测试一波数据" + wordsList.getData().get(0).getBookAuthor());
                            } else {
                                LogUtil.e("查询单字55555555555555555555555555555555");
                                wordBooks = null;
                                bookTabTitle = "字帖";
                            }
                            searchVideos(searchKeyword);
                        } else {
                            LogUtil.e("查询单字6666666666666666666666666666666");
                            wordBooks = null;
                            bookTabTitle = "字帖";
                            searchVideos(searchKeyword);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // searchVideos is called first, so the result tabs are still built
                        // although this step failed; bookLoaded records the failure.
                        searchVideos(searchKeyword);
                        bookLoaded = false;
                        ToastUtils.showImageToast(SearchActivity.this, "<small>"+"服务器异常，请稍后重试"+"</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast,
                                R.color.WHITE, R.drawable.ic_error);
                    }
                });
            } else {
                //查询单字，对应的书的数据，为空
                wordTabTitle = "单字";
                // Multi-character keywords never fetch single characters, so the word tab gets the
                // plain title and words is cleared before the request.
                words = null;
                OkGo.post("http://203.0.113.10:8080/LinZhiApp/books/searchBook")
                        .params("search_book", searchKeyword.trim()).execute(new JsonCallback<BooksList>() {
                    @Override
                    public void onSuccess(BooksList bookList, Call call, Response response) {
                        LogUtil.e("联网请求数据成功");

                        //填充字帖数据
                        if(bookList.isSuccess()) {
                            books = bookList.getData();
                            bookLoaded = true;
                            // A non-empty list clears wordBooks, so the copybook pager gets only
                            // the book-search list. An empty list is turned into null, so the
                            // opening-tab test in searchVideos sees no copybooks.
                            if(books.size() != 0){
                                wordBooks = null;
                                books = bookList.getData();
                                bookCount = books.size();
                                bookTabTitle = "字帖 <small><small>" + bookCount + " 本"  + "</small></small>";
                                searchVideos(searchKeyword);
                                LogUtil.e("查询字帖——————返回的字帖的数量" + bookCount + bookTabTitle);
                                LogUtil.e("查询字帖——测试一波数据" + books.get(0).getBookAuthor());
                                LogUtil.e("查询字帖——测试一波数据，视频的题目"+ bookList.getData().get(0).getBookAuthor());
                            } else {
                                //查询无数据，之后进行视频搜索；
                                books = null;
                                wordBooks = null;
                                bookTabTitle = "字帖";
                                searchVideos(searchKeyword);
                            }
                        } else {
                            books = null;
                            wordBooks = null;
                            bookTabTitle = "字帖";
                            searchVideos(searchKeyword);
                        }
                    }

                    //服务器返回请求失败的处理方法,做一些错误处理
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        //请求失败，提示用户网络异常
                        bookTabTitle = "字帖";
                        // Failure still calls searchVideos, so the tabs appear with the plain
                        // copybook title.
                        searchVideos(searchKeyword);
                        ToastUtils.showImageToast(SearchActivity.this, "<small>"+"服务器异常，请稍后重试"+"</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast,
                                R.color.WHITE, R.drawable.ic_error);
                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * First link for single-character keywords. It re-checks the network because connectivity may
     * have changed since initSearch. With a network it shows the progress overlay and queries the
     * word endpoint, and every callback passes on to searchBooks; without one it shows the
     * no-connection panel with the same reconnect handler as initSearch.
     */
    private void searchWords(final String searchKeyword) {
        //从服务器加载搜索关键字对应的字
        networkConnected = app.isNetworkConnected();
        if(networkConnected){
            progressLayout.setVisibility(View.VISIBLE);
            OkGo.post("http://203.0.113.10:8080/LinZhiApp/search/searchWord")
                    .params("search_word", searchKeyword.trim()).execute(new JsonCallback<WordsList>() {
                @Override
                public void onSuccess(WordsList wordsList, Call call, Response response) {
                    //词页面
                    if(wordsList.isSuccess()) {
                        //如果查询到了结果，查找字贴列表
                        searchBooks(searchKeyword);
                        // searchBooks is called before words is filled, but it only starts another
                        // request. Since OkGo delivers callbacks on the main thread, words is set
                        // here before any later callback in the chain reads it.
                        wordLoaded = true;
                        words = wordsList.getData();
                        //填充单个字帖里的书籍单个字的网格列表数据
                        if(words.size() !=0){
                            wordCount = words.size();
                            // For example, 12 entries give "单字 <small><small>12
                            // 个</small></small>".
                            wordTabTitle = "单字 <small><small>" + wordCount + " 个"  + "</small></small>";
                            LogUtil.e("查询单字——————返回的字的数量" + wordCount + wordTabTitle);
                            LogUtil.e("查询单字——测试一波数据" + wordsList.getData().get(0).getBookAuthor());
                        } else {
                            // An empty result becomes null, so SearchWordPager and the opening-tab
                            // test see no words.
                            words = null;
                            wordTabTitle = "单字";
                            LogUtil.e("\u67e5\u8be2\u5355\u5b57\u2014\u2014\u2014\u2014\u2014\u2014\u65e0\u8fd4\u56de\u7ed3\u679c\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
                       }
                    } else {
                        //未搜索到关键字，显示在页面
                        words = null;
                        wordTabTitle = "单字";
                        LogUtil.e("\u67e5\u8be2\u5355\u5b57\u2014\u2014\u2014\u2014\u2014\u2014\u65e0\u8fd4\u56de\u7ed3\u679c+++++++++++++++++++++++++++++++++++++++");
                        searchBooks(searchKeyword);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Failure leaves words null from the reset in onSearch and still moves on to
                    // searchBooks.
                    wordLoaded = false;
                    searchBooks(searchKeyword);
                    ToastUtils.showImageToast(SearchActivity.this, "<small>"+"服务器异常，请稍后重试"+"</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast,
                            R.color.WHITE, R.drawable.ic_error);
                }
            });
        } else {
            //无网络连接
            noConnectionLayout.setVisibility(View.VISIBLE);
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noConnectionLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    //查看网络状态是否连接成功
                    initSearch();
                }
            });
        }
    }

    /**
     * Called only on the connected branch of initSearch. The tab strip stays invisible until
     * searchVideos binds results to it.
     */
    private void initViews() {
        successLayout = (LinearLayout) findViewById(R.id.linear_layout_success);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Adapts the current pagers list. searchVideos creates a new instance for each result, so
     * getCount follows the newest list.
     */
    private class SearchPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page's own rootView is returned as the page key, which is why isViewFromObject
            // compares by identity; onInit runs each time the page is instantiated, before its
            // view is attached.
            SearchBasePager pager = pagers.get(position);
            View rootView = pager.rootView;
            //初始化数据
            pager.onInit();
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view only; the pager stays in pagers, and its rootView can be added
            // again on a later instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    /**
     * Returning false reports the editor action as not handled, which leaves the default behaviour
     * in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
