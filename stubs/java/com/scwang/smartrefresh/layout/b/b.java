// Stand-in for SmartRefreshLayout 1.0.x's RefreshState under its shrunk name `b.b` (the type OnStateChangedListener
// sees); same constants as constant.RefreshState.
package com.scwang.smartrefresh.layout.b;

public enum b {
    None, PullDownToRefresh, PullUpToLoad, ReleaseToRefresh, ReleaseToLoad, RefreshReleased, LoadReleased,
    Refreshing, Loading, RefreshFinish, LoadFinish
}
