// Stand-in for ParallaxBackLayout 1.1.x (com.github.anzewei.parallaxbacklayout.ParallaxHelper), written from this
// app's calls: keeps which live activities have swipe-back enabled (from @ParallaxBack or enableParallaxBack);
// draws no swipe-back layout.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

public class ParallaxHelper implements Application.ActivityLifecycleCallbacks {
    private static final ParallaxHelper instance = new ParallaxHelper();
    private final Map<Activity, ParallaxBack.Edge> enabled = new WeakHashMap<Activity, ParallaxBack.Edge>();

    private ParallaxHelper() {
    }

    public static ParallaxHelper getInstance() {
        return instance;
    }

    /** Swipe-back from the edge the activity's @ParallaxBack names, or the left edge. */
    public static void enableParallaxBack(Activity activity) {
        ParallaxBack back = activity.getClass().getAnnotation(ParallaxBack.class);
        synchronized (instance.enabled) {
            instance.enabled.put(activity, back == null ? ParallaxBack.Edge.LEFT : back.edge());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getClass().isAnnotationPresent(ParallaxBack.class)) {
            enableParallaxBack(activity);
        }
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
        synchronized (enabled) {
            enabled.remove(activity);
        }
    }
}
