package com.fenlara.linzhi.CustomLayout.CustomSwipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView of SwipeView rows. At most one row is open: a touch that starts on any other row
 * closes it.
 */
public class SwipeListView extends ListView {
    //当前展开菜单的行，没有则为null
    public static SwipeView currentItemView;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && currentItemView != null) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position == INVALID_POSITION
                    || getChildAt(position - getFirstVisiblePosition()) != currentItemView) {
                currentItemView.shrink();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
