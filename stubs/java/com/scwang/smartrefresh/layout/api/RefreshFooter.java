// Stand-in for SmartRefreshLayout 1.0.x's RefreshFooter (com.scwang.smartrefresh.layout.api).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** The return value is not used. */
    boolean setNoMoreData(boolean noMoreData);
}
