/*
 * Sends a list of accounts to the NIM UserService's fetchUserInfo and attaches the caller's
 * callback. The method returns right away, and the result arrives only through that callback.
 */
package com.fenlara.linzhi.storage;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class UserInfoFetcher {
    public static void fetchUserInfo(List<String> accounts, RequestCallback<List<NimUserInfo>> rc) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                .setCallback(rc);
    }
}
