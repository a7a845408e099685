// Stand-in for SmartRefreshLayout 1.0.x's RefreshKernel (com.scwang.smartrefresh.layout.api).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.a.i;

public interface RefreshKernel extends i {
}
