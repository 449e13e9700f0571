/*
 * Stand-in for the Naver login SDK 4.x (com.nhn.android.naverlogin): told when the login
 * started by OAuthLogin.startOauthLoginActivity ends.
 */
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {

    public abstract void run(boolean success);
}
