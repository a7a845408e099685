/*
 * Robolectric tests that build the home screen, tap, pull, type and toggle the network, then check
 * the Intents that are started, the views and the toasts. HomeActivity is built through home().
 * Each test then waits for asynchronous answers with Backend.idleUntil, or moves the main looper's
 * clock with idle, before it looks at any view. The helpers share static state: the ShadowLog and
 * ShadowToast records, the connectivity shadow changed by setOnline, and the 503 server whose port
 * serverDown writes into http.proxyPort. A test must wait for bookList before it taps a row, and
 * must call serverDown(false) after serverDown(true).
 */
package com.fenlara.linzhi.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.Base.BaseBookDetailActivity;
import com.fenlara.linzhi.Base.BaseWebViewActivity;
import com.fenlara.linzhi.Base.BaseWordDetailActivity;
import com.fenlara.linzhi.BookPageActivity.AssortActivity;
import com.fenlara.linzhi.Fragment.ContentFragment;
import com.fenlara.linzhi.Pager.BookHomePager;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.WordsList;
import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4-J6, J8-J10: browsing and reading copybooks, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CopybookJobsTest {

    /**
     * Runs before every test, so the activities a test builds later always find Backend.get()
     * already called.
     */
    @Before
    public void backend() {
        Backend.get();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due in that
     * time, including delayed ones; the fixed 100 ms and 1000 ms waits let posted UI work finish.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * setup() creates, starts, resumes and shows the activity, so its content fragment and book
     * pager are already initialised when this returns.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The book tab's layout on top (the pager adds one each time it is initialised). */
    private static View bookTab(HomeActivity home) {
        // The fragment is found by its tag, and pager 0 is cast to BookHomePager; any other order
        // of pagers would fail this cast.
        ContentFragment content = (ContentFragment) home.getSupportFragmentManager().findFragmentByTag("content_fragment_tag");
        ViewGroup frame = ((BookHomePager) content.pagers.get(0)).contentLayout;
        // Re-initialising the tab (for example through the reconnect button) leaves the old layout
        // in the frame, so callers must call this again to get the new list.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /**
     * The list with the banner header and the first ten books. Each time the tab is initialised online it asks for
     * the ads and the first page (it logs 联网请求广告数据), and each answer of the page sets the list anew, back at
     * its top (it logs 请求数据是否成功): so the list is ready once every page asked for has come.
     */
    private static ListView bookList(View tab) {
        ListView list = tab.findViewById(R.id.book_page_listview);
        // 11 rows are the banner header plus ten books, and comparing the two log counts makes
        // sure no page answer is still on its way to reset the list after this returns.
        Backend.idleUntil(() -> list.getCount() == 11 && logged("请求数据是否成功") == logged("联网请求广告数据"));
        // The extra 100 ms lets the list lay out its rows, so getChildAt(row) finds them.
        idle(100);
        return list;
    }

    private static long logged(String start) {
        // Counts match across every log of the test, not just the latest initialisation, which is
        // why bookList compares two counts instead of expecting a fixed number.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith(start)).count();
    }

    /** Taps the row of the home list (1 = first book) and opens the detail screen it starts. */
    private static BaseBookDetailActivity openBook(int row) {
        HomeActivity home = home();
        ListView list = bookList(bookTab(home));
        // Positions include the header, so row 1 is the first book; getChildAt(row) lines up with
        // the position only while the list sits at its top.
        list.performItemClick(list.getChildAt(row), row, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        BaseBookDetailActivity detail = Robolectric.buildActivity(BaseBookDetailActivity.class, intent).setup().get();
        RecyclerView grid = detail.findViewById(R.id.book_detail_page_recyclerView);
        // The grid's adapter is set only once the book's characters have arrived, so waiting for
        // it means the detail screen has loaded.
        Backend.idleUntil(() -> grid.getAdapter() != null);
        idle(100);
        return detail;
    }

    /** A finger pulling the refresh layout by dy (down > 0, up < 0). */
    private static void pull(View refresh, float dy) {
        // Both the first and the last wait are needed; without the last one the load or refresh
        // started by the release may not have begun.
        idle(1000); // an earlier pull springs back first
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() / 2f;
        // The finger goes down at the centre and moves in ten equal steps, each 10 ms apart; for
        // dy = -600 each step is 60 px, ending 600 px above the start.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // Releasing at the final point is what lets the layout decide between loading more (pulled
        // up) and refreshing (pulled down).
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(1000);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is replaced with a Wi-Fi NetworkInfo that is either
        // connected or disconnected, so the app's checks of the active network see the chosen
        // state.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static String toastText() {
        idle(100);
        // Waits first so a posted toast has been shown, then reads the app's custom toast view;
        // with no toast since the last reset this throws instead of returning.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtCustomToast)).getText().toString();
    }

    private static Intent started(Activity from) {
        // Robolectric returns and removes the next recorded Intent, or null when none was started,
        // so each call consumes one start.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void homeTabListsPagesOfCopybooksAndOpensOne() {
        HomeActivity home = home();
        View tab = bookTab(home);
        ListView list = bookList(tab);
        // Waits until the first book's cover has loaded as a bitmap before any pull.
        Backend.idleUntil(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.book_page_list_imageView)).getDrawable() instanceof BitmapDrawable);
        View refresh = tab.findViewById(R.id.book_page_refreshLayout);
        // Selecting the last book scrolls the list to its end, so the pull up below counts as
        // reaching the bottom.
        list.setSelection(10);
        idle(100);
        pull(refresh, -600);
        // 15 rows are the 11 from before plus 4 more books, the whole remaining page, and the
        // refresh layout then shows its end-of-list text.
        Backend.idleUntil(() -> list.getCount() == 15);
        assertTrue(Backend.texts(refresh).contains("已经到最底了"));
        list.setSelection(0);
        idle(100);
        // Back at the top, a pull down refreshes the list to the first page only, so it returns to
        // 11 rows.
        pull(refresh, 800);
        Backend.idleUntil(() -> list.getCount() == 11);
        // Row 2 is the second book; its 336 of 1000 uploaded characters are used again by the
        // detail tests.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent detail = started(home);
        assertEquals(BaseBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("千字文", detail.getStringExtra("BOOK_TITLE"));
        assertEquals(2, detail.getIntExtra("BOOK_ID", 0));
        assertEquals(1000, detail.getIntExtra("BOOK_TOTAL_WORD", 0));
        assertEquals(336, detail.getIntExtra("BOOK_UPLOAD_WORD", 0));
        assertEquals("http://203.0.113.10:8080/LinZhiApp/books/bookDetailData/2", detail.getStringExtra("BOOK_DETAIL_DATA_URL"));
        assertEquals("http://203.0.113.10:8080/LinZhiApp/img/bookcover/2.png", detail.getStringExtra("BOOK_COVER_URL"));
    }

    @Test
    public void offlineScreensShowNoNetworkAndReconnectRetries() {
        // The network is switched off before home() so the book tab initialises straight into its
        // no-network layout.
        setOnline(false);
        HomeActivity home = home();
        View offline = bookTab(home);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_intent_connection_rl).getVisibility());
        offline.findViewById(R.id.home_b_assort).performClick();
        // The category screen is built from the Intent the button started; the toast checked next
        // comes from that screen.
        Robolectric.buildActivity(AssortActivity.class, started(home)).setup();
        assertEquals("未联网请检查设备后重试", toastText());
        setOnline(true);
        // Clicking reconnect while online hides the old layout's no-network panel and initialises
        // a new layout, so the next line asks bookTab again instead of reusing offline.
        offline.findViewById(R.id.reconnect_button).performClick();
        assertEquals(View.GONE, offline.findViewById(R.id.no_intent_connection_rl).getVisibility());
        ListView list = bookList(bookTab(home));
        // Going offline only after the list loaded makes the detail screen open without a network.
        setOnline(false);
        list.performItemClick(list.getChildAt(1), 1, 0);
        BaseBookDetailActivity detail = Robolectric.buildActivity(BaseBookDetailActivity.class, started(home)).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_intent_connection_rl).getVisibility());
        // Back online, a pull up before any characters came loads nothing; a pull down loads them.
        setOnline(true);
        View refresh = detail.findViewById(R.id.book_detail_page_refreshLayout);
        pull(refresh, -600);
        pull(refresh, 800);
        RecyclerView grid = detail.findViewById(R.id.book_detail_page_recyclerView);
        Backend.idleUntil(() -> grid.getAdapter() != null);
        idle(100);
        // Cells alternate a character and its number, here the first book's first two characters.
        assertEquals(Arrays.asList("永", "1", "和", "2"), Backend.texts(grid).subList(0, 4));
    }

    @Test
    public void bannerShowsTheAdsAndATapOpensItsPage() {
        HomeActivity home = home();
        View tab = bookTab(home);
        bookList(tab);
        LoopViewPager banner = tab.findViewById(R.id.book_page_loop_viewpager);
        Backend.idleUntil(() -> banner.getAdapter() != null);
        // Two ads give two pages and one indicator dot for each.
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, ((CircleIndicator) tab.findViewById(R.id.book_page_circle_indicator)).getChildCount());
        banner.setCurrentItem(1, false);
        // a swipe opens nothing, a tap opens the ad's page
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 50, 0));
        assertNull(started(home));
        // Lets the swipe settle before the page is set again and tapped at a single point.
        idle(1000);
        banner.setCurrentItem(1, false);
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 50, 0));
        Intent web = started(home);
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8080/LinZhiApp/LinZhiAppAd/ad2.html", web.getStringExtra("URL"));
        assertEquals("新课上线：兰亭序逐字精讲", web.getStringExtra("WEB_TITLE"));
    }

    /**
     * Created on first use and kept for the whole test run, so every test shares one port.
     */
    private static HttpServer down;

    /** The app's requests answered 503, as by a server that is down, or again by the replacement. */
    private static void serverDown(boolean isDown) throws Exception {
        if (down == null) {
            // Port 0 binds to any free loopback port, read back later through getAddress().
            down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            down.createContext("/", exchange -> {
                // A length of -1 sends the 503 with no body, then closes the exchange.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            });
            down.start();
        }
        Backend.settle(); // what was asked before goes to the server it was asked of
        // The proxy port decides which server gets the app's HTTP requests: the 503 server while
        // down, Backend's own port otherwise.
        System.setProperty("http.proxyPort", String.valueOf(isDown ? down.getAddress().getPort() : Backend.get().port()));
        Backend.okHttpClient().connectionPool().evictAll(); // no kept-alive connection to the other one
    }

    @Test
    public void serverDownEndsTheAdRequestsAndLoadsTheMissedPageLater() throws Exception {
        // Down before home() so the first ad and page requests fail.
        serverDown(true);
        try {
            HomeActivity home = home();
            View tab = bookTab(home);
            Backend.settle(); // the failed ad request is asked again a few times, then no more
            // The loading panel is hidden once the repeated ad requests have stopped.
            assertEquals(View.GONE, tab.findViewById(R.id.load_pro_view_rl).getVisibility());
            serverDown(false);
            View refresh = tab.findViewById(R.id.book_page_refreshLayout);
            ListView list = tab.findViewById(R.id.book_page_listview);
            // With the server back, a pull down loads the first page that failed.
            pull(refresh, 800);
            Backend.idleUntil(() -> list.getCount() == 11);
            idle(100);
            list.setSelection(10);
            idle(100);
            // The server is down only for this one pull up; the reset makes sure the toast read
            // below is the one this failure raised.
            serverDown(true);
            ShadowToast.reset();
            pull(refresh, -600);
            // serverDown settles first, so the failed request has finished and its toast has been
            // posted before it is read.
            serverDown(false);
            assertEquals("服务器异常，请稍后重试", toastText());
            pull(refresh, -600); // the page that failed, not the one after it
            // 15 = 11 + the 4 books of the page that failed before.
            Backend.idleUntil(() -> list.getCount() == 15);
        } finally {
            // Restores Backend's port even if an assertion failed, so later tests in the same run
            // reach it.
            serverDown(false);
        }
    }

    @Test
    public void scriptStyleTabsListTheirOwnCopybooks() {
        HomeActivity home = home();
        bookTab(home).findViewById(R.id.home_b_assort).performClick();
        AssortActivity assort = Robolectric.buildActivity(AssortActivity.class, started(home)).setup().get();
        ViewGroup tabs = assort.findViewById(R.id.assort_vtb);
        // Each tab shows the style name, a newline and its book count; the wait compares the whole
        // list, so the order matters as well.
        List<String> titles = Arrays.asList("篆书\n2本", "隶书\n3本", "行书\n3本", "草书\n2本", "楷书\n4本");
        Backend.idleUntil(() -> Backend.texts(tabs).equals(titles));
        ViewGroup pages = assort.findViewById(R.id.assort_vtbvp);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        // A one-element array lets the lambda hand back the list it found; every page is scanned
        // because the pager keeps several, and the one with four items is the chosen tab's.
        ListView[] regular = new ListView[1];
        Backend.idleUntil(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                ListView list = pages.getChildAt(i).findViewById(R.id.assort_listview);
                if (list.getCount() == 4) {
                    regular[0] = list;
                }
            }
            return regular[0] != null;
        });
        idle(100);
        regular[0].performItemClick(regular[0].getChildAt(0), 0, 0);
        // The click's start is read from the application's shadow, where it is recorded, rather
        // than from the activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("BOOK_ID", 0));
        BaseBookDetailActivity detail = Robolectric.buildActivity(BaseBookDetailActivity.class, intent).setup().get();
        assertEquals("千字文", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void copybookShowsItsHeaderAndPagedCharacters() {
        BaseBookDetailActivity detail = openBook(2);
        assertEquals("千字文", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.book_page_view_is_uploading).getVisibility());
        // 336 of 1000 characters is 33.6 percent, shown as "33%" without its fraction.
        assertEquals("33%", ((TextView) detail.findViewById(R.id.book_page_tv_upload_percent)).getText().toString());
        Backend.idleUntil(() -> detail.findViewById(R.id.bg_view_loading).getVisibility() == View.GONE
                && ((ImageView) detail.findViewById(R.id.book_detail_page_title)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) detail.findViewById(R.id.book_detail_page_background)).getDrawable() instanceof BitmapDrawable);
        RecyclerView grid = detail.findViewById(R.id.book_detail_page_recyclerView);
        // The first page holds 200 characters; each cell shows a character and its number.
        assertEquals(200, grid.getAdapter().getItemCount());
        List<String> cells = Backend.texts(grid);
        assertEquals(Arrays.asList("天", "1", "地", "2"), cells.subList(0, 4));
        NestedScrollView scroll = detail.findViewById(R.id.scrollView);
        // Scrolling to the end of the content puts the grid at its bottom, which the pull up needs
        // to load more.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle(100);
        View refresh = detail.findViewById(R.id.book_detail_page_refreshLayout);
        pull(refresh, -600);
        // 336 is the book's uploaded count, so after this load the whole book is shown and the
        // end-of-list text appears.
        Backend.idleUntil(() -> grid.getAdapter().getItemCount() == 336 && Backend.texts(refresh).contains("已经到最底了"));
        idle(100);
        cells = Backend.texts(grid);
        assertEquals(Arrays.asList("随", "336"), cells.subList(cells.size() - 2, cells.size()));
        // Position 2 is the third character; the started screen receives that position and the
        // full 336-character list.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent word = started(detail);
        assertEquals(BaseWordDetailActivity.class.getName(), word.getComponent().getClassName());
        assertEquals(2, word.getIntExtra("CLICK_POSITION", -1));
        assertEquals(2, word.getIntExtra("BOOK_ID", 0));
        assertEquals("千字文", word.getStringExtra("BOOK_TITLE"));
        assertTrue(word.getBooleanExtra("BOOK_DETAIL_FLAG", false));
        assertEquals(336, ((List<?>) word.getSerializableExtra("WORD_LIST_BEAN")).size());
        assertEquals("http://203.0.113.10:8080/LinZhiApp/img/word/2-3.png-yblcstyle01", word.getStringExtra("WORD_IMAGE_URL"));
        detail.findViewById(R.id.book_page_button_detail).performClick();
        // The detail button shows a dialog holding the book's description.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Backend.texts(dialog.getWindow().getDecorView()).contains("隋代智永禅师所书千字文，楷法精严，为历代习字范本。"));
    }

    private static void search(BaseBookDetailActivity detail, String keyword) {
        EditText box = detail.findViewById(R.id.book_detail_search_edit_text);
        box.requestFocus();
        shadowOf(detail).setCurrentFocus(box); // Robolectric keeps the activity's focus apart from the views'
        box.setText(keyword);
        // The Enter key going down is what starts the search; nothing else is sent.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchInsideTheCopybookOpensTheFoundCharacter() {
        BaseBookDetailActivity detail = openBook(2);
        search(detail, "玄");
        RecyclerView results = detail.findViewById(R.id.book_detail_page_search_rv);
        Backend.idleUntil(() -> results.getAdapter() != null);
        idle(100);
        // The results list takes the grid's place, so the grid is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.book_detail_page_recyclerView).getVisibility());
        assertEquals(Arrays.asList("玄", "1"), Backend.texts(results));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent word = started(detail);
        assertEquals(BaseWordDetailActivity.class.getName(), word.getComponent().getClassName());
        assertTrue(word.getBooleanExtra("BOOK_SEARCH_IS_ACTION", false));
        assertEquals(1, word.getIntExtra("BOOK_SEARCH_WORDLIST_SIZE", 0));
        assertEquals("千字文", word.getStringExtra("BOOK_SEARCH_TITLE"));
        // The key's trailing 0 selects the first result passed in the Intent.
        assertEquals("玄", ((WordsList.DataBean) word.getSerializableExtra("BOOK_SEARCH_WORD_DATA0")).getWord());
    }

    @Test
    public void searchRefusesNonSingleCharactersAndShowsNotFound() {
        BaseBookDetailActivity detail = openBook(2);
        // Both the empty text and the two-character text get the same toast; the reset in between
        // makes the second read fail unless a new toast was shown.
        search(detail, "");
        assertEquals("请输入单字进行查询", toastText());
        ShadowToast.reset();
        search(detail, "天地");
        assertEquals("请输入单字进行查询", toastText());
        RecyclerView results = detail.findViewById(R.id.book_detail_page_search_rv);
        // A refused search never sets the results adapter.
        assertNull(results.getAdapter());
        search(detail, "羲");
        View notFound = detail.findViewById(R.id.image_view_search_not_find);
        Backend.idleUntil(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
        // Cancel hides the not-found image and shows the grid again.
        detail.findViewById(R.id.book_detail_search_button_cancle).performClick();
        assertEquals(View.GONE, notFound.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.book_detail_page_recyclerView).getVisibility());
    }

    @Test
    public void favouriteIsAddedAndRemovedInTheReplacement() {
        String phone = "13700080810";
        // Registers, then logs in through Backend.post, and hands the login's data object to
        // Backend.logIn so the app sees a logged-in user.
        Backend.post("/LinZhiApp/user/registerByPhone", "userKey", phone, "userPhone", phone, "userName", "h8", "password", "abc12345", "registerType", "4");
        JSONObject user = Backend.post("/LinZhiApp/user/loginBySMSCode", "userPhone", phone).getJSONObject("data");
        Backend.logIn(user);
        String favor = "/LinZhiApp/favor/isFavor";
        // Name and value pairs for asking Backend directly whether book 1 is a favourite of this
        // user.
        String[] who = {"userId", String.valueOf(user.getIntValue("id")), "userKey", phone, "bookId", "1"};
        BaseBookDetailActivity detail = openBook(1);
        View button = detail.findViewById(R.id.book_detail_page_button_favor);
        TextView state = detail.findViewById(R.id.favor_tv);
        // The button becomes clickable only once the favourite state is known, so clicking before
        // that would be lost.
        Backend.idleUntil(button::isClickable);
        assertEquals("未收藏", state.getText().toString());
        button.performClick();
        Backend.idleUntil(() -> "已收藏".equals(state.getText().toString()));
        assertEquals("收藏成功", toastText());
        // Backend's own answer confirms that the change reached it, not only the label.
        assertEquals(Boolean.TRUE, Backend.post(favor, who).getBoolean("data"));
        button.performClick();
        Backend.idleUntil(() -> "未收藏".equals(state.getText().toString()));
        assertEquals("取消收藏", toastText());
        assertEquals(Boolean.FALSE, Backend.post(favor, who).getBoolean("data"));
    }

    @Test
    public void favouriteWhenLoggedOutAsksToLogIn() {
        // No logIn here, so the favourite button answers with the log-in toast instead of changing
        // state.
        BaseBookDetailActivity detail = openBook(1);
        assertEquals("未收藏", ((TextView) detail.findViewById(R.id.favor_tv)).getText().toString());
        detail.findViewById(R.id.book_detail_page_button_favor).performClick();
        assertEquals("请登录获取更多内容", toastText());
    }
}
