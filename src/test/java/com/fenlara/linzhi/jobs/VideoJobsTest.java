/*
 * Robolectric tests that drive the app's video screens against Backend. They cover the home video
 * tab list and its click counter, a free course page with its description dialog and playing
 * episode screen (including rotation), login and purchase gating on a paid course, and the
 * purchased-courses screen with its empty state and pull-to-refresh. Every test starts from a
 * HomeActivity built after the stored session is cleared. Helpers open the tabs, open a course,
 * sign in a new phone account and read click counts and toast text. Asynchronous replies are
 * awaited with Backend.idleUntil, and settle advances the main looper between UI steps so views
 * are read only after queued work has run.
 */
package com.fenlara.linzhi.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.Base.BaseVideoActivity;
import com.fenlara.linzhi.Base.BaseVideoDetailActivity;
import com.fenlara.linzhi.CustomLayout.media.IjkVideoView;
import com.fenlara.linzhi.MyPageActivity.IsBuyVideoActivity;
import com.fenlara.linzhi.MyPageActivity.LoginAndRegisterActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 the video tab, J16 a course and its videos, J17 the purchased courses. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * Counter added into each generated phone number, so two logins in one JVM differ even when
     * they read the same clock value.
     */
    private static final AtomicInteger USERS = new AtomicInteger();
    private HomeActivity home;

    /**
     * Runs before each test: touches Backend, clears the session, builds HomeActivity through
     * setup() (create, start, resume) and settles the looper so the first screen's queued work is
     * done.
     */
    @Before
    public void openHome() {
        Backend.get();
        // PreferenceHelper keeps its SharedPreferences across tests in one JVM: start signed out.
        SessionStore.clear();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
    }

    @Test
    public void videoTabListsCoursesAndATapCountsAClickAndOpensIt() {
        ListView list = videoTab();
        assertEquals(5, list.getAdapter().getCount());
        // Read from Backend before the tap because the count grows with every tap in the JVM, so
        // the row's expected text must use the current value; if it is 7, the row shows "7" and,
        // after the tap, the waits below expect 8.
        int clicks = clicks(2);
        assertEquals(Arrays.asList("兰亭序逐字精讲", "¥99", "24个视频", String.valueOf(clicks)), Backend.texts(list.getChildAt(1)));
        assertTrue(Backend.texts(list.getChildAt(0)).containsAll(Arrays.asList("楷书入门：基本笔画", "免费")));

        // Row 1 is the course whose id is 2, which the Intent extras below must carry.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent course = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseVideoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("兰亭序逐字精讲", course.getStringExtra("VIDEO_TITLE"));
        assertEquals(2, course.getIntExtra("VIDEO_ID", 0));
        // Two waits in order: first the backend must have recorded the click, then the list row
        // must be redrawn with the new count.
        Backend.idleUntil(() -> clicks(2) == clicks + 1);
        Backend.idleUntil(() -> Backend.texts(list.getChildAt(1)).contains(String.valueOf(clicks + 1)));
    }

    @Test
    public void freeCourseShowsItselfAndPlaysInTheDetailScreen() {
        BaseVideoActivity course = openCourse(0);
        // The cover image arrives asynchronously, so the texts are only checked once a drawable is
        // set.
        Backend.idleUntil(() -> ((ImageView) course.findViewById(R.id.video_cover)).getDrawable() != null);
        assertTrue(Backend.texts(course.getWindow().getDecorView()).containsAll(Arrays.asList(
                "楷书入门：基本笔画", "临池书院", "免费", "12个视频", "从点横竖撇捺讲起的楷书入门课。")));
        course.findViewById(R.id.video_describe).performClick();
        settle();
        // The description opens as a dialog, and the latest dialog is the one this click made.
        Dialog describe = ShadowDialog.getLatestDialog();
        assertTrue(Backend.texts(describe.getWindow().getDecorView()).containsAll(Arrays.asList(
                "楷书入门：基本笔画", "从点横竖撇捺讲起的楷书入门课。", "每节一个笔画，配合千字文练习。", "先求平正，再追险绝。")));
        describe.dismiss();

        ListView videos = course.findViewById(R.id.video_detail_listview);
        assertEquals(12, videos.getAdapter().getCount());
        // Episodes are listed as labels, and course 1 has 12 of them.
        assertEquals("第1集", videos.getAdapter().getItem(0));
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent play = shadowOf(course).getNextStartedActivity();
        String path = play.getStringExtra("VIDEO_PATH");
        // The play path carries the course id (1) and the episode number (1) of the tapped row.
        assertEquals("http://203.0.113.10:8080/LinZhiApp/video/1/1.mp4", path);

        // ShadowMediaPlayer only prepares sources that have registered media info; here the
        // duration is 60000 ms and the preparation delay is 10 ms, so the 50 ms idle below is long
        // enough for the player to be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 10));
        ActivityController<BaseVideoDetailActivity> detail = Robolectric.buildActivity(BaseVideoDetailActivity.class, play).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        IjkVideoView video = detail.get().findViewById(R.id.video);
        assertTrue(video.isPlaying());

        // Rotation: landscape fills the screen, portrait is 16:9 at full width; the player stays.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange reapplies the new qualifiers to the same activity, so the video view
        // read before rotation is still the one on screen.
        detail.configurationChange();
        Display display = detail.get().getWindowManager().getDefaultDisplay();
        assertEquals(display.getWidth(), video.getLayoutParams().width);
        assertEquals(display.getHeight(), video.getLayoutParams().height);
        int landWidth = video.getLayoutParams().width;
        RuntimeEnvironment.setQualifiers("+port");
        detail.configurationChange();
        // Portrait height is derived from width: for a width of 480 the height must be 480 * 9 /
        // 16 = 270.
        assertEquals(video.getLayoutParams().width * 9 / 16, video.getLayoutParams().height);
        assertTrue(video.getLayoutParams().width < landWidth);
        assertTrue(video.isPlaying());
    }

    @Test
    public void paidCoursePlaysOnlyForAUserWhoBoughtIt() {
        BaseVideoActivity course = openCourse(1);
        assertTrue(Backend.texts(course.getWindow().getDecorView()).containsAll(Arrays.asList("兰亭序逐字精讲", "¥99", "24个视频")));
        ListView videos = course.findViewById(R.id.video_detail_listview);

        // Stage one, signed out: the first episode is refused with the login toast and the login
        // screen is started.
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        settle();
        assertEquals("请登录获取更多内容", toast());
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());

        String phone = login();
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        // Signed in but not a buyer: the check goes to the backend, so the test waits for the
        // refusal toast and then confirms nothing was started.
        Backend.idleUntil(() -> "购买课程后才能观看".equals(toast()));
        assertNull(shadowOf(course).getNextStartedActivity());

        // Records a purchase of course id 2, the course opened from row 1.
        assertTrue(Backend.get().recordPurchase(phone, 2));
        videos.performItemClick(videos.getChildAt(2), 2, 2);
        // peek leaves the Intent queued so getNextStartedActivity can take it; the third row's
        // path carries course 2 and episode 3.
        Backend.idleUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
        Intent play = shadowOf(course).getNextStartedActivity();
        assertEquals(BaseVideoDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8080/LinZhiApp/video/2/3.mp4", play.getStringExtra("VIDEO_PATH"));
    }

    @Test
    public void purchasedCoursesNeedLoginListRefreshAndOpen() {
        // Signed out, the purchased-courses screen shows the login toast, finishes itself and
        // starts the login screen.
        Intent open = myTabCacheRow();
        IsBuyVideoActivity loggedOut = Robolectric.buildActivity(IsBuyVideoActivity.class, open).setup().get();
        settle();
        assertEquals("请登录获取更多内容", toast());
        assertTrue(loggedOut.isFinishing());
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        String phone = login();
        IsBuyVideoActivity bought = Robolectric.buildActivity(IsBuyVideoActivity.class, myTabCacheRow()).setup().get();
        View empty = bought.findViewById(R.id.empty_state_rl);
        // With no purchases, the backend reply turns on the empty-state layout.
        Backend.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("还没有购买的视频"), Backend.texts(empty));

        assertTrue(Backend.get().recordPurchase(phone, 4));
        View refresh = bought.findViewById(R.id.user_buy_video_page_refreshLayout);
        // After buying course 4, only a pull gesture reloads the list; the wait needs one row and
        // the empty state hidden.
        pull(refresh);
        ListView list = bought.findViewById(R.id.user_buy_video_page_listview);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && empty.getVisibility() == View.GONE);
        // Settles so the single row is laid out before getChildAt reads it.
        settle();
        assertTrue(Backend.texts(list.getChildAt(0)).containsAll(Arrays.asList("书谱导读", "20个视频")));

        int clicks = clicks(4);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent course = shadowOf(bought).getNextStartedActivity();
        assertEquals(BaseVideoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(4, course.getIntExtra("VIDEO_ID", 0));
        assertEquals("书谱导读", course.getStringExtra("VIDEO_TITLE"));
        Backend.idleUntil(() -> clicks(4) == clicks + 1);
    }

    /**
     * Opens the video tab, waits for a non-empty adapter, then settles so rows exist as children
     * for getChildAt.
     */
    private ListView videoTab() {
        home.findViewById(R.id.bottom_navigation_video).performClick();
        ListView list = home.findViewById(R.id.video_page_listview);
        Backend.idleUntil(() -> list.getAdapter().getCount() > 0);
        settle();
        return list;
    }

    /**
     * Taps the row at the given position and builds the started BaseVideoActivity from the home
     * activity's Intent.
     */
    private BaseVideoActivity openCourse(int row) {
        ListView list = videoTab();
        list.performItemClick(list.getChildAt(row), row, row);
        BaseVideoActivity course = Robolectric.buildActivity(BaseVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return course;
    }

    /**
     * Opens the "my" tab and taps its cache row, returning the Intent that tap starts without
     * building the screen.
     */
    private Intent myTabCacheRow() {
        home.findViewById(R.id.bottom_navigation_my).performClick();
        settle();
        home.findViewById(R.id.setpage_cache_button).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** A pull down on the refresh layout, as a finger makes it. */
    private static void pull(View view) {
        // Down at y 10, then 20 moves every 50 px to y 1000 with event times rising by the same
        // amount, then up at 1000 after 1100 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /** Registers a fresh phone account with the replacement and keeps it as the signed-in user, as a login does. */
    private static String login() {
        // Example: clock bucket 123 and counter 1 give 15510100000 + 246 + 1 = 15510100247; the
        // largest bucket (49999) adds 99998, so the number stays 11 digits.
        String phone = String.valueOf(15510100000L + (System.nanoTime() / 1000 % 50000) * 2 + USERS.incrementAndGet());
        JSONObject reply = Backend.post("/LinZhiApp/user/registerByPhone", "userPhone", phone, "password", "video2024");
        // On failure the whole reply is the assertion message.
        assertTrue(reply.toJSONString(), reply.getBooleanValue("success"));
        Backend.logIn(reply.getJSONObject("data"));
        return phone;
    }

    /** The click count the replacement holds for a course. */
    static int clicks(int videoId) {
        // Scans the course list reply for the matching id and returns its clickRate; a missing id
        // fails the test.
        JSONObject reply = Backend.post("/LinZhiApp/video_list/getVideoList");
        for (Object video : reply.getJSONArray("data")) {
            if (((JSONObject) video).getIntValue("id") == videoId) {
                return ((JSONObject) video).getIntValue("clickRate");
            }
        }
        throw new AssertionError("no course " + videoId);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; otherwise all texts of the toast's view joined into
        // one string.
        return toast == null ? null : String.join("", Backend.texts(toast.getView()));
    }

    private static void settle() {
        // Advances the main looper by 100 ms so posted UI work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
