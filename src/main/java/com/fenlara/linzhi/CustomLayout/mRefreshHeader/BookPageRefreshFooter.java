/*
 * Supplies the load-more footer for a SmartRefreshLayout list. It inflates a layout holding a text
 * label and a progress bar, then rewrites both as the layout reports state changes, finishes or an
 * end-of-data flag. The noMoreData flag is shared across the callbacks: once set, onStateChanged
 * and onFinish leave the views untouched, so the end-of-data text stays on screen. The label
 * strings are static, so changing one changes it for every footer instance.
 */
package com.fenlara.linzhi.CustomLayout.mRefreshHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.fenlara.linzhi.R;

public class BookPageRefreshFooter extends RelativeLayout implements RefreshFooter {

    //定义文字，方便修改
    public static String pullUpText      = "上拉加载更多";
    public static String releaseText     = "释放立即加载";
    public static String loadingText     = "努力加载中…";
    public static String refreshingText  = "正在刷新中…";
    /**
     * Set on the label by setNoMoreData(true). It then stays until setNoMoreData(false) swaps it
     * back for pullUpText.
     */
    public static String noMoreText      = "已经到最底了";
    public static String loadSuccessText = "加载完成";
    public static String loadFailText    = "加载失败";

    //初始化变量
    protected boolean noMoreData = false;
    /**
     * Milliseconds returned from onFinish while more data exists, so the finished text stays
     * visible before the footer retracts. With noMoreData set, onFinish returns 0 instead.
     */
    protected int finishDelay = 500;

    //声明控件
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Returned unchanged by getSpinnerStyle; FixedBehind keeps the footer in place behind the
     * content as the content slides.
     */
    private SpinnerStyle spinnerStyle = SpinnerStyle.FixedBehind;


    public BookPageRefreshFooter(Context context){
        super(context);
        initView(context);
    }

    public BookPageRefreshFooter(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }

    public BookPageRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context){
        // Full width, wrapped height, centred in this RelativeLayout.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Inflated with no parent, so the params passed to addView below decide its layout.
        View view = View.inflate(context, R.layout.bookpage_refresh_footerview,null);
        progressBar = view.findViewById(R.id.load_more_pro_view);
        textView = view.findViewById(R.id.load_more_tv);
        // Starts hidden; onStateChanged makes it visible only in the Loading and LoadReleased
        // states.
        progressBar.setVisibility(INVISIBLE);
        addView(view,params);
    }

    /**
     * 设置没有更多数据
     *
     * @param noMoreData 是否有更多数据
     * @return 没用
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only when the flag changes. For example, after onFinish has shown loadSuccessText,
        // calling setNoMoreData(false) while the flag is already false keeps that text.
        if(this.noMoreData != noMoreData){
            this.noMoreData = noMoreData;
            if (noMoreData) {
                textView.setText(noMoreText);
                progressBar.setVisibility(View.INVISIBLE);
            }else{
                textView.setText(pullUpText);
                progressBar.setVisibility(View.INVISIBLE);
            }
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Returns true for either input, whether or not anything changed.
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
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
    public int onFinish(RefreshLayout layout, boolean success) {
        int delayed = 0;
        // With noMoreData true, nothing is touched and 0 is returned, so the no-more text remains.
        // With false and success, the label becomes loadSuccessText and 500 is returned.
        if(!noMoreData){
            progressBar.setVisibility(View.INVISIBLE);
            if(success){
                textView.setText(loadSuccessText);
            }else{
                textView.setText(loadFailText);
            }
            delayed = finishDelay;
        }
        return delayed;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int footerHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // This if guards the whole switch, so no state change updates the views while noMoreData
        // is true. States not listed below also leave the views as they were.
        if(!noMoreData)
        switch (newState) {
            case None:
            case PullUpToLoad:
                textView.setText(pullUpText);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case Loading:
            // Loading and LoadReleased both show the spinner with loadingText.
            case LoadReleased:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText(loadingText);
                break;
            case ReleaseToLoad:
                textView.setText(releaseText);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            // Refreshing is handled here too, so the footer shows refreshingText with the spinner
            // hidden.
            case Refreshing:
                textView.setText(refreshingText);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            }
    }
}
