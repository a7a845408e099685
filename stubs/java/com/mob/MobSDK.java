// Stand-in for MobSDK 3.x (com.mob.MobSDK), written from this app's calls: init keeps the application context.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }
}
