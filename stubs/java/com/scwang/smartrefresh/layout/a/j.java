// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout under its shrunk name `a.j`, written from this app's calls;
// SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.a;

public interface j {

    /** setEnableRefresh */
    j l(boolean enabled);

    /** setEnableLoadMore */
    j m(boolean enabled);

    /** setNoMoreData: hands the flag to the footer; while set, a pull up never loads. */
    j h(boolean noMoreData);

    /** finishLoadMore(success) */
    j i(boolean success);

    /** finishRefresh(success) */
    j j(boolean success);

    /** finishLoadMoreWithNoMoreData */
    j j();

    /** finishRefresh(delayed) */
    j f(int delayed);

    /** finishRefresh(delayed, success) */
    j c(int delayed, boolean success);

    /** setOnRefreshListener */
    j b(com.scwang.smartrefresh.layout.d.c listener);

    /** setOnLoadMoreListener */
    j b(com.scwang.smartrefresh.layout.d.a listener);

    /** setOnMultiPurposeListener */
    j b(com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener listener);

    /** setEnableNestedScroll */
    j d(boolean enabled);

    /** isEnableLoadMore */
    boolean i();
}
