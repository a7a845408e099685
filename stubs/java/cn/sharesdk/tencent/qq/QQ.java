// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ); its profile carries the avatar as figureurl_qq_2.
package cn.sharesdk.tencent.qq;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, "qq", "QQ用户");
    }

    @Override
    protected HashMap<String, Object> profile() {
        HashMap<String, Object> res = super.profile();
        res.put("figureurl_qq_2", getDb().getUserIcon());
        return res;
    }
}
