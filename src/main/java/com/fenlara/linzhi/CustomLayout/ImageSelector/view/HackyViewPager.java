/*
 * A ViewPager that catches IllegalArgumentException while deciding whether to intercept a touch
 * event, prints its stack trace and declines the event instead of crashing.
 */
package com.fenlara.linzhi.CustomLayout.ImageSelector.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try{
            return super.onInterceptTouchEvent(ev);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }
}
