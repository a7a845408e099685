// Stand-in for AndroidVideoCache 2.x (com.danikula.videocache.HttpProxyCacheServer), written from this app's calls;
// runs no local caching proxy: getProxyUrl hands back the original URL, so players fetch it directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
