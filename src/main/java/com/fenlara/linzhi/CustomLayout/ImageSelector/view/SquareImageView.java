/*
 * Measures as an ordinary ImageView first, then overrides only the height with the measured width,
 * so the view's height follows whatever width its parent gives it.
 */
package com.fenlara.linzhi.CustomLayout.ImageSelector.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度等于宽度的 ImageView
 */
@SuppressLint("AppCompatCustomView")
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Any height the spec or the drawable asked for is discarded here.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
