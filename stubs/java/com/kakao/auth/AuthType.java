/*
 * Stand-in for the Kakao SDK v1: which Kakao login to offer (passed on in the login intent).
 */
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
