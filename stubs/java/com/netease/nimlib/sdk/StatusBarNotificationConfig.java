// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.StatusBarNotificationConfig): the settings this app sets.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public Class<?> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public String notificationSound;
}
