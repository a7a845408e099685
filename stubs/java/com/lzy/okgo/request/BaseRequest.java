// Stand-in for OkGo 2.x's BaseRequest (com.lzy.okgo.request), written from this app's calls: params, tag and execute.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    /** A null value is not sent; isReplace (default true) drops earlier values of the key. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (value != null) {
            List<String> values = params.get(key);
            if (values == null || isReplace.length == 0 || isReplace[0]) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            values.add(value);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Sends the request asynchronously; the callback runs on the main thread. */
    public <T> void execute(AbsCallback<T> callback) {
        OkGo.getInstance().execute(this, callback);
    }

    /** The okhttp request for this url, method and params. */
    public abstract Request build();
}
