package com.fenlara.linzhi.storage.cache;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;

/**
 * Message side of the NIM start-up, run right after NIMClient.init: incoming messages are
 * announced in the status bar as set up by the StatusBarNotificationConfig given to init.
 */
public class ImMessageInitializer {

    public static void init(Context context) {
        NIMClient.toggleNotification(true);
    }
}
