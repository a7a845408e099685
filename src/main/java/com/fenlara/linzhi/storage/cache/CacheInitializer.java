/*
 * Public entry point that passes the context and mapped path to the package-private CacheDirectory
 * singleton's init.
 */
package com.fenlara.linzhi.storage.cache;

import android.content.Context;

public class CacheInitializer {
    //初始化缓存目录（init cache directory）
    public static void init(Context context, String mappedPath) {
        CacheDirectory.getInstance().init(context, mappedPath);
    }
}
