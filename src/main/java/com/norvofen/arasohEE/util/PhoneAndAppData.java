/*
 * Collects device and app details as strings: API level, version name, model, and a Base64 digest
 * of the signing certificate. getAppVersion uses the context given to the constructor, while
 * getHashKey works from the context passed to it.
 */
package com.norvofen.arasohEE.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.norvofen.arasohEE.BuildConfig;

import java.security.MessageDigest;

/**
 * 단말기와 앱 정보 (OS 버전, 앱 버전, 모델명, 서명 해시키)
 */
public class PhoneAndAppData {

    private Context mContext;

    public PhoneAndAppData(Context context) {
        mContext = context;
    }

    /**
     * 앱 서명키 해시 (서명의 SHA 를 Base64 로). 구할 수 없으면 ""
     */
    public String getHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Missing signatures give "", the same as any other failure.
            if (info.signatures == null) return "";
            // The loop returns inside its first pass, so only the first signature is hashed.
            for (Signature signature : info.signatures) {
                // "SHA" names SHA-1 in the standard providers, so the 20-byte digest becomes 28
                // Base64 characters with NO_WRAP.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return android.util.Base64.encodeToString(md.digest(), android.util.Base64.NO_WRAP);
            }
        } catch (Exception e) {
            Logs.Debug("getHashKey Exception : " + e.toString());
        }
        return "";
    }

    // OS 버전 (API level)
    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    // 앱 버전 (versionName, 예: "1.0.0")
    public String getAppVersion() {
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            // A null versionName, or a lookup failure, falls back to the build-time VERSION_NAME.
            if (versionName != null) return versionName;
        } catch (Exception e) {
            Logs.Debug("getAppVersion Exception : " + e.toString());
        }
        return BuildConfig.VERSION_NAME;
    }

    // 단말기 모델명
    public String getPhoneModelName() {
        return Build.MODEL;
    }
}
