package com.fenlara.linzhi.storage.cache;

/**
 * The sub-directories CacheDirectory creates under the app's storage root.
 */
enum CacheSubDir {
    IMAGE("image/"),
    VIDEO("video/"),
    AUDIO("audio/"),
    LOG("log/"),
    TEMP("temp/");

    private final String dirName;

    CacheSubDir(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }
}
