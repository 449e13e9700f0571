package com.norvofen.arasohEE.util;

import android.util.Log;

import com.norvofen.arasohEE.config.AppProperties;

/**
 * 로그 출력. Debug 는 디버그 빌드에서만, Log 는 항상 남긴다.
 */
public class Logs {

    private static final String TAG = "Pinpl";

    public static void Debug(String msg) {
        if (AppProperties.IsDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void Log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
