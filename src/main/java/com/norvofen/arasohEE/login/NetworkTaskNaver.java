/*
 * Fetches the Naver profile for the sign-up screen on a background thread and hands the result to
 * it on the main thread. doInBackground performs a GET with the given Authorization header and
 * returns the raw body, or null on any failure. onPostExecute parses that body and calls
 * onNaverLoginSuccess with id, email and name. Any error in either step ends in a dismissed
 * progress dialog and a failure toast. Nothing is delivered once the activity is finishing or
 * destroyed.
 */
package com.norvofen.arasohEE.login;

import android.os.AsyncTask;
import android.widget.Toast;

import com.norvofen.arasohEE.page_login.SignUpActivity;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 네이버 프로필 조회: 주어진 URL 을 "Authorization: Bearer &lt;token&gt;" 헤더로 GET 하고
 * {"response":{"id","email","name"}} 를 SignUpActivity.onNaverLoginSuccess 로 넘긴다.
 */
public class NetworkTaskNaver extends AsyncTask<Void, Void, String> {

    private final String mUrl;
    private final String mAuthorization;
    /**
     * Used both to deliver the profile and as the toast context; it is never cleared, so the task
     * holds the activity until it finishes.
     */
    private final SignUpActivity mActivity;

    public NetworkTaskNaver(String url, String authorization, SignUpActivity activity) {
        mUrl = url;
        mAuthorization = authorization;
        mActivity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            // The URL is passed through NetworkClient.resolveBaseUrl before the connection is
            // opened.
            conn = (HttpURLConnection) new URL(NetworkClient.resolveBaseUrl(mUrl).toString()).openConnection();
            conn.setRequestMethod("GET");
            // Connect and read each time out after 10 seconds, so a stalled server ends in an
            // exception and null instead of hanging.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Authorization", mAuthorization);
            // Any status other than 200 returns null without reading the body, and onPostExecute
            // then shows the failure toast.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logs.Debug("Naver profile HTTP " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the body in 4 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 so Korean names come through intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logs.Debug("Naver profile failed : " + e);
            return null;
        } finally {
            // The finally block disconnects on every path, including the early returns.
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String body) {
        // A result arriving after the screen closed is dropped, so no toast or callback reaches a
        // dead activity.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        try {
            // A null body from a failed request makes this throw, so every failure lands in the
            // same catch and toast.
            JSONObject json = new JSONObject(body);
            // A missing resultcode is accepted; when present it must be "00", otherwise the
            // profile is treated as failed.
            if (json.has("resultcode") && !"00".equals(json.getString("resultcode"))) {
                throw new IllegalStateException("resultcode " + json.getString("resultcode"));
            }
            JSONObject response = json.getJSONObject("response");
            String id = response.getString("id");
            // isNull is true for both a missing key and JSON null, so either becomes Java null
            // rather than "" or "null".
            String email = response.isNull("email") ? null : response.optString("email");
            String name = response.isNull("name") ? null : response.optString("name");
            // An empty id is a failure, because the id is what identifies the account.
            if (id.isEmpty()) {
                throw new IllegalStateException("no id");
            }
            mActivity.onNaverLoginSuccess(id, email, name);
        } catch (Exception e) {
            Logs.Debug("Naver profile not read : " + e);
            // The progress dialog shown by the sign-up screen is closed before the toast, so the
            // screen does not stay blocked.
            if (mActivity.mProgress != null) mActivity.mProgress.dismiss();
            Toast.makeText(mActivity, "네이버 로그인에 실패했습니다.", Toast.LENGTH_SHORT).show();
        }
    }
}
