// Stand-in for OkGo 2.x's CacheMode (com.lzy.okgo.cache), written from this app's calls; only NO_CACHE is used.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
