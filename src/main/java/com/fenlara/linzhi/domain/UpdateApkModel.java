/*
 * Holds the server's update offer. Only url is trimmed on set; versionname and updateinfo keep any
 * whitespace exactly as received.
 */
package com.fenlara.linzhi.domain;

/**
 * The newest app version the server offers, and where its APK is.
 */
public class UpdateApkModel {

    /**
     * A primitive, so it reads 0 when never set, which is lower than any positive installed
     * version code.
     */
    private int versioncode;
    private String versionname;
    private String updateinfo;
    private String url;

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getUpdateinfo() {
        return updateinfo;
    }

    public void setUpdateinfo(String updateinfo) {
        this.updateinfo = updateinfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? null : url.trim();
    }
}
