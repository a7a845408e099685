// Stand-in for SmartRefreshLayout 1.0.x's RefreshFooter (com.scwang.smartrefresh.layout.api).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.a.f;

public interface RefreshFooter extends f {
}
