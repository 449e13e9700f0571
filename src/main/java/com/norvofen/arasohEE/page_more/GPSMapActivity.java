/*
 * Shows the device's last known position as an address line and a coordinate pair, and hands both
 * back to the caller on confirm. Each time the screen resumes, loadLocation asks a new GpsTracker
 * for coordinates, turns them into an address through getAddress, and stores the results in
 * mLatitude, mLongitude and mAddress. The confirm button later reads those same fields. Confirm
 * returns a result only when a non-zero position and an address are both held, while the back row
 * finishes without setting one.
 */
package com.norvofen.arasohEE.page_more;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.util.GpsTracker;
import com.norvofen.arasohEE.util.Logs;

import java.util.List;
import java.util.Locale;

/**
 * 현재 위치 확인 (지도 없음). HomeCmtAreaActivity 가 request 200 으로 띄우고,
 * 확인을 누르면 resultCode 200 에 "address"(String), "lat", "lon"(double) 을 담아 돌려준다.
 */
public class GPSMapActivity extends BaseActivity {

    /**
     * Passed to setResult as the result code on confirm, in place of Activity.RESULT_OK.
     */
    public static final int RESULT_GPS = 200;

    GPSMapActivity mActivity = this;

    TextView mTvAddress, mTvLatLon;

    /**
     * Overwritten on every resume by loadLocation; both being 0.0 means no position is known.
     */
    double mLatitude = 0.0, mLongitude = 0.0;
    /**
     * Null while no position is known; once one exists it holds either the geocoded line or the
     * formatted coordinates, so confirm can treat null as not ready.
     */
    String mAddress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_map);

        mTvAddress = findViewById(R.id.tv_address);
        mTvLatLon = findViewById(R.id.tv_latlon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 설정 화면 등에서 돌아오면 위치를 다시 읽는다
        loadLocation();
    }

    private void loadLocation() {
        // A new tracker is built on each call because GpsTracker reads the location only in its
        // constructor, so reusing one would keep an old position.
        GpsTracker gpsTracker = new GpsTracker(mActivity);
        mLatitude = gpsTracker.getLatitude();
        mLongitude = gpsTracker.getLongitude();

        // Clearing the address here keeps a value from an earlier resume from being confirmed once
        // the position is gone.
        if (!hasLocation()) {
            mAddress = null;
            mTvAddress.setText(R.string.nocheck_gpsaddr);
            mTvLatLon.setText("");
            return;
        }

        // Locale.US keeps a dot as the decimal separator whatever the device locale; for example
        // 37.5665, 126.978 becomes "37.566500, 126.978000".
        String latLon = String.format(Locale.US, "%.6f, %.6f", mLatitude, mLongitude);
        mAddress = getAddress(mLatitude, mLongitude);
        // 주소를 못 찾으면 좌표를 주소 대신 쓴다
        if (mAddress == null) mAddress = latLon;

        mTvAddress.setText(mAddress);
        mTvLatLon.setText(latLon);
        Logs.Debug("GPSMap 위도: " + mLatitude + " 경도: " + mLongitude + " 주소: " + mAddress);
    }

    // 위치를 모르면 GpsTracker 는 0.0 을 준다
    private boolean hasLocation() {
        // Either non-zero coordinate counts, so a point on the equator or the prime meridian still
        // counts; only exactly 0.0, 0.0 means no location.
        return mLatitude != 0.0 || mLongitude != 0.0;
    }

    /**
     * 위도, 경도 -> 첫 주소줄. 못 찾으면 null
     */
    private String getAddress(double lat, double lon) {
        // Any exception from the geocoder, such as an I/O failure, is logged and ends in null
        // instead of reaching loadLocation.
        try {
            // With no geocoder on the device the method gives null, and loadLocation then shows
            // coordinates in place of an address.
            if (!Geocoder.isPresent()) return null;
            List<Address> addresses = new Geocoder(mActivity, Locale.getDefault()).getFromLocation(lat, lon, 1);
            // Only one result is asked for; a null or empty list means no address was found.
            if (addresses == null || addresses.size() == 0) return null;

            String line = addresses.get(0).getAddressLine(0);
            // A blank first line is treated like no match, which makes loadLocation fall back to
            // the coordinates.
            if (line == null || line.trim().equals("")) return null;
            return line.trim();
        } catch (Exception e) {
            Logs.Debug("GPSMap Geocoder Exception : " + e.toString());
            return null;
        }
    }

    /**
     * Dispatches by view id; ids other than the back row and the confirm button do nothing.
     */
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Without these checks the caller could receive 0.0 coordinates or a null address.
                if (!hasLocation() || mAddress == null) {
                    Toast.makeText(mActivity, R.string.cmtarea_gps_not_ready, Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("address", mAddress);
                intent.putExtra("lat", mLatitude);
                intent.putExtra("lon", mLongitude);
                setResult(RESULT_GPS, intent);
                finish();
                break;
        }
    }
}
