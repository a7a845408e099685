// Stand-in for OkGo 2.x's CacheEntity (com.lzy.okgo.cache), written from this app's calls; only the
// never-expire cache time is used.
package com.lzy.okgo.cache;

public class CacheEntity {
    public static final long CACHE_NEVER_EXPIRE = -1;
}
