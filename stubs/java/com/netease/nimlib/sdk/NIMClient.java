// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.NIMClient), written from this app's calls; there is no IM
// server here: init and toggleNotification do nothing and the one service used answers locally.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;

public class NIMClient {
    private static final UserService userService = new LocalUserService();

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
    }

    public static void toggleNotification(boolean on) {
    }

    public static <T> T getService(Class<T> service) {
        if (service == UserService.class) {
            return service.cast(userService);
        }
        throw new IllegalArgumentException("no such NIM service: " + service.getName());
    }
}
