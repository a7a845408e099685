// Stand-in for SmartRefreshLayout 1.0.x's OnStateChangedListener under its shrunk name `d.e`.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface e {

    /** onStateChanged */
    void a(RefreshLayout refreshLayout, com.scwang.smartrefresh.layout.b.b oldState, com.scwang.smartrefresh.layout.b.b newState);
}
