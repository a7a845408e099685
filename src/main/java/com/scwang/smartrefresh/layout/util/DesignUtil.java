package com.scwang.smartrefresh.layout.util;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Links a refresh layout with the AppBarLayout children of a CoordinatorLayout
 */
public class DesignUtil {

    /**
     * Only a CoordinatorLayout is linked; other views are left untouched. Any Throwable is
     * swallowed, so a failure while linking never reaches the caller.
     */
    public static void checkCoordinatorLayout(final View view, final RefreshKernel kernel, final CoordinatorLayoutListener listener) {
        try {
            if (view instanceof CoordinatorLayout) {
                kernel.getRefreshLayout().setEnableNestedScroll(false);
                wrapperCoordinatorLayout((ViewGroup) view, kernel.getRefreshLayout(), listener);
            }
        } catch (Throwable ignored) {

        }
    }

    private static void wrapperCoordinatorLayout(ViewGroup view, final RefreshLayout layoutInfo, final CoordinatorLayoutListener listener) {
        // Only direct children are scanned, so an AppBarLayout nested deeper is not linked.
        for (int i = view.getChildCount() - 1; i >= 0 ; i--) {
            View child = view.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // The first flag is true when the bar is fully expanded (offset 0). The
                        // second needs isEnableLoadMore() and a fully collapsed bar: for example, range 300 and
                        // offset -300 sum to 0.
                        listener.onCoordinatorUpdate(verticalOffset >= 0, layoutInfo.isEnableLoadMore() && appBarLayout.getTotalScrollRange() + verticalOffset <= 0);
                    }
                });
            }
        }
    }
}
