// Stand-in for OkGo 2.x's AbsCallback under its shrunk name `com.lzy.okgo.c.a`, written from this app's calls.
// The library calls onSuccess/onError; their bodies hand on to the shrunk names a(..), so a subclass may override
// either spelling.
package com.lzy.okgo.c;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class a<T> {

    /** Turns the successful (2xx) response into T. Runs on a network thread; a thrown exception ends in onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    /** Main thread, after convertSuccess. */
    public void onSuccess(T t, Call call, Response response) {
        a(t, call, response);
    }

    public void a(T t, Call call, Response response) {
    }

    /** Main thread, on an I/O failure (after the retries), a non-2xx status or a failed conversion. */
    public void onError(Call call, Response response, Exception e) {
        a(call, response, e);
    }

    public void a(Call call, Response response, Exception e) {
        Log.w("OkGo", "request failed", e);
    }

    /** Download progress, on the main thread. */
    public void b(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
