// Stand-in for the NetEase NIM SDK's user service: with no IM server, every fetch succeeds with no user records.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

class LocalUserService implements UserService {
    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return new InvocationFuture<List<NimUserInfo>>() {
            @Override
            public void setCallback(final RequestCallback<List<NimUserInfo>> callback) {
                if (callback == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new ArrayList<NimUserInfo>());
                    }
                });
            }
        };
    }
}
