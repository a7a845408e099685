// Stand-in for SmartRefreshLayout 1.0.x's RefreshInternal (com.scwang.smartrefresh.layout.api), written from what
// this app's headers and footer override (shrunk member names as they spell them).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** onInitialized */
    void a(RefreshKernel kernel, int height, int maxDragHeight);

    /** onPulling: the finger moves it; percent = offset / height. */
    void a(float percent, int offset, int height, int maxDragHeight);

    /** onReleasing: it moves without the finger. */
    void b(float percent, int offset, int height, int maxDragHeight);

    /** onReleased */
    void a(RefreshLayout layout, int height, int maxDragHeight);

    /** onStartAnimator */
    void b(RefreshLayout layout, int height, int maxDragHeight);

    /** onFinish: returns the delay in ms before it springs back. */
    int a(RefreshLayout layout, boolean success);

    /** onHorizontalDrag */
    void a(float percentX, int offsetX, int offsetMax);

    /** isSupportHorizontalDrag */
    boolean a();

    /** onStateChanged */
    void a(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
