/*
 * Stand-in for the Naver login SDK 4.x (com.nhn.android.naverlogin), not served by the registry.
 * OAuthLogin: startOauthLoginActivity(activity, handler) starts the Naver login screen for a
 * result (action ACTION_LOGIN "com.nhn.android.naverlogin.LOGIN", extras "clientId",
 * "clientName", request code REQUEST_CODE) from a headless fragment of that activity, so the
 * answer comes back here, as the real SDK calls the handler itself: a RESULT_OK carrying the
 * Naver account ("id", with "email", "name") issues an access token for that account and calls
 * handler.run(true); an extra "token" is taken as the access token as it is; anything else calls
 * handler.run(false) with getLastErrorCode/getLastErrorDesc set.
 * An issued token is TOKEN_PREFIX + the account as JSON {"id","email","name"} in URL-safe
 * Base64: the profile service's stand-in (/v1/nid/me of the backend replacement) reads the
 * account back from it.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONObject;

public class OAuthLogin {

    public static final String ACTION_LOGIN = "com.nhn.android.naverlogin.LOGIN";
    public static final int REQUEST_CODE = 0x4E41;
    public static final String TOKEN_PREFIX = "NVTK.";

    private static final String FRAGMENT_TAG = "com.nhn.android.naverlogin.Login";
    private static OAuthLogin sInstance;

    private String mClientId;
    private String mClientName;
    private String mAccessToken;
    private OAuthErrorCode mLastErrorCode = OAuthErrorCode.NONE;
    private String mLastErrorDesc = "";
    private OAuthLoginHandler mHandler;

    public static synchronized OAuthLogin getInstance() {
        if (sInstance == null) {
            sInstance = new OAuthLogin();
        }
        return sInstance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        mClientId = clientId;
        mClientName = clientName;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        mHandler = handler;
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("clientId", mClientId);
        intent.putExtra("clientName", mClientName);
        try {
            ResultFragment fragment = new ResultFragment();
            activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            finish(false, OAuthErrorCode.ERROR_NO_ACTIVITY, "No Naver login screen.");
        }
    }

    public String getAccessToken(Context context) {
        return mAccessToken;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return mLastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return mLastErrorDesc;
    }

    public void logout(Context context) {
        mAccessToken = null;
    }

    void onLoginResult(int resultCode, Intent data) {
        String token = data == null ? null : data.getStringExtra("token");
        if (token == null && data != null && !TextUtils.isEmpty(data.getStringExtra("id"))) {
            token = issueToken(data.getStringExtra("id"), data.getStringExtra("email"), data.getStringExtra("name"));
        }
        if (resultCode != Activity.RESULT_OK) {
            finish(false, OAuthErrorCode.CLIENT_USER_CANCEL, "The login was cancelled.");
        } else if (TextUtils.isEmpty(token)) {
            finish(false, OAuthErrorCode.ERROR_NO_TOKEN, "The login result carries no token.");
        } else {
            mAccessToken = token;
            finish(true, OAuthErrorCode.NONE, "");
        }
    }

    private static String issueToken(String id, String email, String name) {
        try {
            JSONObject account = new JSONObject().put("id", id).put("email", email).put("name", name);
            return TOKEN_PREFIX + Base64.encodeToString(account.toString().getBytes("UTF-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return null;
        }
    }

    private void finish(boolean success, OAuthErrorCode code, String desc) {
        if (!success) {
            mAccessToken = null;
        }
        mLastErrorCode = code;
        mLastErrorDesc = desc;
        OAuthLoginHandler handler = mHandler;
        mHandler = null;
        if (handler != null) {
            handler.run(success);
        }
    }

    /** Receives the login screen's answer for startOauthLoginActivity. */
    public static class ResultFragment extends Fragment {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                if (getFragmentManager() != null) {
                    getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                }
                getInstance().onLoginResult(resultCode, data);
            }
        }
    }
}
