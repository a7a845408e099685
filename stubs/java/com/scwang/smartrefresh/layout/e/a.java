// Stand-in for SmartRefreshLayout 1.0.x's CoordinatorLayoutListener under its shrunk name `e.a`.
package com.scwang.smartrefresh.layout.e;

public interface a {

    /** Whether the CoordinatorLayout content is at its top (may refresh) and at its end (may load more). */
    void a(boolean enableRefresh, boolean enableLoadMore);
}
