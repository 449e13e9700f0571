/*
 * Bridges the Kakao SDK login to the sign-up screen. Once the SDK opens a session, onSessionOpened
 * requests the user's profile and passes id, email and nickname to onKakaoLoginSuccess. An open
 * failure or a closed session both go through onFailed, which closes the progress dialog and shows
 * a toast. setContext must be called first; until then results and failures are only logged.
 */
package com.norvofen.arasohEE.login;

import android.widget.Toast;

import com.kakao.auth.ISessionCallback;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.norvofen.arasohEE.page_login.SignUpActivity;
import com.norvofen.arasohEE.util.Logs;

/**
 * 카카오 로그인 세션 콜백: 세션이 열리면 사용자 정보를 받아 SignUpActivity.onKakaoLoginSuccess 로 넘긴다.
 */
public class SessionCallback implements ISessionCallback {

    /**
     * Null until setContext is called; every callback checks it before touching the screen.
     */
    private SignUpActivity mActivity;

    public void setContext(SignUpActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onSessionOpened() {
        // The profile request runs asynchronously; its result arrives in one of the callbacks
        // below.
        UserManagement.getInstance().me(new MeV2ResponseCallback() {
            @Override
            public void onSessionClosed(KakaoException exception) {
                // A session that closes during the profile request is handled like a failed login.
                onFailed(exception);
            }

            @Override
            public void onSuccess(MeV2Response result) {
                Logs.Debug("Kakao user id : " + result.getId());
                if (mActivity != null) {
                    // Email and nickname are passed on as the SDK returns them and may be null
                    // when the user did not consent to share them.
                    mActivity.onKakaoLoginSuccess(result.getId(), result.getEmail(), result.getNickname());
                }
            }
        });
    }

    @Override
    public void onSessionOpenFailed(KakaoException exception) {
        onFailed(exception);
    }

    private void onFailed(KakaoException exception) {
        // A null exception is logged with an empty message instead of causing a
        // NullPointerException.
        Logs.Debug("Kakao login failed : " + (exception == null ? "" : exception.getMessage()));
        if (mActivity != null) {
            if (mActivity.mProgress != null) mActivity.mProgress.dismiss();
            Toast.makeText(mActivity, "카카오 로그인에 실패했습니다.", Toast.LENGTH_SHORT).show();
        }
    }
}
