// Stand-in for SmartRefreshLayout 1.0.x's OnLoadMoreListener under its shrunk name `d.a`.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface a {

    /** onLoadMore */
    void a(RefreshLayout refreshLayout);
}
