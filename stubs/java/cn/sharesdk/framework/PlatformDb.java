// Stand-in for ShareSDK 3.x (cn.sharesdk.framework.PlatformDb): the authorised account of one platform, kept in memory.
package cn.sharesdk.framework;

/**
 * ShareSDK's own PlatformDb saves the account on the device, so it survives a restart; this one
 * does not.
 */
public class PlatformDb {
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;
    private String token;

    void set(String userId, String userName, String userGender, String userIcon, String token) {
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
        this.token = token;
    }

    void clear() {
        set(null, null, null, null, null);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }
}
