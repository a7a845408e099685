// Stand-in for ParallaxBackLayout's ParallaxHelper under its shrunk name `b` (this app calls both names); each
// member hands on to ParallaxHelper.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;

public final class b {
    private b() {
    }

    /** getInstance() */
    public static ParallaxHelper a() {
        return ParallaxHelper.getInstance();
    }

    /** enableParallaxBack(Activity) */
    public static void a(Activity activity) {
        ParallaxHelper.enableParallaxBack(activity);
    }
}
