package com.fenlara.linzhi.domain;

/**
 * In-memory copy of the current account string (the user JSON), set at every sign-in or profile
 * update and cleared at logout. SessionStore keeps the persisted copy.
 */
public class UserCache {

    private static String account;

    public static void setAccount(String account) {
        UserCache.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void clear() {
        account = null;
    }
}
