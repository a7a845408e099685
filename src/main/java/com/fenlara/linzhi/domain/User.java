/*
 * Holds one account's profile as a bean. Its String setters trim the value and leave null as null.
 * Its Integer fields stay null until set, so an absent value can be told apart from 0.
 */
package com.fenlara.linzhi.domain;

/**
 * The signed-in account. It is stored as JSON (SessionStore, UserCache, ConfigStore) and parsed
 * back with fastjson, so every field has a getter and a setter. registerType: 1 QQ, 2 WeChat,
 * 3 Weibo, 4 phone; otherPlatBindType uses the same codes for the bound platform (0 or null: none).
 */
public class User {

    /**
     * Boxed, so it reads null until set; callers unboxing it into an int must check for null first
     * or get a NullPointerException.
     */
    private Integer id;
    private String userKey;
    private String userName;
    private String userPhoto;
    private String userSex;
    private String userSign;
    private String userPhone;
    private Integer registerType;
    /**
     * Check for both null and 0 before treating the account as unbound. Unboxing a null value
     * throws.
     */
    private Integer otherPlatBindType;
    /**
     * Only meaningful when otherPlatBindType names a platform; the setter does not tie the two
     * fields together.
     */
    private String otherPlatUserName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey == null ? null : userKey.trim();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? null : userName.trim();
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto == null ? null : userPhoto.trim();
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex == null ? null : userSex.trim();
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign == null ? null : userSign.trim();
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone == null ? null : userPhone.trim();
    }

    public Integer getRegisterType() {
        return registerType;
    }

    public void setRegisterType(Integer registerType) {
        this.registerType = registerType;
    }

    public Integer getOtherPlatBindType() {
        return otherPlatBindType;
    }

    public void setOtherPlatBindType(Integer otherPlatBindType) {
        this.otherPlatBindType = otherPlatBindType;
    }

    public String getOtherPlatUserName() {
        return otherPlatUserName;
    }

    public void setOtherPlatUserName(String otherPlatUserName) {
        // Like every String setter here, it trims the value and keeps null, so a blank name
        // becomes "" while an absent one stays null.
        this.otherPlatUserName = otherPlatUserName == null ? null : otherPlatUserName.trim();
    }
}
