package com.fenlara.linzhi.uitls;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkGo callback that parses the JSON body into T with Gson. T is read from the subclass's
 * declaration, e.g. new JsonCallback<ResponseData<User>>() { ... } parses a ResponseData<User>.
 * Subclasses override the success and error hooks of the OkGo callback (onSuccess/onError).
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private static final Gson GSON = new Gson();

    @Override
    public T convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        String json = body == null ? null : body.string();
        T data = GSON.fromJson(json, dataType());
        if (data == null) {
            throw new IllegalStateException("empty response body");
        }
        return data;
    }

    // The type argument given to JsonCallback by the nearest subclass that names it.
    private Type dataType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != JsonCallback.class) {
            c = c.getSuperclass();
        }
        Type superType = c.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        // A raw JsonCallback gives plain JSON values (maps, lists, strings, numbers, booleans).
        return Object.class;
    }
}
