/*
 * Provides a refresh header that inflates the shared text-and-spinner layout but hides both
 * children for good. Every callback does nothing, and it reports no delay after finishing. The
 * pull-down area therefore shows no text and no spinner, only whatever this view itself draws.
 */
package com.fenlara.linzhi.CustomLayout.mRefreshHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.fenlara.linzhi.R;

public class TabLayoutRefreshHeader extends RelativeLayout implements RefreshHeader {

    private ProgressBar progressBar;
    private TextView textView;

    public TabLayoutRefreshHeader(Context context){
        super(context);
        initView(context);
    }

    public TabLayoutRefreshHeader(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }

    public TabLayoutRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Same layout and ids as SimpleRefreshHeader; only the visibility handling differs.
        View view = View.inflate(context, R.layout.simple_refresh_headerview,null);
        progressBar = view.findViewById(R.id.pro_view_loading);
        textView = view.findViewById(R.id.text_view_loading);
        // Both children are set GONE here, and no callback in this class shows them again, so they
        // never appear.
        progressBar.setVisibility(GONE);
        textView.setVisibility(GONE);
        addView(view,params);
    }


    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the empty header together with the content.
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
        // Returning 0 lets the header retract as soon as the refresh finishes.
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
