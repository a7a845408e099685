// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout (com.scwang.smartrefresh.layout.api), written from this
// app's calls; SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Hands the flag to the footer; while set, a pull up never loads. */
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh(int delayed, boolean success);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener);

    RefreshLayout setEnableNestedScroll(boolean enabled);

    boolean isEnableLoadMore();
}
