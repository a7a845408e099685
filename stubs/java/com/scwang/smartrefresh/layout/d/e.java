// Stand-in for SmartRefreshLayout 1.0.x's OnStateChangedListener under its shrunk name `d.e`.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.j;

public interface e {

    /** onStateChanged */
    void a(j refreshLayout, com.scwang.smartrefresh.layout.b.b oldState, com.scwang.smartrefresh.layout.b.b newState);
}
