// Stand-in for OkGo 2.x (com.lzy.okgo.OkGo), written from this app's calls; hands the HTTP work to okhttp3 (so the
// JVM proxy settings apply) and delivers the callbacks on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    private static OkGo instance;

    private final OkHttpClient client = new OkHttpClient();
    private int retryCount = 3;

    protected OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static void init(Application app) {
    }

    /** GET with the params as query string. */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** POST as a form, or as multipart once a File is added. */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** There is no cache here: the mode and the time are not kept. */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    public OkGo setCacheTime(long time) {
        return this;
    }

    /** Number of extra tries after an I/O failure. */
    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /**
     * Runs the request on okhttp's threads: an I/O failure is tried again up to the retry count; a non-2xx status,
     * the last I/O failure or a failed conversion ends in onError, otherwise the converted body goes to onSuccess.
     * Both are posted to the main looper.
     */
    public <T> void execute(BaseRequest<?> request, final AbsCallback<T> callback) {
        Request httpRequest = request.build();
        final int retries = retryCount;
        client.newCall(httpRequest).enqueue(new Callback() {
            int tried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (tried++ < retries && !call.isCanceled()) {
                    call.clone().enqueue(this);
                } else {
                    error(callback, call, null, e);
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        error(callback, call, response, new IllegalStateException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    final T result;
                    try {
                        result = callback.convertSuccess(response);
                    } catch (Exception e) {
                        error(callback, call, response, e);
                        return;
                    }
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, call, response);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void error(final AbsCallback<?> callback, final Call call, final Response response, final Exception e) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
