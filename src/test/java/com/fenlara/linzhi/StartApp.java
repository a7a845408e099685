/*
 * Runs one launch end to end as a single test. Each screen is built by class name from the intent
 * the previous screen started, the main looper is run once, and the screen's visible texts are
 * printed. The only assertions are that each next intent exists; otherwise a failure shows as an
 * exception or as the 15-second wait in Backend running out.
 */
package com.fenlara.linzhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host (README): the backend replacement on loopback with the proxy setting pointed at it,
 * then Android's part played by Robolectric: LinZhiApplication, the manifest's launcher activity, and the path
 * Splash, privacy consent, Guide, Home. It prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The backend and proxy properties must be in place before the first activity is built,
        // since screens send requests during setup.
        Backend.get();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        // The consent dialog is the latest one shown during the splash's setup; clicking agree is
        // what leads the splash to start the next activity.
        Dialog consent = ShadowDialog.getLatestDialog();
        print("Privacy consent", consent.getWindow().getDecorView());
        consent.findViewById(R.id.user_privacy_and_serv_button_agree).performClick();

        Activity guide = open(shadowOf(splash).getNextStartedActivity());
        ViewPager pages = guide.findViewById(R.id.guide_viewpager);
        // Page 1 was already printed by open, so the loop starts at index 1 and labels the pages
        // from 2.
        for (int i = 1; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i, false);
            // An always-true condition still runs the looper once, so the newly selected page lays
            // out before its texts are read.
            Backend.idleUntil(() -> true);
            print(guide.getClass().getSimpleName() + " page " + (i + 1), guide.getWindow().getDecorView());
        }
        guide.findViewById(R.id.start_button).performClick();

        Activity home = open(shadowOf(guide).getNextStartedActivity());
        ListView videos = home.findViewById(R.id.video_page_listview);
        // The home list fills from a backend answer, so printing waits until at least one row
        // exists.
        Backend.idleUntil(() -> videos.getChildCount() > 0);
        print(home.getClass().getSimpleName(), home.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        // Taking the class from the intent's component lets one helper open whichever screen the
        // previous one chose.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Backend.idleUntil(() -> true);
        print(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen + " ==");
        for (String text : Backend.texts(root)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
