// Stand-in for SmartRefreshLayout 1.0.x's RefreshKernel (com.scwang.smartrefresh.layout.api).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {

    RefreshLayout getRefreshLayout();
}
