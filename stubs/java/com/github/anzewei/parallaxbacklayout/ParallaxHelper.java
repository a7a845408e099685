// Stand-in for ParallaxBackLayout 1.1.x (com.github.anzewei.parallaxbacklayout.ParallaxHelper), written from this
// app's calls: the activity lifecycle callbacks and enableParallaxBack; it draws no swipe-back layout, so it does
// nothing.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ParallaxHelper implements Application.ActivityLifecycleCallbacks {
    private static final ParallaxHelper instance = new ParallaxHelper();

    private ParallaxHelper() {
    }

    public static ParallaxHelper getInstance() {
        return instance;
    }

    public static void enableParallaxBack(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
