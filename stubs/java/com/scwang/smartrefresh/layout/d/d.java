// Stand-in for SmartRefreshLayout 1.0.x's OnRefreshLoadMoreListener under its shrunk name `d.d`.
package com.scwang.smartrefresh.layout.d;

public interface d extends c, a {
}
