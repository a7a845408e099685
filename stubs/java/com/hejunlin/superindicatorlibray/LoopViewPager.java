// Stand-in for SuperIndicator 1.0.3 (com.hejunlin.superindicatorlibray.LoopViewPager), written from this app's
// calls: a ViewPager whose pages wrap around (the adapter is wrapped with a copy of the last page before the first
// and of the first after the last), that can advance by itself, and that reports every touch it dispatches.
// Its public positions (getCurrentItem, setCurrentItem, page-change listeners, getAdapter) are the app adapter's.
package com.hejunlin.superindicatorlibray;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class LoopViewPager extends ViewPager {
    private static final long LOOP_INTERVAL_MS = 3000;

    /** Told of every touch event before the pager handles it. */
    public interface OnDispatchTouchEventListener {
        void onDispatchKeyEvent(MotionEvent ev);
    }

    private PagerAdapter realAdapter;
    private LoopAdapter loopAdapter;
    private OnDispatchTouchEventListener dispatchListener;
    private boolean looping;
    private boolean fixing;
    private int scrollState = SCROLL_STATE_IDLE;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<OnPageChangeListener, OnPageChangeListener> wrapped =
            new HashMap<OnPageChangeListener, OnPageChangeListener>();

    private final DataSetObserver realObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (loopAdapter != null) {
                loopAdapter.notifyDataSetChanged();
            }
        }
    };

    /** After settling on a copy at either end, jump without animation to the page it copies. */
    private final Runnable fixEdge = new Runnable() {
        @Override
        public void run() {
            if (!wrapping()) {
                return;
            }
            int cur = LoopViewPager.super.getCurrentItem();
            int n = realAdapter.getCount();
            if (cur == 0 || cur == n + 1) {
                fixing = true;
                LoopViewPager.super.setCurrentItem(cur == 0 ? n : 1, false);
                fixing = false;
            }
        }
    };

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (!looping) {
                return;
            }
            if (wrapping()) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, LOOP_INTERVAL_MS);
        }
    };

    private final OnPageChangeListener edgeWatcher = new SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (scrollState == SCROLL_STATE_IDLE) {
                handler.post(fixEdge);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (state == SCROLL_STATE_IDLE) {
                handler.post(fixEdge);
            }
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(edgeWatcher);
    }

    private boolean wrapping() {
        return realAdapter != null && realAdapter.getCount() > 1;
    }

    /** Inner (wrapped) position to the app adapter's position. */
    private int toReal(int inner) {
        if (!wrapping()) {
            return inner;
        }
        int n = realAdapter.getCount();
        return ((inner - 1) % n + n) % n;
    }

    /** App adapter's position to the inner one; one step past either end goes to the copy there. */
    private int toInner(int item) {
        if (!wrapping()) {
            return item;
        }
        int n = realAdapter.getCount();
        int cur = super.getCurrentItem();
        if (item == n && cur == n) {
            return n + 1;
        }
        if (item == -1 && cur == 1) {
            return 0;
        }
        return (item % n + n) % n + 1;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (realAdapter != null) {
            realAdapter.unregisterDataSetObserver(realObserver);
        }
        realAdapter = adapter;
        loopAdapter = adapter == null ? null : new LoopAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(realObserver);
        }
        super.setAdapter(loopAdapter);
        if (wrapping()) {
            fixing = true;
            super.setCurrentItem(1, false);
            fixing = false;
        }
    }

    /** The adapter the app set, not the wrapping one. */
    @Override
    public PagerAdapter getAdapter() {
        return realAdapter;
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toInner(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInner(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener w = new RealPositionListener(listener);
        wrapped.put(listener, w);
        super.addOnPageChangeListener(w);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener w = wrapped.remove(listener);
        if (w != null) {
            super.removeOnPageChangeListener(w);
        }
    }

    /** Turns the automatic advance to the next page (every few seconds) on or off. */
    public void setLooperPic(boolean loop) {
        looping = loop;
        handler.removeCallbacks(advance);
        if (loop) {
            handler.postDelayed(advance, LOOP_INTERVAL_MS);
        }
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        dispatchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchListener != null) {
            dispatchListener.onDispatchKeyEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (looping) {
            handler.removeCallbacks(advance);
            handler.postDelayed(advance, LOOP_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    /** Hands page changes on with the app adapter's positions; the jump between a copy and its page is not news. */
    private class RealPositionListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        RealPositionListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            if (!fixing) {
                listener.onPageSelected(toReal(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** The app adapter with a copy of its last page in front and of its first page behind. */
    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int n = realAdapter.getCount();
            return n > 1 ? n + 2 : n;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return realAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            realAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            realAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            realAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            realAdapter.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            int p = realAdapter.getItemPosition(object);
            return p >= 0 && wrapping() ? p + 1 : p;
        }

        @Override
        public float getPageWidth(int position) {
            return realAdapter.getPageWidth(toReal(position));
        }

        @Override
        public Parcelable saveState() {
            return realAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            realAdapter.restoreState(state, loader);
        }
    }
}
