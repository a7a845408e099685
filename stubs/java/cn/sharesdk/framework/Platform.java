// Stand-in for ShareSDK 3.x (cn.sharesdk.framework.Platform), written from this app's calls; showUser "authorises"
// a stand-in account named after the platform and reports it through the listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final String key;
    private final String displayName;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name, String key, String displayName) {
        this.name = name;
        this.key = key;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void SSOSetting(boolean disabled) {
        // no platform client app here: every authorisation takes the web flow
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** account null = the authorising user's own profile; authorises first when needed. */
    public void showUser(String account) {
        if (db.getUserId() == null) {
            db.set(key + "_user", displayName, "m",
                    "http://203.0.113.10:8080/LinZhiApp/images/avatar/" + key + ".png", key + "_token");
        }
        final HashMap<String, Object> res = profile();
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    /** The profile as the platform's user-info call returns it. */
    protected HashMap<String, Object> profile() {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("gender", db.getUserGender());
        res.put("icon", db.getUserIcon());
        return res;
    }
}
