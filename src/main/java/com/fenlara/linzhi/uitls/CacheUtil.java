/*
 * Walks the app's cache directories recursively. getTotalCacheSize sums file lengths and formats
 * the total for display, while clearAllCache deletes files depth-first. The external cache is only
 * touched when the storage state reads mounted, checked afresh on each call.
 */
package com.fenlara.linzhi.uitls;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's caches: the internal cache directory and, when external
 * storage is mounted, the external one. Clearing deletes their contents, not the directories.
 */
public class CacheUtil {

    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += sizeOf(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long sizeOf(File file) {
        // getExternalCacheDir can return null, so null and missing files both count as 0 instead
        // of throwing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory or on an I/O error; that subtree then
        // counts as 0.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // The directory is emptied first because File.delete fails on a directory that still
            // has entries.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // The result of delete is ignored, so files that cannot be removed simply stay, and
            // the next size query still counts them.
            child.delete();
        }
    }

    // For example 0 gives "0K", 1536 gives "1.50KB" and 3145728 gives "3.00MB".
    private static String formatSize(long size) {
        if (size < 1024) {
            return size == 0 ? "0K" : size + "B";
        }
        DecimalFormat format = new DecimalFormat("0.00");
        // Rounding can show the next unit's boundary. For 1048575 bytes, kb is 1023.999..., still
        // under 1024, and it formats as "1024.00KB".
        double kb = size / 1024.0;
        if (kb < 1024) {
            return format.format(kb) + "KB";
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return format.format(mb) + "MB";
        }
        return format.format(mb / 1024.0) + "GB";
    }
}
