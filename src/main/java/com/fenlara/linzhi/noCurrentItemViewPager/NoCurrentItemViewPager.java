package com.fenlara.linzhi.noCurrentItemViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that goes to a page set with setCurrentItem(int) at once, without scrolling through
 * the pages in between; swiping still scrolls as usual.
 */
public class NoCurrentItemViewPager extends ViewPager {

    public NoCurrentItemViewPager(Context context) {
        super(context);
    }

    public NoCurrentItemViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
