// Stand-in for SmartRefreshLayout 1.0.x's OnRefreshListener under its shrunk name `d.c`.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface c {

    /** onRefresh */
    void a_(RefreshLayout refreshLayout);
}
