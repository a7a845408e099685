package com.fenlara.linzhi;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import linzhi.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend replacement on loopback, the proxy setting that points the app at it, and waits. */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /** Starts the replacement once per JVM and sets http.proxyHost/http.proxyPort to it. */
    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds; answers from the network threads post back to it. */
    public static void idleUntil(Condition condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            looper.idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews (buttons included) below a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
