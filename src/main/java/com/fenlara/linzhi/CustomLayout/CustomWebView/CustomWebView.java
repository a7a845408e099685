/*
 * WebView that limits its height to maxHeight by rewriting the height spec before the normal
 * measure.
 */
package com.fenlara.linzhi.CustomLayout.CustomWebView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose height never exceeds maxHeight; 0 means no limit.
 */
public class CustomWebView extends WebView {
    /**
     * Values of 0 or less leave the spec untouched.
     */
    private int maxHeight;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // For example, with maxHeight 600, an EXACTLY 800 spec becomes AT_MOST 600. An EXACTLY
            // 500 spec passes through, and an UNSPECIFIED spec becomes AT_MOST 600.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
