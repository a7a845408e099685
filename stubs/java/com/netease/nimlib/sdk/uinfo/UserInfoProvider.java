// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.uinfo.UserInfoProvider), written from this app's
// implementer: what the SDK asks the app about users for its notifications.
package com.netease.nimlib.sdk.uinfo;

import android.graphics.Bitmap;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface UserInfoProvider {
    interface UserInfo {
    }

    UserInfo getUserInfo(String account);

    int getDefaultIconResId();

    Bitmap getTeamIcon(String teamId);

    Bitmap getAvatarForMessageNotifier(String account);

    String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType);
}
