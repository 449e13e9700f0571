/*
 * Watches networks that offer internet and shows a toast when the last such connection is lost.
 * register adds this object as a callback to ConnectivityManager and unregister removes it;
 * mRegistered makes repeated calls to either one do nothing. onLost rechecks the active network
 * and posts the toast to the main looper. There a static timestamp, shared by all instances,
 * allows at most one toast per three seconds.
 */
package com.norvofen.arasohEE.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 네트워크 연결 감시. 연결이 모두 끊기면 토스트로 알린다.
 * BaseActivity 가 onCreate 에서 register(), onDestroy 에서 unregister() 한다.
 */
public class NetworkConnectionCheck extends ConnectivityManager.NetworkCallback {

    // 여러 화면이 동시에 감시하므로 같은 끊김에 토스트는 한 번만
    private static long sLastToastTime = 0;

    /**
     * Holds the application context when one exists, so a registered callback does not hold on to
     * an activity.
     */
    private Context mContext;
    private ConnectivityManager mConnectivityManager;
    /**
     * True only after registerNetworkCallback succeeded; a failed register leaves it false, so
     * unregister does not try to remove a callback that was never added.
     */
    private boolean mRegistered = false;

    public NetworkConnectionCheck(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void register() {
        if (mConnectivityManager == null || mRegistered) return;
        try {
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            mConnectivityManager.registerNetworkCallback(request, this);
            // Set only after the call returns, so a thrown exception leaves the object
            // unregistered.
            mRegistered = true;
        } catch (Exception e) {
            // 권한(ACCESS_NETWORK_STATE) 이 없거나 등록 한도 초과
            Logs.Debug("NetworkConnectionCheck register failed : " + e.toString());
        }
    }

    public void unregister() {
        if (mConnectivityManager == null || !mRegistered) return;
        try {
            mConnectivityManager.unregisterNetworkCallback(this);
        } catch (Exception e) {
            Logs.Debug("NetworkConnectionCheck unregister failed : " + e.toString());
        }
        // Cleared even when unregistering threw, so a later register can try again.
        mRegistered = false;
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Logs.Debug("NetworkConnectionCheck onLost");

        // 다른 연결(WIFI <-> 모바일)이 남아 있으면 알리지 않는다
        if (isConnected()) return;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // With two screens registered, both onLost calls post, but the second run within
                // 3000 ms returns early; sLastToastTime is read and written only on the main
                // thread.
                if (now - sLastToastTime < 3000) return;
                sLastToastTime = now;
                Toast.makeText(mContext, "네트워크 연결이 끊어졌습니다. 연결 상태를 확인해주세요.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isConnected() {
        // Any exception counts as not connected, which lets onLost go on to show the toast.
        try {
            // getActiveNetwork needs API 23, so older devices use the NetworkInfo check instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }
            Network active = mConnectivityManager.getActiveNetwork();
            if (active == null) return false;
            NetworkCapabilities caps = mConnectivityManager.getNetworkCapabilities(active);
            // The active network must report internet capability; capabilities that cannot be read
            // count as offline.
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            return false;
        }
    }
}
