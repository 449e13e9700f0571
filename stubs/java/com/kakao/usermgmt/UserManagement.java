/*
 * Stand-in for the Kakao SDK v1 (com.kakao.usermgmt): the user of the open Kakao session.
 * me() answers at once from the account the login result carried; requestLogout closes the
 * session.
 */
package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

public class UserManagement {

    private static UserManagement sInstance;

    public static synchronized UserManagement getInstance() {
        if (sInstance == null) {
            sInstance = new UserManagement();
        }
        return sInstance;
    }

    public void me(MeV2ResponseCallback callback) {
        Session session = Session.getCurrentSession();
        if (!session.isOpened()) {
            callback.onSessionClosed(new KakaoException("The Kakao session is not open."));
        } else {
            callback.onSuccess(new MeV2Response(session.getUserId(), session.getEmail(), session.getNickname()));
        }
    }

    public void requestLogout(LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        if (callback != null) {
            callback.onCompleteLogout();
        }
    }
}
