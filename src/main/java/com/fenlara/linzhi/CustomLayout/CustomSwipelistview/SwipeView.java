/*
 * A list row whose content fills the width while a remove button sits just past its right edge.
 * Sliding is this view's scrollX, kept between 0 and menuWidth. Touch handling intercepts
 * horizontal drags, follows the finger, and on release snaps the row open or closed with a
 * Scroller. Open rows are recorded in the static SwipeListView.currentItemView, which open sets
 * and shrink clears, so the list can close them. The OnSlideListener receives status 0, 1 or 2 at
 * each change.
 */
package com.fenlara.linzhi.CustomLayout.CustomSwipelistview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Scroller;

import com.fenlara.linzhi.R;

/**
 * List row whose content slides left to reveal a remove button (id remove_bool_button) behind its
 * right edge. Released past half the button's width it opens, otherwise it closes.
 */
public class SwipeView extends ViewGroup {
    /**
     * These values are the statuses passed to OnSlideListener.onSlide.
     */
    private static final int SLIDE_STATUS_OFF = 0;
    private static final int SLIDE_STATUS_START_SCROLL = 1;
    private static final int SLIDE_STATUS_ON = 2;

    private View contentView;
    private ImageButton removeButton;
    /**
     * 80dp, used as both the button width and the maximum scroll.
     */
    private int menuWidth;
    private Scroller scroller;
    private OnSlideListener onSlideListener;
    private int touchSlop;
    /**
     * downX and downY mark where the gesture started, for the slop tests. lastX is the previous x,
     * used for incremental scrolling.
     */
    private float downX, downY, lastX;
    private boolean dragging;

    public SwipeView(Context context) {
        super(context);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuWidth = (int) (80 * getResources().getDisplayMetrics().density);
        removeButton = new ImageButton(context);
        // A resource id lets callers find the button with findViewById.
        removeButton.setId(R.id.remove_bool_button);
        removeButton.setImageResource(android.R.drawable.ic_menu_delete);
        removeButton.setBackgroundColor(Color.parseColor("#E94F4F"));
        addView(removeButton);
    }

    /**
     * Replaces any earlier content. Inserting it at index 0 keeps the button as the last child.
     */
    public void setContentItemView(View contentView) {
        if (this.contentView != null) {
            removeView(this.contentView);
        }
        this.contentView = contentView;
        addView(contentView, 0);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    /**
     * Slides the row back so the remove button is hidden again.
     */
    public void shrink() {
        // Animates only when the row is displaced, but OFF is still reported on every call,
        // including when the row is already closed.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
        // Clears the shared record only if it points to this row, so closing one row never erases
        // another row's record.
        if (SwipeListView.currentItemView == this) {
            SwipeListView.currentItemView = null;
        }
        notifySlide(SLIDE_STATUS_OFF);
    }

    private void open() {
        smoothScrollTo(menuWidth);
        // Recording this row lets SwipeListView close it when a touch starts on a different row.
        SwipeListView.currentItemView = this;
        notifySlide(SLIDE_STATUS_ON);
    }

    private void notifySlide(int status) {
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, status);
        }
    }

    private void smoothScrollTo(int x) {
        // Animates over 200ms from the current offset. For example, scrollX 30 with target 80
        // scrolls by 50.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            LayoutParams params = contentView.getLayoutParams();
            // Only a positive fixed height is used exactly. MATCH_PARENT, WRAP_CONTENT and missing
            // params all measure the content at its natural height.
            int childHeightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            height = contentView.getMeasuredHeight();
        }
        // The button always gets menuWidth and the content's height, which is 0 when there is no
        // content.
        removeButton.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (contentView != null) {
            contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        }
        // Placed at x = width, the button is off-screen until scrollX pulls it into view.
        removeButton.layout(width, 0, width + menuWidth, removeButton.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Catches a row that is still snapping, so it stays where the finger found it.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Intercepts only when the horizontal movement passes the slop and exceeds the
                // vertical one. For example, slop 16 with dx 20 and dy 5 intercepts, while dy 25
                // leaves the gesture to the list.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startDrag(ev.getX());
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        // Keeps the ListView from taking the gesture as a vertical scroll while the row is
        // dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        notifySlide(SLIDE_STATUS_START_SCROLL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                // Claims the gesture when no child consumed the down, so move and up events keep
                // arriving.
                return true;
            case MotionEvent.ACTION_MOVE:
                // On this path only the slop is checked, not the ratio to vertical movement.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    startDrag(event.getX());
                }
                if (dragging) {
                    // Moving the finger left makes lastX minus x positive, which slides the
                    // content left. The result is clamped to [0, menuWidth].
                    int scrollX = getScrollX() + (int) (lastX - event.getX());
                    scrollTo(Math.max(0, Math.min(scrollX, menuWidth)), 0);
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Snaps by the halfway point. For example, with menuWidth 240 a release at 121
                    // opens the row and one at 120 closes it.
                    if (getScrollX() > menuWidth / 2) {
                        open();
                    } else {
                        shrink();
                    }
                } else if (getScrollX() != 0) {
                    shrink();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
