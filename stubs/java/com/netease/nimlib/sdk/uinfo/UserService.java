// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.uinfo.UserService): fetching users' IM profiles.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
