// Stand-in for OkGo 2.x's PostRequest (com.lzy.okgo.request), written from this app's calls: the params go as a
// urlencoded form, or as multipart/form-data once a File is added.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    private final Map<String, File> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    /** Adds a file part (a null file adds nothing). */
    public PostRequest params(String key, File file) {
        if (file != null) {
            files.put(key, file);
        }
        return this;
    }

    @Override
    public Request build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
            body = multipart.build();
        }
        return new Request.Builder().url(url).tag(tag).post(body).build();
    }
}
