/*
 * Stand-in for the Kakao SDK v1 (com.kakao.auth), which the registry does not serve.
 * Session: the Kakao login. open(authType, activity) starts the Kakao login screen for a
 * result (action ACTION_LOGIN "com.kakao.auth.LOGIN", extra "authType", request code
 * REQUEST_CODE) from that activity; the activity hands its result to handleActivityResult.
 * A RESULT_OK whose extras carry a numeric "id" (with "email", "name") opens the
 * session with that account and calls onSessionOpened on the callbacks; anything else calls
 * onSessionOpenFailed. No SDK initialisation is needed.
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public static final String ACTION_LOGIN = "com.kakao.auth.LOGIN";
    public static final int REQUEST_CODE = 0x4B41;

    private static Session sCurrentSession;

    private final List<ISessionCallback> mCallbacks = new ArrayList<>();
    private boolean mOpened;
    private long mUserId;
    private String mEmail;
    private String mNickname;

    public static synchronized Session getCurrentSession() {
        if (sCurrentSession == null) {
            sCurrentSession = new Session();
        }
        return sCurrentSession;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        mCallbacks.remove(callback);
    }

    public void open(AuthType authType, Activity activity) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("authType", authType.name());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            failed(new KakaoException("No Kakao login screen: " + e.getMessage()));
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        Long id = null;
        try {
            id = Long.valueOf(extra(data, "id"));
        } catch (NumberFormatException e) {
            // no account in the result
        }
        if (resultCode == Activity.RESULT_OK && id != null) {
            mOpened = true;
            mUserId = id;
            mEmail = extra(data, "email");
            mNickname = extra(data, "name");
            for (ISessionCallback callback : new ArrayList<>(mCallbacks)) {
                callback.onSessionOpened();
            }
        } else {
            close();
            failed(new KakaoException(resultCode == Activity.RESULT_OK ? "The login result carries no account." : "The login was cancelled."));
        }
        return true;
    }

    public void close() {
        mOpened = false;
        mUserId = 0;
        mEmail = null;
        mNickname = null;
    }

    /** For UserManagement: the account of the open session. */
    public long getUserId() {
        return mUserId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getNickname() {
        return mNickname;
    }

    private void failed(KakaoException exception) {
        for (ISessionCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onSessionOpenFailed(exception);
        }
    }

    private static String extra(Intent data, String key) {
        if (data == null || data.getExtras() == null || data.getExtras().get(key) == null) {
            return null;
        }
        return String.valueOf(data.getExtras().get(key));
    }
}
