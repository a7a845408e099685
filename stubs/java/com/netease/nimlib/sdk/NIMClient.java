// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.NIMClient), written from this app's calls; there is no IM
// server here: init keeps its arguments and the one service used answers locally.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;

public class NIMClient {
    private static Context context;
    private static LoginInfo loginInfo;
    private static SDKOptions options;
    private static boolean notificationOn;
    private static final UserService userService = new LocalUserService();

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.context = context.getApplicationContext();
        NIMClient.loginInfo = loginInfo;
        NIMClient.options = options;
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    public static <T> T getService(Class<T> service) {
        if (service == UserService.class) {
            return service.cast(userService);
        }
        throw new IllegalArgumentException("no such NIM service: " + service.getName());
    }
}
