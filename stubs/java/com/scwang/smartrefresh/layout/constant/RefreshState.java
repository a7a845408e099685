// Stand-in for SmartRefreshLayout 1.0.x's RefreshState (com.scwang.smartrefresh.layout.constant).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * Lacks library's canceled, two-level states.
     */
    None, PullDownToRefresh, PullUpToLoad, ReleaseToRefresh, ReleaseToLoad, RefreshReleased, LoadReleased,
    Refreshing, Loading, RefreshFinish, LoadFinish
}
