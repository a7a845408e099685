package com.fenlara.linzhi.uitls.GlideUtils;

import android.graphics.Bitmap;

/**
 * Result of an ImageDownloader run; called on the download thread.
 */
public interface ImageDownloadCallback {

    void onSuccess(Bitmap bitmap);

    void onFailure();
}
