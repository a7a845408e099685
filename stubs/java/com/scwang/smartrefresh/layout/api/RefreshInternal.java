// Stand-in for SmartRefreshLayout 1.0.x's RefreshInternal (com.scwang.smartrefresh.layout.api), written from what
// this app's headers and footer override.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public interface RefreshInternal extends OnStateChangedListener {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** The finger moves it; percent = offset / height. */
    void onPulling(float percent, int offset, int height, int maxDragHeight);

    /** It moves without the finger. */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    void onReleased(RefreshLayout layout, int height, int maxDragHeight);

    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** Returns the delay in ms before it springs back. */
    int onFinish(RefreshLayout layout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();
}
