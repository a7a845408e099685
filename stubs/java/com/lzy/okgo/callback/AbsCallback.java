// Stand-in for OkGo 2.x's AbsCallback (com.lzy.okgo.callback), written from this app's calls.
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Turns the successful (2xx) response into T. Runs on a network thread; a thrown exception ends in onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    /** Main thread, after convertSuccess. */
    public void onSuccess(T t, Call call, Response response) {
    }

    /** Main thread, on an I/O failure (after the retries), a non-2xx status or a failed conversion. */
    public void onError(Call call, Response response, Exception e) {
        Log.w("OkGo", "request failed", e);
    }

    /** Download progress, on the main thread. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
