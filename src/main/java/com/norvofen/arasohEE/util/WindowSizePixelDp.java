/*
 * Returns the display height in dp, dividing pixels by density and truncating; for example 2400 px
 * at density 3.0 gives 800.
 */
package com.norvofen.arasohEE.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 화면 크기 (dp)
 */
public class WindowSizePixelDp {

    // 창 높이 (dp)
    public static int getWindowSizeHeightDP(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) (metrics.heightPixels / metrics.density);
    }
}
