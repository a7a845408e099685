// Stand-in for OpenCV's Android LoaderCallbackInterface (org.opencv.android), written from this app's calls: what the
// loader reports the result of loading the library to.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xFF;

    void onManagerConnected(int status);
}
