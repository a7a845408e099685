// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.RequestCallback): receives an asynchronous call's result.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);
}
