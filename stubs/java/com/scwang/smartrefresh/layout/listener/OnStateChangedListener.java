// Stand-in for SmartRefreshLayout 1.0.x's OnStateChangedListener (com.scwang.smartrefresh.layout.listener).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface OnStateChangedListener {

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
