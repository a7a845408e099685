// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.SDKOptions): the options this app sets.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public int thumbnailSize;
    public UserInfoProvider userInfoProvider;
}
