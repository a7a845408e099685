/*
 * Supplies a text-and-spinner pull-down refresh header. onStateChanged rewrites the label for each
 * drag phase and shows the spinner once refreshing starts. onFinish resets the label and hides the
 * spinner, then returns 500, the delay before the header retracts.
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

public class SimpleRefreshHeader extends RelativeLayout implements RefreshHeader {

    private ProgressBar progressBar;
    private TextView textView;

    public SimpleRefreshHeader(Context context){
        super(context);
        initView(context);
    }

    public SimpleRefreshHeader(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }

    public SimpleRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The same layout and view ids are used by TabLayoutRefreshHeader.
        View view = View.inflate(context, R.layout.simple_refresh_headerview,null);
        progressBar = view.findViewById(R.id.pro_view_loading);
        textView = view.findViewById(R.id.text_view_loading);
        // GONE at start, so the spinner takes no space until the first refresh.
        progressBar.setVisibility(GONE);
        addView(view,params);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState){
        // None and PullDownToRefresh only reset the text and do not touch the spinner. Hiding it
        // again is left to onFinish.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                textView.setText("下拉刷新");
                break;
            case Refreshing:
                textView.setText("加载中…");
                // This is the only place the spinner becomes visible.
                progressBar.setVisibility(VISIBLE);
                break;
            // ReleaseToRefresh means the drag has passed the trigger point; the label changes but
            // the spinner stays as it was.
            case ReleaseToRefresh:
                textView.setText("释放刷新");
                break;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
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
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) { }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) { }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        textView.setText("下拉刷新");
        // Hidden with INVISIBLE, not GONE, so after the first refresh the spinner keeps its space
        // in the layout.
        progressBar.setVisibility(INVISIBLE);
        // Waits 500 ms with the reset label showing before the header retracts.
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int footerHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

}
