// Stand-in for OkGo 2.x's PostRequest under its shrunk name `com.lzy.okgo.h.d`; all of it is in PostRequest.
package com.lzy.okgo.h;

import com.lzy.okgo.request.PostRequest;

public class d extends PostRequest {

    public d(String url) {
        super(url);
    }
}
