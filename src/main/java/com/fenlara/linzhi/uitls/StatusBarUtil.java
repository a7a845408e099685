package com.fenlara.linzhi.uitls;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring. The content is laid out behind the status bar; pages keep their header
 * below it with addStatusBarPadding, so the header's own colour shows through a transparent bar.
 */
public class StatusBarUtil {

    /**
     * Transparent status bar over the page's header.
     */
    public static void setColor(Activity activity) {
        setColor(activity, Color.TRANSPARENT, 0F);
    }

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, 1F);
    }

    /**
     * alpha 0 gives a fully transparent bar, 1 the opaque colour.
     */
    public static void setColor(Activity activity, int color, float alpha) {
        int a = Math.round(Math.max(0F, Math.min(1F, alpha)) * 255);
        applyColor(activity, (a << 24) | (color & 0x00FFFFFF));
    }

    public static void setTranslucent(Activity activity) {
        applyColor(activity, Color.TRANSPARENT);
    }

    /**
     * Adds the status bar height to the view's top padding (and to a fixed height), so its
     * content sits below the bar.
     */
    public static void addStatusBarPadding(Activity activity, View view) {
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * dark true gives dark icons, for a light background (Android 6.0 and later).
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static void applyColor(Activity activity, int argb) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(argb);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Android 4.4 can only make the bar translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
