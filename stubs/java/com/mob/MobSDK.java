// Stand-in for MobSDK 3.x (com.mob.MobSDK), written from this app's calls: init has nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
