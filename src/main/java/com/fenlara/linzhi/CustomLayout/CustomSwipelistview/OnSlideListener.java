package com.fenlara.linzhi.CustomLayout.CustomSwipelistview;

import android.view.View;

/**
 * Reports a SwipeView's slide state: 0 closed, 1 sliding, 2 menu fully open.
 */
public interface OnSlideListener {
    void onSlide(View view, int status);
}
