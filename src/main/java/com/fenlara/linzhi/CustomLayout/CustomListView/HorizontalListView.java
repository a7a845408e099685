/*
 * Lays out every adapter row side by side at its natural width and scrolls the strip by changing
 * scrollX, kept between 0 and the content width minus the view width. Adapter changes set
 * dataChanged, and the next onMeasure or onLayout rebuilds all children from the adapter with no
 * view recycling. Drags, flings and taps go through one GestureDetector, and a Scroller drives
 * flings frame by frame in computeScroll. onInterceptTouchEvent takes horizontal drags away from
 * the rows once they pass the touch slop.
 */
package com.fenlara.linzhi.CustomLayout.CustomListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List that lays its adapter's rows out left to right and scrolls sideways by drag or fling. A tap
 * on a row reports it to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Starts true so the first measure pass builds the rows; any adapter change sets it again.
     */
    private boolean dataChanged = true;
    /**
     * Total width of all rows plus horizontal padding, set in onLayout. maxScroll and clamp depend
     * on it, so both return 0 before the first layout.
     */
    private int contentWidth;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private float downX;
    private int touchSlop;

    /**
     * onChanged keeps the current scroll, which onLayout then clamps to the new width.
     * onInvalidated resets to the start.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            scrollTo(0, 0);
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling when the finger lands. Returning true lets the detector
                // report the scroll, fling and tap that follow.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so moving the finger left gives
                // a positive value and scrolls further right. For example, scrollX 100 with
                // distanceX 15 becomes 115, then is clamped.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling has negative velocity but must
                // increase scrollX. The fling range is 0 to maxScroll, and computeScroll animates
                // it.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds scrollX to turn the tap into content coordinates, where the children are
                // laid out. For example, a tap at 50 with scrollX 300 checks x = 350. Child index
                // equals adapter position because rebuildChildren adds one child per position in
                // order.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its later changes no longer rebuild this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        dataChanged = true;
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // This list keeps no selection state.
        return null;
    }

    /**
     * Scrolls so that the row at position starts at the left edge, as far as the content allows.
     */
    @Override
    public void setSelection(int position) {
        // Child count equals the adapter count after a rebuild. Positions out of range, or any
        // position before the first build, are ignored.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(clamp(getChildAt(position).getLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilds here so the measure pass sees the adapter's current rows.
        if (dataChanged) {
            rebuildChildren();
        }
        // Children get the parent height minus vertical padding as an upper bound, or an
        // unspecified height if the parent gives none. Their width is always unspecified, so each
        // row takes its natural width.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The height is the tallest row plus padding, resolved against the spec. The width is
        // always the full spec size.
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    private void rebuildChildren() {
        // The in-layout variants add and remove views without requesting another layout, which
        // would otherwise loop, since this runs during measure or layout. Passing null to getView
        // means every row is newly created.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Rows without their own params wrap their width and fill the height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        dataChanged = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Covers an adapter change that arrives between measure and layout. The rebuilt rows are
        // measured at the exact size already given, so they have measured sizes before placement.
        if (dataChanged) {
            rebuildChildren();
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        // Rows sit edge to edge from the left padding. For example, widths 100 and 150 with 10px
        // padding on both sides put the rows at 10 and 110, and contentWidth becomes 270.
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
        // Clamps again so that content which shrank does not leave blank space past its end.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int maxScroll() {
        // For example, contentWidth 270 in a 200px view allows 70px of scrolling. Content narrower
        // than the view allows none.
        return Math.max(0, contentWidth - getWidth());
    }

    private int clamp(int scrollX) {
        return Math.max(0, Math.min(scrollX, maxScroll()));
    }

    @Override
    public void computeScroll() {
        // Advances the fling one frame and asks for the next until the Scroller is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * A sideways drag is taken from the rows, so a row's own click handling doesn't stop scrolling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // The down event is passed to the detector here because, once a move is
                // intercepted, the detector still needs the down for its scroll distances.
                gestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    // Stops ancestors, such as a vertical scroller, from taking over the gesture.
                    // Returning true routes the rest of it to onTouchEvent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
