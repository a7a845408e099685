// Stand-in for SmartRefreshLayout 1.0.x's OnLoadMoreListener under its shrunk name `d.a`.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.j;

public interface a {

    /** onLoadMore */
    void a(j refreshLayout);
}
