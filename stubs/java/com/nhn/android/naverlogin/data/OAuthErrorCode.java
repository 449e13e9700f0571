/*
 * Stand-in for the Naver login SDK 4.x: the error of the last login (see OAuthLogin).
 */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE("none"),
    CLIENT_USER_CANCEL("user_cancel"),
    ERROR_NO_TOKEN("no_token"),
    ERROR_NO_ACTIVITY("no_activity");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
