// Stand-in for OpenCV's Android BaseLoaderCallback (org.opencv.android), written from this app's calls;
// onManagerConnected: SUCCESS does nothing, any other status tells the user and closes the activity.
package org.opencv.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status == SUCCESS) {
            return;
        }
        // Every failing status gets this one dialog, whereas OpenCV's own callback words its
        // message by status, such as an incompatible manager version.
        new AlertDialog.Builder(mAppContext)
                .setTitle("OpenCV error")
                .setMessage("The OpenCV library could not be loaded (status " + status + "). The screen will close.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mAppContext instanceof Activity) {
                            ((Activity) mAppContext).finish();
                        }
                    }
                })
                .show();
    }
}
