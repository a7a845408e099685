package com.fenlara.linzhi.uitls.GlideUtils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;

/**
 * Finds the file Glide's disk cache holds for a URL, without any network or blocking load.
 * Glide keeps a downloaded image under the safe key of its URL (the source-data key; the default
 * signature adds nothing to it), as entry file "key.0" in its photo cache directory.
 */
public class GlideCacheFinder {

    private final SafeKeyGenerator keyGenerator = new SafeKeyGenerator();

    /**
     * Returns null when the image is not in the cache.
     */
    public File getCachedFile(String url, Context context) {
        File cacheDir = Glide.getPhotoCacheDir(context);
        if (cacheDir == null) {
            return null;
        }
        String key = keyGenerator.getSafeKey(new GlideUrl(url));
        File file = new File(cacheDir, key + ".0");
        return file.isFile() ? file : null;
    }
}
