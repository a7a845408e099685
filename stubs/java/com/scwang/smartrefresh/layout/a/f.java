// Stand-in for SmartRefreshLayout 1.0.x's RefreshFooter under its shrunk name `a.f` (the type listeners see);
// api.RefreshFooter extends it.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

public interface f extends RefreshInternal {

    /** setNoMoreData; the return value is not used. */
    boolean a(boolean noMoreData);
}
