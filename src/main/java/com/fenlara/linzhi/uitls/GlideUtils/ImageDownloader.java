package com.fenlara.linzhi.uitls.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Downloads an image through Glide and saves it as a JPEG to the pictures folder, where the
 * gallery finds it. Run it on a worker thread; the callback is called on that thread.
 */
public class ImageDownloader implements Runnable {

    private final Context context;
    private final String url;
    private final ImageDownloadCallback callback;

    public ImageDownloader(Context context, String url, ImageDownloadCallback callback) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = Glide.with(context).asBitmap().load(url).submit().get();
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LinZhi");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                callback.onFailure();
                return;
            }
            File file = new File(dir, "linzhi_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            callback.onSuccess(bitmap);
        } catch (Exception e) {
            callback.onFailure();
        }
    }
}
