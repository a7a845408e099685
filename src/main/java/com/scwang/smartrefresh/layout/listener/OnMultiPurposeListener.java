/*
 * Joins the refresh and load-more callbacks and state changes with per-stage progress calls. The
 * pulling and releasing stages report a percent and an offset along with the heights. The released
 * and start-animator stages report only the height and extendHeight. The finish stage reports
 * whether the operation succeeded.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Every callback is declared twice, once for the header and once for the footer, so an implementer must
 * handle both.
 */
public interface OnMultiPurposeListener extends OnRefreshLoadMoreListener, OnStateChangedListener {

    void onFooterPulling(RefreshFooter footer, float percent, int offset, int height, int extendHeight);

    void onHeaderPulling(RefreshHeader header, float percent, int offset, int height, int extendHeight);

    void onFooterReleased(RefreshFooter footer, int height, int extendHeight);

    void onHeaderReleased(RefreshHeader header, int height, int extendHeight);

    void onFooterStartAnimator(RefreshFooter footer, int height, int extendHeight);

    void onHeaderStartAnimator(RefreshHeader header, int height, int extendHeight);

    void onFooterReleasing(RefreshFooter footer, float percent, int offset, int height, int extendHeight);

    void onHeaderReleasing(RefreshHeader header, float percent, int offset, int height, int extendHeight);

    void onFooterFinish(RefreshFooter footer, boolean success);

    void onHeaderFinish(RefreshHeader header, boolean success);

}
