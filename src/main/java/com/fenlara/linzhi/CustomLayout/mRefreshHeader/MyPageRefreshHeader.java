/*
 * Provides a refresh header with no content of its own. Every lifecycle callback is a no-op, and
 * it reports a zero finish delay, so the layout retracts it straight away.
 */
package com.fenlara.linzhi.CustomLayout.mRefreshHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Header with no child views. Every callback is empty; it is its own view and moves with the
 * content, as the other headers do.
 */
public class MyPageRefreshHeader extends RelativeLayout implements RefreshHeader {

    /**
     * None of the constructors inflate or add children, so whatever this view shows comes from its
     * own RelativeLayout attributes.
     */
    public MyPageRefreshHeader(Context context){
        super(context);
    }

    public MyPageRefreshHeader(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public MyPageRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public View getView() {
        // Hands the layout this empty view itself, so the drag area is whatever size the layout
        // gives it.
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate, so the blank area slides together with the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returning 0 means no wait after a refresh before the header retracts.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int footerHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

}
