// Stand-in for MobTools 3.x (com.mob.tools.utils.ResHelper), written from this app's calls: resource lookup by name.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    /** The id of the string resource with this name in the app's package, or 0 when there is none. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
