/*
 * Stand-in for the Kakao SDK v1: told when Session.open ends, opened or failed.
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {

    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
