// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout (com.scwang.smartrefresh.layout.api); its members are the
// shrunk ones of a.j.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.a.j;

public interface RefreshLayout extends j {
}
