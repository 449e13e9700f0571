/*
 * Reads a one-off position when constructed: the cached last fix from the GPS provider, or from
 * the network provider if GPS has none. No updates are requested, so the coordinates do not change
 * after construction. They stay 0.0 when permission is missing, the location service is
 * unavailable, or neither provider has a fix.
 */
package com.norvofen.arasohEE.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * 현재 위치 (LocationManager 의 마지막 위치: GPS, 없으면 네트워크). 모르면 0.0
 */
public class GpsTracker {

    private Activity mActivity;
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;

    public GpsTracker(Activity activity) {
        mActivity = activity;
        // Runs inside the constructor, so the getters hold their final values as soon as the
        // object exists.
        getLocation();
    }

    /**
     * Either fine or coarse permission is enough to go on; the method stops early only when both
     * are missing.
     */
    private void getLocation() {
        // 위치 권한이 없으면 묻지 않고 0.0 으로 둔다
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logs.Debug("GpsTracker : 위치 권한 없음");
            return;
        }

        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return;

        // GPS is tried first; the network provider is asked only when GPS has no cached fix.
        Location location = getLastKnownLocation(locationManager, LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = getLastKnownLocation(locationManager, LocationManager.NETWORK_PROVIDER);
        }

        if (location != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
        }
    }

    private Location getLastKnownLocation(LocationManager locationManager, String provider) {
        // A provider that is missing or refused when called yields null, so getLocation moves on
        // to the next provider.
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            Logs.Debug("GpsTracker " + provider + " : " + e.toString());
            return null;
        }
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
