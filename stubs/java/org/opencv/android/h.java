// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader) under its shrunk name `h`, written from
// this app's calls; loads the native library through openpnp's nu.pattern.OpenCV.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class h {

    /** initDebug: loads the bundled native library; false if it can't be loaded. */
    public static boolean a() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            Log.w("OpenCV", "native library not loaded", t);
            return false;
        }
    }

    /** initAsync: loads the library and reports to the callback, 0 (SUCCESS) or 255 (INIT_FAILED). */
    public static boolean a(String version, Context context, BaseLoaderCallback callback) {
        callback.a(a() ? BaseLoaderCallback.SUCCESS : BaseLoaderCallback.INIT_FAILED);
        return true;
    }
}
