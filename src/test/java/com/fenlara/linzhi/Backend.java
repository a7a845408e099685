package com.fenlara.linzhi;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.uitls.ConfigStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import linzhi.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend replacement on loopback, the proxy setting that points the app at it, and waits. */
public final class Backend {
    private static BackendServer server;
    private static Context application;

    private Backend() {
    }

    /**
     * Starts the replacement once per JVM and sets http.proxyHost/http.proxyPort to it. Glide is one object per JVM,
     * but each test has a new main looper: a load whose answer went to the last test's looper never finishes, and a
     * later request for the same picture would wait on it. So the first call of each test starts Glide anew.
     */
    public static synchronized BackendServer get() {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            Glide.tearDown();
        }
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

    /**
     * Runs the main looper until no request of the app is under way and their answers have been handled: an answer is
     * posted to the main looper before its call counts as ended, so both are read in that order.
     */
    public static void settle() {
        okhttp3.Dispatcher calls = okHttpClient().dispatcher();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && looper.isIdle());
    }

    /** OkGo's okhttp client, which carries the app's requests. */
    public static okhttp3.OkHttpClient okHttpClient() {
        try {
            java.lang.reflect.Field field = com.lzy.okgo.OkGo.class.getDeclaredField("client");
            field.setAccessible(true);
            return (okhttp3.OkHttpClient) field.get(com.lzy.okgo.OkGo.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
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

    /** POSTs a form (name, value, name, value, ...) to a path of the app's backend, through the proxy setting. */
    public static JSONObject post(String path, String... form) {
        get();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:8080" + path).openConnection();
            c.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return JSON.parseObject(in.useDelimiter("\\A").next());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the user as LoginActivity's success path does. */
    public static void logIn(JSONObject data) {
        User user = JSON.parseObject(data.toJSONString(), User.class);
        ConfigStore.saveUser(user);
        UserCache.setAccount(JSON.toJSONString(user));
        SessionStore.setAccount(JSON.toJSONString(user));
    }

    /** The code the SMS stand-in last logged for the phone. */
    public static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.contains("for " + phone + ": ")) {
                return logs.get(i).msg.substring(logs.get(i).msg.length() - 4);
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** The texts of the app's toasts shown so far. */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.txtCustomToast);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }
}
