// Stand-in for SmartRefreshLayout 1.0.x's CoordinatorLayoutListener (com.scwang.smartrefresh.layout.util).
package com.scwang.smartrefresh.layout.util;

public interface CoordinatorLayoutListener {

    /** Whether the CoordinatorLayout content is at its top (may refresh) and at its end (may load more). */
    void onCoordinatorUpdate(boolean enableRefresh, boolean enableLoadMore);
}
