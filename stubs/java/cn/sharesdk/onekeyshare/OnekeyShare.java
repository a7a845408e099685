// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare), written from this app's calls; show()
// "shares" by logging what would be shared under tag "OnekeyShare" (there is no share UI or platform client here).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private String site;
    private String siteUrl;
    private boolean ssoDisabled;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        Log.i("OnekeyShare", "share title=" + title + " text=" + text + " url=" + url + " site=" + site
                + " siteUrl=" + siteUrl + " sso=" + !ssoDisabled);
    }
}
