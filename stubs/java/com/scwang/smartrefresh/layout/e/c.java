// Stand-in for SmartRefreshLayout 1.0.x's DensityUtil under its shrunk name `e.c`.
package com.scwang.smartrefresh.layout.e;

import android.content.res.Resources;

public class c {

    /** dp2px */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
