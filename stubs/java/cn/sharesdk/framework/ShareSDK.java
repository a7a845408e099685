// Stand-in for ShareSDK 3.x (cn.sharesdk.framework.ShareSDK): hands out one stand-in Platform per platform name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /** null for a platform this app does not configure. */
    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (QQ.NAME.equals(name)) {
                p = new QQ();
            } else if (Wechat.NAME.equals(name)) {
                p = new Wechat();
            } else if (SinaWeibo.NAME.equals(name)) {
                p = new SinaWeibo();
            } else {
                return null;
            }
            platforms.put(name, p);
        }
        return p;
    }
}
