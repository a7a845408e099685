/*
 * Keeps the account and token in shared preferences through PreferenceHelper, under the keys
 * "account" and "token". Each getter reads its preference again on every call, returns "" when the
 * key is absent, and overwrites its static field with the result. setAccount writes both the
 * static field and the preference. clear removes both keys, so later getter calls return "".
 */
package com.fenlara.linzhi.storage;

import com.fenlara.linzhi.uitls.PreferenceHelper;
import com.fenlara.linzhi.LinZhiApplication;

public class SessionStore {
    private static String account ;
    private static String token;

    public static String getAccount() {
        // The static field is refreshed from preferences here, so a value written to the "account"
        // key elsewhere is picked up on the next call.
        account=PreferenceHelper.getInstance(LinZhiApplication.getAppContext()).getString("account","");
        return account;
    }

    public static String getToken() {
        token=PreferenceHelper.getInstance(LinZhiApplication.getAppContext()).getString("token","");
        return token;
    }

    public static void setAccount(String account) {
        SessionStore.account = account;
        PreferenceHelper.getInstance(LinZhiApplication.getAppContext()).putString("account",account);
    }

    public static void clear() {
        // The static fields are not reset, but every getter re-reads preferences, so callers still
        // get "" after this.
        PreferenceHelper.getInstance(LinZhiApplication.getAppContext()).remove("account");
        PreferenceHelper.getInstance(LinZhiApplication.getAppContext()).remove("token");
    }
}
