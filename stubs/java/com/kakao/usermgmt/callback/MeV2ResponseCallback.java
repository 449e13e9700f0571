/*
 * Stand-in for the Kakao SDK v1: the answer of UserManagement.me (the user, or a closed session).
 */
package com.kakao.usermgmt.callback;

import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

public abstract class MeV2ResponseCallback {

    public abstract void onSessionClosed(KakaoException exception);

    public abstract void onSuccess(MeV2Response result);
}
