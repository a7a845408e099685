/*
 * Implements every OnMultiPurposeListener callback with an empty body. A subclass can then
 * override only the header, footer, refresh, load-more or state events it cares about, and the
 * others do nothing.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 刷新全生命周期监听的空实现
 */
public class SimpleMultiPurposeListener implements OnMultiPurposeListener {

    /**
     * The five footer callbacks that follow all ignore their arguments, so footer drag and release
     * progress has no effect unless a subclass overrides them.
     */
    @Override
    public void onFooterPulling(RefreshFooter footer, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int height, int extendHeight) {

    }

    @Override
    public void onFooterReleasing(RefreshFooter footer, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int height, int extendHeight) {

    }

    /**
     * The header callbacks mirror the footer ones with the same parameters and are likewise left
     * empty.
     */
    @Override
    public void onHeaderPulling(RefreshHeader header, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int height, int extendHeight) {

    }

    @Override
    public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int height, int extendHeight) {

    }

    /**
     * Both onRefresh and onLoadMore do nothing here. A subclass that wants pull-to-refresh or
     * load-more to fetch data has to override them.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {

    }

    /**
     * State transitions are ignored. Overriding this callback gives both the old and the new
     * RefreshState on each change.
     */
    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }

}
