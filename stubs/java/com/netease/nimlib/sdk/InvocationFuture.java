// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.InvocationFuture): where an asynchronous call's result goes.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
