/*
 * Drives the launch path through Robolectric: the splash screen's consent dialog, the guide pager,
 * the countdown on later launches, and the home screen's bottom navigation. Tests build activities
 * with start and assert on the queued started component, on whether an activity is finishing, and
 * on the "strat_main" flag in BoolPrefs, which the guide writes and the splash screen reads. start
 * here does not wait on Backend, so tests idle the main looper themselves where timing matters.
 */
package com.fenlara.linzhi.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenlara.linzhi.Activity.GuideActivity;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Activity.SplashActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.Base.BaseWebViewActivity;
import com.fenlara.linzhi.CustomLayout.noScrollViewPager.NoScrollViewPager;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.uitls.BoolPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 first launch, J2 the guide, J3 a later launch, and the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void backend() {
        Backend.get();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; nothing runs after
        // that.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstLaunchAgreeingToPrivacyOpensTheGuide() {
        // With no first-run flag stored, the splash screen shows the consent dialog and keeps the
        // skip button invisible.
        SplashActivity splash = start(SplashActivity.class, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals(android.view.View.INVISIBLE, splash.findViewById(R.id.button_jump).getVisibility());
        consent.findViewById(R.id.user_privacy_and_serv_button_agree).performClick();
        // Agreeing starts the guide and finishes the splash screen.
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentLinksOpenTheirPagesAndRefusingClosesTheApp() {
        SplashActivity splash = start(SplashActivity.class, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.user_privacy_and_serv_servtext).performClick();
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("URL").endsWith("/app/web/user_agreement.html"));
        // Back closes the page.
        BaseWebViewActivity page = start(BaseWebViewActivity.class, agreement);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        consent.findViewById(R.id.user_privacy_and_serv_privacytext).performClick();
        assertTrue(shadowOf(splash).getNextStartedActivity().getStringExtra("URL").endsWith("/app/web/privacy_policy.html"));
        // Opening either link leaves the splash screen running; only the reject button finishes
        // it, and it starts no activity.
        assertFalse(splash.isFinishing());

        consent.findViewById(R.id.user_privacy_and_serv_button_reject).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void guideStoresTheFirstRunFlagAndOpensHome() {
        GuideActivity guide = start(GuideActivity.class, null);
        ViewPager pages = guide.findViewById(R.id.guide_viewpager);
        // The pager and the dot row must have the same count, four in this case.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) guide.findViewById(R.id.linear_point_group)).getChildCount());
        // Jumps to the last page without animation, then idles the looper so the page change
        // settles before the start button is clicked.
        pages.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.start_button).performClick();

        assertTrue(guide.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BoolPrefs.getBoolean(RuntimeEnvironment.getApplication(), "strat_main"));
        // The splash screen reads the flag under the name the guide stored it under: no consent dialog now.
        start(SplashActivity.class, null);
        // No dialog has been shown earlier in this test, so a null result proves the splash screen
        // skipped the consent dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterLaunchCountsDownAndSkipsToHome() {
        // Storing the flag directly puts the splash screen on the later-launch path with its
        // countdown.
        BoolPrefs.putBoolean(RuntimeEnvironment.getApplication(), "strat_main", true);
        SplashActivity splash = start(SplashActivity.class, null);
        Button skip = splash.findViewById(R.id.button_jump);
        // The skip label must read the countdown text followed by a number of seconds from 1 to 3.
        assertTrue(skip.getText().toString(), skip.getText().toString().trim().matches("跳过 [1-3]s"));
        skip.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        SplashActivity waited = start(SplashActivity.class, null);
        // Idling 4 seconds lets the countdown run out, so home opens without any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(HomeActivity.class.getName(), shadowOf(waited).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeBottomNavigationSwitchesTheTabs() {
        HomeActivity home = start(HomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        NoScrollViewPager pages = home.findViewById(R.id.content_fragment_vp);
        BottomNavigationView navigation = home.findViewById(R.id.content_fragement_bottom_navigation);
        // The tabs map to pages 0, 1 and 2, and choosing the first tab again returns the pager to
        // page 0.
        assertEquals(0, pages.getCurrentItem());
        navigation.findViewById(R.id.bottom_navigation_video).performClick();
        assertEquals(1, pages.getCurrentItem());
        navigation.findViewById(R.id.bottom_navigation_my).performClick();
        assertEquals(2, pages.getCurrentItem());
        navigation.findViewById(R.id.bottom_navigation_book).performClick();
        assertEquals(0, pages.getCurrentItem());
    }
}
