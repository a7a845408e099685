/*
 * Picks and prepares a root cache directory once for the whole process. getInstance creates the
 * single instance on first call, and init chooses the root, either the given mapped path or a
 * default under external storage plus the package name. init then creates one subdirectory for
 * each CacheSubDir value and, only if every subdirectory succeeds, a .nomedia marker in the root.
 * The chosen root stays in the path field between calls.
 */
package com.fenlara.linzhi.storage.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 目录管理类
 */
class CacheDirectory {

    private static CacheDirectory instance;

    // 防止系统的多媒体扫描工具把属于程序私有的视频、音频扫描到公众目录下
    protected static String noMediaName = ".nomedia";

    // 根目录
    private String path = null;

    //构造
    private CacheDirectory() {
    }

    //单例
    public static synchronized CacheDirectory getInstance()
    {
        // The synchronized getInstance ensures two threads cannot each create an instance on first
        // use.
        if (instance == null)
        {
            instance = new CacheDirectory();
        }
        return instance;
    }

    //参数赋值,根据设备映射路径初始化目录（init cache directory）
    public void init(Context context, String mappedPath) {
        // 根路径
        if (!TextUtils.isEmpty(mappedPath)) {
            File independFile = new File(mappedPath);
            if (!independFile.exists()) {
                independFile.mkdirs();
            }
            // If mappedPath names an existing regular file, path is left unset here and the
            // default root is used instead.
            if (independFile.exists() && !independFile.isFile()) {
                path = mappedPath;
                // Appends a slash so subdirectory names can be joined directly, e.g. "/data/x"
                // becomes "/data/x/".
                if (!mappedPath.endsWith("/")) {
                    path = mappedPath + "/";
                }
            }
        }
        // path is never reset, so a later init call with an empty mappedPath keeps the root chosen
        // by an earlier call.
        if (TextUtils.isEmpty(path)) {
            useDefaultPath(context);
        }
        prepareDirectories();
    }

    //路径赋值,得到SD卡标准路径和设备包名
    private void useDefaultPath(Context context) {
        path = Environment.getExternalStorageDirectory().getPath()+ "/"+ context.getPackageName() + "/";
    }

    //目录创建
    private void prepareDirectories() {
        File f = new File(path);
        // Deletes a regular file sitting at the root path; the mkdirs calls in createDirectory can
        // create the root itself along with each subdirectory.
        if (f.exists() && !f.isDirectory()) {
            f.delete();
        }
        boolean success = true;
        for (CacheSubDir dir : CacheSubDir.values()) {
            // The &= operator does not short-circuit, so every subdirectory is attempted even
            // after one fails, and success is false if any one of them fails.
            success &= createDirectory(path + dir.getDirName());
        }
        if (success) {
            createNoMediaFile(path);
        }
    }


    //创建目录目录（create cache sub directory）
    private boolean createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            if (file.mkdirs()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    //创建一个无用的文件
    private void createNoMediaFile(String path) {
        File file = new File(path + "/" + noMediaName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
