/*
 * Stand-in for the Kakao SDK v1: told when UserManagement.requestLogout is done.
 */
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {

    public abstract void onCompleteLogout();
}
