// Stand-in for OkGo 2.x's FileCallback (com.lzy.okgo.callback), written from this app's calls:
// writes the response body to destFileDir/destFileName, reporting progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    /**
     * Only this two-argument form exists here; OkGo 2.x also has constructors that default the
     * folder and take the file name from the response.
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        long start = System.currentTimeMillis();
        long lastReport = 0;
        long done = 0;
        byte[] buffer = new byte[8192];
        Handler main = new Handler(Looper.getMainLooper());
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while (true) {
                n = in.read(buffer);
                if (n > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                }
                long now = System.currentTimeMillis();
                // At most one report per 200 ms, and always one at the end.
                if (n < 0 || now - lastReport >= 200) {
                    lastReport = now;
                    final long current = done;
                    final float progress = total > 0 ? (float) done / total : (n < 0 ? 1f : 0f);
                    final long speed = done * 1000 / Math.max(1, now - start);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(current, total, progress, speed);
                        }
                    });
                }
                if (n < 0) {
                    break;
                }
            }
        }
        return file;
    }
}
