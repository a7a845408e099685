// Stand-in for SmartRefreshLayout 1.0.x's RefreshKernel under its shrunk name `a.i`.
package com.scwang.smartrefresh.layout.a;

public interface i {

    /** getRefreshLayout */
    j a();
}
