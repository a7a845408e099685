// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.auth.LoginInfo): an IM account and its token.
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    public LoginInfo(String account, String token) {
    }
}
