/*
 * Supplies a pull-down refresh header built from three images inflated from a layout. Two images
 * show while idle or pulling; during a refresh the third shows a frame animation. onReleasing and
 * onStateChanged both start that animation and store it in a shared field, and onFinish stops it
 * and restores the idle images. onFinish returns a fixed 500, the delay the library waits before
 * retracting the header.
 */
package com.fenlara.linzhi.CustomLayout.mRefreshHeader;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.fenlara.linzhi.R;

public class BookPageRefreshHeader extends RelativeLayout implements RefreshHeader {

    private ImageView pullDownImage;
    private ImageView loadingImage;
    private ImageView logoImage;
    /**
     * Holds the last animation started, so onFinish can stop it. It stays null until onReleasing
     * or the Refreshing state first starts one.
     */
    private AnimationDrawable animationDrawable;

    public BookPageRefreshHeader(Context context){
        super(context);
        initView(context);
    }

    public BookPageRefreshHeader(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }

    public BookPageRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Inflated with no parent; the params built above position it when it is added.
        View view = View.inflate(context, R.layout.bookpage_refresh_headerview,null);
        pullDownImage = view.findViewById(R.id.refreshview_header_pulldown);
        loadingImage = view.findViewById(R.id.refreshview_header_loading);
        logoImage = view.findViewById(R.id.image_logo_pulldown);
        addView(view,params);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState){
        // Only the None, PullDownToRefresh and Refreshing states are handled. Others, such as
        // ReleaseToRefresh, leave every image's visibility as it was.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                pullDownImage.setVisibility(VISIBLE);
                loadingImage.setVisibility(GONE);
                logoImage.setVisibility(VISIBLE);
                break;
            case Refreshing:
                pullDownImage.setVisibility(GONE);
                loadingImage.setVisibility(VISIBLE);
                // The resource is set before getDrawable, so the field refers to the drawable
                // actually on screen. The cast assumes that resource yields an AnimationDrawable.
                loadingImage.setImageResource(R.drawable.anim_pull_refreshing_point);
                // logoImage is not changed here, so it keeps whatever visibility it already had.
                animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
                animationDrawable.start();
                break;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header together with the content while dragging.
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
        // A percent of 1 or more means the drag is still at or beyond the full header height. For
        // example, 1.2 starts the animation and 0.8 does not. It runs on each such callback,
        // resetting the resource every time.
        if(percent >= 1){
            loadingImage.setImageResource(R.drawable.anim_pull_refreshing_point);
            animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) { }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) { }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The null check covers a finish that arrives before any animation was started.
        if(animationDrawable != null && animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        // Puts back the idle look, the same one the None and PullDownToRefresh states produce.
        logoImage.setVisibility(VISIBLE);
        pullDownImage.setVisibility(VISIBLE);
        loadingImage.setVisibility(GONE);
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
