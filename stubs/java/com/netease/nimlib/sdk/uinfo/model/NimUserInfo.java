// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.uinfo.model.NimUserInfo): a user's IM profile.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public interface NimUserInfo extends UserInfoProvider.UserInfo {
}
