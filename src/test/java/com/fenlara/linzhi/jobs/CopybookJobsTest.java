package com.fenlara.linzhi.jobs;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.Base.BaseBookDetailActivity;
import com.fenlara.linzhi.Fragment.ContentFragment;
import com.fenlara.linzhi.Pager.BookHomePager;
import com.fenlara.linzhi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J4-J6, J8-J10: browsing and reading copybooks. */
@RunWith(RobolectricTestRunner.class)
public class CopybookJobsTest {

    @Before
    public void backend() {
        Backend.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The home tab's layout on top (the pager adds one per onInit). */
    private static View bookTab(HomeActivity home) {
        ContentFragment content = (ContentFragment) home.getSupportFragmentManager().findFragmentByTag("content_fragment_tag");
        ViewGroup frame = ((BookHomePager) content.pagers.get(0)).contentLayout;
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /** A finger pulling the refresh layout by dy (down > 0, up < 0). */
    private static void pull(View refresh, float dy) {
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    @Test
    public void homeTabListsPagesOfCopybooks() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View tab = bookTab(home);
        ListView list = tab.findViewById(R.id.book_page_listview);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getCount() == 11);
        idle();
        View refresh = tab.findViewById(R.id.book_page_refreshLayout);
        System.out.println("refresh " + refresh.getWidth() + "x" + refresh.getHeight() + " list " + list.getHeight() + " children " + list.getChildCount());
        list.setSelection(10);
        idle();
        System.out.println("canScroll " + list.canScrollVertically(1) + " first " + list.getFirstVisiblePosition());
        pull(refresh, -600);
        Backend.idleUntil(() -> list.getCount() == 15);
        idle();
        System.out.println(Backend.texts(refresh));
        pull(refresh, 800);
        Backend.idleUntil(() -> list.getCount() == 11);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        System.out.println(detail.getExtras());
    }
}
