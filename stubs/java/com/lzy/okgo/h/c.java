// Stand-in for OkGo 2.x's GetRequest under its shrunk name `com.lzy.okgo.h.c`: the params go into the query string.
package com.lzy.okgo.h;

import com.lzy.okgo.request.BaseRequest;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class c extends BaseRequest<c> {

    public c(String url) {
        super(url);
    }

    @Override
    public Request build() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return new Request.Builder().url(builder.build()).tag(tag).get().build();
    }
}
