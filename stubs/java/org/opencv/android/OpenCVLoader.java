// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader), written from this app's calls; loads the native library through openpnp's nu.pattern.OpenCV.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {

    /** Loads the bundled native library; false if it can't be loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            Log.w("OpenCV", "native library not loaded", t);
            return false;
        }
    }

    /** Loads the library and reports to the callback, SUCCESS or INIT_FAILED. */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        callback.onManagerConnected(initDebug() ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return true;
    }
}
