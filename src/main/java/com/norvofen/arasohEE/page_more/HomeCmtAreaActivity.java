/*
 * Lets an employee register, or ask the server to delete, a work-from-home check-in area that is
 * either a Wi-Fi network or a GPS location. On creation it checks location permission and loads
 * the saved area from the server. That response fills the shared fields nCmtArea, nHcaSid, nStatus
 * and the Wi-Fi and location strings, and it decides whether the toggles are locked and which
 * label the save button shows. Toggle taps in mOnClick set nCmtArea and then call checkGpsService,
 * which shows the matching panel. The set buttons fill the fields from the Wi-Fi settings screen
 * plus an IP lookup, or from GpsTracker, Geocoder or GPSMapActivity, and the save button opens
 * cmtAreaDialog, whose confirm button calls regHomeCmtArea or delHomeCmtArea with those fields.
 */
package com.norvofen.arasohEE.page_more;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.HomeCmtArea;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.IpAddrData;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.GpsTracker;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.PermissonRequest;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeCmtAreaActivity extends BaseActivity {

    /**
     * Inside the anonymous Retrofit callbacks and click listeners `this` means the listener, so
     * this field is used wherever the activity is needed as a Context.
     */
    HomeCmtAreaActivity mActivity = this;
    String TAG = "HomeCmtAreaActivity";


    TextView mTvWifi, mTvGps, mTvName, mTvTxt;  //   와이파이, gps
    Button mBtnWifi, mBtnGps, mBtnSave, mBtnCancel, mDialogBtnSave;
    ImageButton WifiToggle, GpsToggle;
    LinearLayout mLlWifi, mLlGps;
    ImageView iv_wifinetwork, iv_gpsnetwork, iv_wificheck, iv_gpscheck;
    View dialogView;

    /**
     * nCmtArea is 1 for Wi-Fi, 2 for GPS and 0 when no type is chosen. A positive nHcaSid means
     * the server holds a saved area. A positive nStatus means that area is active, and zero or
     * less means a deletion request is pending.
     */
    int nCmtArea, nHcaSid, nStatus;
    /**
     * These hold the values regHomeCmtArea sends. They are filled from the server response, from
     * the connected Wi-Fi network, from a GPS fix or from the map screen, and they stay null until
     * one of those runs.
     */
    String strWifiNm, strWifiMac, strWifiIP ,strLocLat, strLocLong, strLocAddr, strCmpName;
    public MemberData mMemberData;

    boolean bIsPmison = false, bIsWifi = false, bIsGps = false;  // 퍼미션 체크 및 토글버튼 체크
    private GpsTracker gpsTracker;

    /**
     * Created only in getLocationPermission; onRequestPermissionsResult hands the system result to
     * this instance.
     */
    private PermissonRequest mPermissionRequest;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homecmtarea);

        // The dialog layout is inflated once and its views are looked up here, because
        // cmtAreaDialog reuses the same view for every save or delete dialog.
        dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_homecmtarea, null);
        mTvName = dialogView.findViewById(R.id.tv_name);
        mTvTxt = dialogView.findViewById(R.id.tv_text);
        mDialogBtnSave = dialogView.findViewById(R.id.btn_confirm);
        mBtnCancel = dialogView.findViewById(R.id.btn_cancel);

        mMemberData = SharedPrefData.getMemberData();
        strCmpName = mMemberData.getCmpname();

        // wifi, gps View
        mLlWifi = findViewById(R.id.ll_wifiview);
        mLlGps = findViewById(R.id.ll_gpsview);

        // 토글 버튼 체크
        WifiToggle = findViewById(R.id.ib_wifi);
        GpsToggle = findViewById(R.id.ib_gps);

        // wifi gps View 셋팅 확인 이미지
        iv_wificheck = findViewById(R.id.iv_wificheck);
        iv_gpscheck = findViewById(R.id.iv_gpscheck);

        // wifi, gps View 네트워크 확인 이미지
        iv_wifinetwork = findViewById(R.id.iv_wifinetwork);
        iv_gpsnetwork = findViewById(R.id.iv_gpsnetwork);

        // wifi, gps 정보 View
        mTvWifi = findViewById(R.id.tv_setwifi);
        mTvGps = findViewById(R.id.tv_setgps);

        // 버튼
        mBtnWifi = findViewById(R.id.btn_setwifi);
        mBtnGps = findViewById(R.id.btn_setgps);
        mBtnSave = findViewById(R.id.btn_save);

        // 위치권한 체크
        onLocationPermissionDialog();

        // 출퇴근 설정작업 가져오기
        getHomeCmtArea();
    }

    // 출퇴근 정보 조회
    private void getHomeCmtArea() {
        // Loads the employee's saved area. Retrofit runs the callback on the main thread, so it
        // can update views directly.
        Interface.MoreService service = new NetworkClient<>().getJsonClient(Interface.MoreService.class, "https://server.example/android/");
        service.getHomeCmtArea(SharedPrefData.getMemberData().getEmpsid()).enqueue(new Callback<HomeCmtArea>() {
            @Override
            public void onResponse(Call<HomeCmtArea> call, Response<HomeCmtArea> response) {
                Log.d(TAG, "직원 재택 출퇴근영역 정보조회 URL: "  +response.toString());

                // A missing body, for example on an error status, goes through onFailure so the
                // user sees the same network toast.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                HomeCmtArea home = response.body();
                nCmtArea = home.getCmtarea();
                nHcaSid  = home.getSid();
                nStatus = home.getStatus();
                strWifiNm = home.getWifinm();
                strWifiMac = home.getWifimac();
                strWifiIP = home.getWifiip();
                strLocLat = home.getLoclat();
                strLocLong = home.getLoclong();
                strLocAddr = home.getLocaddr();

                // When an area is saved, only its panel is shown. Any nCmtArea other than 1 or 2
                // leaves both panels alone but still sets the save button label below.
                if(nHcaSid > 0) {// 저장된 정보가 있으면
                    switch (nCmtArea) {
                        case 1: // wifi 완료
                            // Wifi 출퇴근설정 버튼이 켜졌을 때 true
                            bIsWifi = true;

                            // ON 토글이미지
                            WifiToggle.setImageResource(R.drawable.ee_btn_on);
                            // Both toggles are disabled so the saved type can't be switched; the
                            // only path left is the delete flow in mOnClick.
                            WifiToggle.setEnabled(false);
                            GpsToggle.setEnabled(false);

                            mLlWifi.setVisibility(View.VISIBLE);
                            // An empty saved name shows the prompt text and a register label,
                            // while a known name hides the set button.
                            if(strWifiNm.equals("")){
                                mTvWifi.setText(R.string.homecmt_wifiarea_msg);
                                iv_wificheck.setImageResource(R.drawable.icon_off_wifi);
                                iv_wifinetwork.setImageResource(R.drawable.icon_wifi_none);
                                mBtnWifi.setText(R.string.common_dialog_reg);
                            }else {
                                mTvWifi.setText(strWifiNm);
                                iv_wificheck.setImageResource(R.drawable.icon_on_wifi);
                                iv_wifinetwork.setImageResource(R.drawable.icon_wifi_on);
                                mBtnWifi.setVisibility(View.GONE);
                            }
                            break;

                        case 2: // GPS 완료
                            // GPS 출퇴근설정 버튼이 켜졌을 때 true
                            bIsGps = true;
                            GpsToggle.setImageResource(R.drawable.ee_btn_on);
                            WifiToggle.setEnabled(false);
                            GpsToggle.setEnabled(false);

                            mLlGps.setVisibility(View.VISIBLE);
                            //GPS 저장주소가 없으면
                            if(strLocAddr.equals("")){
                                mTvGps.setText(R.string.homecmt_gpsarea_msg);
                                iv_gpscheck.setImageResource(R.drawable.icon_off_wifi);
                                iv_gpsnetwork.setImageResource(R.drawable.icon_gps_none);
                                mBtnGps.setText(R.string.common_dialog_reg);
                            }else { // GPS 저장주소가 있으면
                                // The first occurrence of the country prefix and its trailing
                                // space is removed for display only; strLocAddr keeps the full
                                // text that was stored.
                                mTvGps.setText(strLocAddr.replaceFirst("대한민국 ", ""));
                                iv_gpscheck.setImageResource(R.drawable.icon_on_wifi);
                                iv_gpsnetwork.setImageResource(R.drawable.icon_gps_on);
                                mBtnGps.setVisibility(View.GONE);
                            }
                            Log.d(TAG, "address: " +strLocAddr.replaceFirst("대한민국", ""));
                            Log.d(TAG, "address: " + strLocAddr);
                            break;
                    }

                    // 재택근무시 출퇴근영역설정
                    // 저장, 삭제 버튼 활성화
                    if(nStatus > 0) { // 저장되었으면 삭제 버튼
                        mBtnSave.setBackgroundResource(R.drawable.ee_btn_335);
                        mBtnSave.setText(R.string.common_dialog_del);
                    }else { // 삭제처리 진행중이면
                        mBtnSave.setBackgroundResource(R.drawable.delete_processing);
                        mBtnSave.setText(R.string.common_dialog_deling);
                    }
                } else { // 저장된 정보가 없으면
                    // With no saved area the button offers saving and both toggles and set buttons
                    // are enabled, so the user can pick a type.
                    mBtnSave.setBackgroundResource(R.drawable.ee_btn_335); // 저장버튼
                    mBtnSave.setText(R.string.common_dialog_photo_save);
                    WifiToggle.setEnabled(true);
                    GpsToggle.setEnabled(true);
                    mBtnWifi.setVisibility(View.VISIBLE);
                    mBtnGps.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<HomeCmtArea> call, Throwable t) {
                // Reached on a transport error and also from onResponse when the body is null.
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();

            }
        });
    }

    // 위치권한 체크 및 권한요청 Dialog
    private void onLocationPermissionDialog() {

        // 위치 권한 여부 알아내기
        int accessFineLocation = ContextCompat.checkSelfPermission(HomeCmtAreaActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        // The dialog is shown only on API 23 and up when both fine and coarse location are denied.
        // If either one is granted, the else branch marks bIsPmison true at once.
        int accessCoarseLocation = ContextCompat.checkSelfPermission(HomeCmtAreaActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // 설치된 단말기의 SDK버전이 마쉬멜로 이상이고 아직 부여받지 않았을 경우
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && accessFineLocation == PackageManager.PERMISSION_DENIED && accessCoarseLocation == PackageManager.PERMISSION_DENIED ) {

            // 위치권한 허용 다이얼로그
            View viewGpsPermission = mActivity.getLayoutInflater().inflate(R.layout.dialog_permission, null);
            LinearLayout llDone = viewGpsPermission.findViewById(R.id.ll_done);
            LinearLayout llPermissionLocation = viewGpsPermission.findViewById(R.id.ll_permission_location);

            //위치권한 체크
            //위치권한이 없으면
            llPermissionLocation.setVisibility(View.VISIBLE);

            // Dialog
            AlertDialog viewGpsPermission_Dialog = new AlertDialog.Builder(mActivity).create();
            // Taps outside the dialog don't close it, so the user has to go through the done area
            // that starts the system request.
            viewGpsPermission_Dialog.setCanceledOnTouchOutside(false);


            // The system permission request starts before this dialog is dismissed; the answer
            // arrives later through onRequestPermissionsResult.
            llDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_gpsnetwork.setImageResource(R.drawable.icon_gps_none);
                    getLocationPermission();
                    viewGpsPermission_Dialog.dismiss();
                }
            });

            viewGpsPermission_Dialog.setView(viewGpsPermission);
            viewGpsPermission_Dialog.show();
        }
        else{
            // Permission was already held or the API level doesn't need runtime grants, so the
            // toggles and set buttons can proceed without asking.
            bIsPmison = true;
            iv_gpsnetwork.setImageResource(R.drawable.icon_gps_none);
        }
    }

    // 권한요청
    private void getLocationPermission() {
        // Both fine and coarse location are requested together.
        String[] permission_list = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        mPermissionRequest = new PermissonRequest(mActivity);
        // bIsPmison becomes true only when the helper reports success and both permissions check
        // as granted. On denial it keeps its old value and a toast warns that features are
        // limited.
        mPermissionRequest.getPermission(permission_list, new PermissonRequest.Response() {
            @Override
            public void permissionResult(boolean permissionGranted) {
                // 권한을 부여할 경우
                if(permissionGranted == true &&  ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    iv_gpsnetwork.setImageResource(R.drawable.icon_gps_none);
                    Log.d(TAG, "권한 허용");
                    bIsPmison = true;
                }
                // 권한거부
                else {
                    Log.d(TAG, "권한거부");
                    iv_gpsnetwork.setImageResource(R.drawable.icon_gps_none);
                    Toast.makeText(mActivity, "서비스 사용에 제한이 있을 수 있습니다. 권한을 허용해주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 권한요청 후 인증 값
    public void onRequestPermissionsResult(int code, String[] permission, int[] grantResult) {
        // Forwarding the system callback is what lets PermissonRequest call the Response passed in
        // getLocationPermission.
        mPermissionRequest.onRequestPermissionsResult(code, permission, grantResult);
    }

    // WIFI 사용여부 체크
    private void checkWifi(){
        // Runs when the Wi-Fi settings screen returns with request code 0. It reads the connected
        // network's name and access-point MAC, then starts the public IP lookup.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;

        // 마쉬멜로 api 23 분기처리
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the active network's capabilities decide the transport. With no
            // active network, capabilities is null and both flags stay false.
            NetworkCapabilities capabilities = null;
            if (mConnectivityManager != null) {
                Network network = mConnectivityManager.getActiveNetwork();
                capabilities = mConnectivityManager.getNetworkCapabilities(network);

                // 연결된 네트워크가 없으면 capabilities 는 null
                wifiAvailable = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                mobileAvailable = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }

            // Cellular is checked first, so on an active mobile network only a toast appears and
            // the Wi-Fi fields keep their previous values.
            if (mobileAvailable) {
                Toast.makeText(mActivity, R.string.moblie_network, Toast.LENGTH_SHORT).show();
            } else if (wifiAvailable) {

                // WIFI 이름 가져오기
                WifiManager wifiManager = (WifiManager) mActivity.getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                // The platform returns the SSID wrapped in double quotes, so "Home" becomes Home.
                // The BSSID is the access point's MAC address.
                strWifiNm = wifiInfo.getSSID().replaceAll("\"", "").trim();
                strWifiMac = wifiInfo.getBSSID().trim();
                mTvWifi.setTextColor(Color.parseColor("#272727"));
                // The name isn't shown yet; checkIpAddr's response replaces this placeholder with
                // strWifiNm.
                mTvWifi.setText("wifi 정보 가져오는 중...");//       와이파이, gps 정보

                iv_wificheck.setImageResource(R.drawable.icon_on_wifi);
                iv_wifinetwork.setImageResource(R.drawable.icon_wifi_on);

                mBtnWifi.setText(R.string.common_dialog_change);

                // SERVER IP 체크 .
                checkIpAddr();

            } else { // 네트워크 사용 불가능
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            // 마쉬멜로 미만
            NetworkInfo m_NetworkInfo = null;
            // Below API 23 the older NetworkInfo type constants decide the transport, and the
            // flags are set only when a network is connected.
            m_NetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (m_NetworkInfo != null && m_NetworkInfo.isConnected()) { // 연결되어있으면
                wifiAvailable = (m_NetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
                mobileAvailable = (m_NetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
            }
            if (mobileAvailable) {
                Toast.makeText(mActivity, R.string.moblie_network, Toast.LENGTH_SHORT).show();
            } else if (wifiAvailable) {
                // WIFI 이름 가져오기
                WifiManager wifiManager = (WifiManager) mActivity.getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                strWifiNm = wifiInfo.getSSID().replaceAll("\"","").trim();
                strWifiMac = wifiInfo.getBSSID().trim();

                mTvWifi.setTextColor(Color.parseColor("#272727"));
                mTvWifi.setText("wifi 정보 가져오는 중...");//       와이파이, gps 정보
                iv_wificheck.setImageResource(R.drawable.icon_on_wifi);
                iv_wifinetwork.setImageResource(R.drawable.icon_wifi_on);
                mBtnWifi.setText(R.string.common_dialog_change);
                // SERVER IP 체크 .
                checkIpAddr();

            }
            else { // 네트워크 사용불가능
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ip 주소 가져오기
    private void checkIpAddr() {
        // Asks a public IP lookup service for the device's public address and then shows the Wi-Fi
        // name.
        Interface.IpService service = new NetworkClient<>().getJsonClient(Interface.IpService.class, "https://api.ipify.org");
        service.getIpAddr("json").enqueue(new Callback<IpAddrData>() {
            @Override
            public void onResponse(Call<IpAddrData> call, Response<IpAddrData> response) {
                Log.d(TAG, "MacAddr ==> " + response.toString());
                // The name is shown on any response, including an error response that has no body.
                mTvWifi.setText(strWifiNm);
                IpAddrData ipAddrData = response.body();
                String strIp = null; // XXX.XXX.XXX.XXX 꼴로 저장

                if (ipAddrData != null) {
                    strIp = ipAddrData.getIp();
                    // The public address becomes strWifiIP, which regHomeCmtArea base64-encodes
                    // and sends with the Wi-Fi registration.
                    strWifiIP = strIp;

                    if (strIp != null && !ipAddrData.getIp().equals("")) {

                        if (strWifiIP != null && !strWifiIP.equals("")) {
                            Log.d(TAG, "WiFi SSID ==================> " + strWifiNm);
                            Log.d(TAG, "WIFI MacAddr ==================> " + strWifiMac);
                            Log.d(TAG, "WIFI strIp ==================> " + strIp);


                            StringTokenizer stIp = new StringTokenizer(strIp, ".");
                            StringTokenizer stWifiIp = new StringTokenizer(strWifiIP, ".");

                            // An address with fewer than four dot-separated parts, such as an IPv6
                            // address with no dots, skips the per-part comparison.
                            if (stIp.countTokens() >= 4 && stWifiIp.countTokens() >= 4) {

                                String[] strCip = new String[4];
                                String[] strWip = new String[4];

                                int iCount = 0;

                                while (stIp.hasMoreElements()) {
                                    strCip[iCount++] = stIp.nextToken();
                                }

                                iCount = 0;
                                while (stWifiIp.hasMoreElements()) {
                                    strWip[iCount++] = stWifiIp.nextToken();
                                }

                                for (int i = 0; i < strCip[i].length() - 1; i++) {
                                    if (!strCip[i].equals(strWip[i])) {
                                        return;
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "ipAddrData.getIp() ==> " + ipAddrData.getIp());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<IpAddrData> call, Throwable t) {
                // A failed lookup leaves the placeholder text set by checkWifi on screen.
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    // GPS 설정값 가져오기
    private void getGps() {
        // Takes one fix from GpsTracker, turns it into an address text for display and saving, and
        // keeps the coordinates as strings.
        gpsTracker = new GpsTracker(mActivity);
        double latitude = gpsTracker.getLatitude();
        double longitude = gpsTracker.getLongitude();

        // getCurrentAddress can return an error text instead of an address. mOnClick refuses to
        // save only the not-found text, so the other error texts pass its checks.
        strLocAddr = getCurrentAddress(latitude, longitude).replaceFirst("대한민국 ", "");
        mTvGps.setText(strLocAddr);

        // The coordinates are stored as strings because regHomeCmtArea base64-encodes them.
        strLocLat = String.valueOf(latitude);
        strLocLong = String.valueOf(longitude);

        mBtnGps.setText(R.string.common_dialog_change);

        // After the first fix this listener replaces whatever handled the button before, so later
        // taps open GPSMapActivity with request code 200.
        mBtnGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GPSMapActivity로 이동
                Intent intent = new Intent(mActivity, GPSMapActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        Log.d(TAG, "GpsName: " + strLocAddr);
        Log.d(TAG, "위도: " + strLocLat + "\n" + " 경도: " + strLocLong);
    }

    // 위도 경도로 주소 가져오기
    private String getCurrentAddress(double lat, double lng) {

        //지오코더... GPS를 주소로 변환
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        List<Address> addresses;

        try {
            // Up to seven results are requested, but only the first is used. The Geocoder throws
            // IOException when its backend is unavailable and IllegalArgumentException for
            // out-of-range coordinates, such as a latitude above 90.
            addresses = geocoder.getFromLocation(lat, lng, 7);
            iv_gpsnetwork.setImageResource(R.drawable.icon_gps_on);
            iv_gpscheck.setImageResource(R.drawable.icon_on_wifi);
            mTvGps.setTextColor(Color.parseColor("#272727"));

        } catch (IOException ioException) {
            iv_gpsnetwork.setImageResource(R.drawable.icon_gps_none);
            iv_gpscheck.setImageResource(R.drawable.icon_off_wifi);
            mTvGps.setTextColor(Color.parseColor("#606060"));
            Toast.makeText(this, "지오코더 서비스 사용불가", Toast.LENGTH_LONG).show();
            return "지오코더 서비스 사용불가";
        } catch (IllegalArgumentException illegalArgumentException) {
            Toast.makeText(this, "잘못된 GPS 좌표", Toast.LENGTH_LONG).show();
            iv_gpsnetwork.setImageResource(R.drawable.icon_gps_none);
            iv_gpscheck.setImageResource(R.drawable.icon_off_wifi);
            mTvGps.setTextColor(Color.parseColor("#606060"));
            return "잘못된 GPS 좌표";
        }

        // A null or empty result returns the not-found text that mOnClick checks for by exact
        // match.
        if (addresses == null || addresses.size() == 0) {
            //            주소 미발견
            iv_gpscheck.setImageResource(R.drawable.icon_off_wifi);
            iv_gpsnetwork.setImageResource(R.drawable.icon_gps_none);
            mTvGps.setTextColor(Color.parseColor("#606060"));
            return "주소 미발견";

        } else {
            Address address = addresses.get(0);
            // Only the first address line is used, with a trailing newline that stays part of
            // strLocAddr.
            return address.getAddressLine(0) + "\n";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            checkWifi();
        }

        // A map result is applied only with RESULT_GPS and non-null data, so backing out of the
        // map leaves the earlier location.
        if (requestCode == 200 && resultCode == GPSMapActivity.RESULT_GPS) {
            if (data != null) {
                iv_gpscheck.setImageResource(R.drawable.icon_on_wifi);
                iv_gpsnetwork.setImageResource(R.drawable.icon_gps_on);

                strLocAddr = data.getStringExtra("address");
                // Missing extras default to 0.0 for latitude and longitude.
                double lat = data.getDoubleExtra("lat", 0);
                double lon = data.getDoubleExtra("lon", 0);

                // Here the country prefix is removed without its trailing space, unlike in getGps,
                // so a leading space can remain.
                strLocAddr = strLocAddr.replaceFirst("대한민국", "");
                mTvGps.setText(strLocAddr);

                strLocLat = String.valueOf(lat);
                strLocLong = String.valueOf(lon);

                Log.d(TAG, "위도: " + strLocLat + "\n" + " 경도: " + strLocLong);
                Log.d(TAG, "GpsName: " + strLocAddr);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A single click handler for the layout's buttons, chosen by view id.
     */
    public void mOnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.btn_save: // 저장
                // With a saved area, the button asks for deletion with status 0, but only while
                // nStatus shows the area as active and its saved value is present.
                if(nHcaSid > 0) { // 완료된 상태면 삭제/저장이면
                    if(nStatus>0 ) {
                        switch (nCmtArea) {
                            case 1: // Wifi
                                // The platform reports <unknown ssid> when the name can't be read,
                                // so that value is rejected like an empty name.
                                if( strWifiNm!= null && !strWifiNm.equals("") && !strWifiNm.contains("<unknown ssid>"))
                                    cmtAreaDialog(0, nCmtArea, strWifiNm);
                                else
                                    Toast.makeText(mActivity, R.string.homecmt_wifiarea_msg, Toast.LENGTH_SHORT).show();
                                break;

                            case 2: // GPS
                                if(strLocAddr != null && !strLocAddr.equals("")) {
                                    if(strLocAddr.equals("주소 미발견")) {
                                        Toast.makeText(mActivity, R.string.nocheck_gpsaddr, Toast.LENGTH_SHORT).show();
                                    }else
                                        cmtAreaDialog(0, nCmtArea, strLocAddr);
                                }else
                                    Toast.makeText(mActivity, R.string.homecmt_gpsarea_msg, Toast.LENGTH_SHORT).show();
                                break;

                        }
                    }else {
                        Toast.makeText(mActivity, "삭제 요청 진행 중 입니다.", Toast.LENGTH_SHORT).show();
                    }
                }else { // 완료된 상태가 아니면 저장
                    // Saving needs one toggle on; nCmtArea picks which field is checked and what
                    // the dialog shows, and status 1 makes the confirm button register.
                    if(bIsWifi == false && bIsGps == false ) {// 와이파이 gps 둘다 실행 중 아닐 때
                        Toast.makeText(mActivity, R.string.select_homecmtarea, Toast.LENGTH_SHORT).show();
                    } else { // Wifi OR GPS 실행 중
                            switch (nCmtArea){
                                case 1: // wifi
                                    if(strWifiNm != null && !strWifiNm.equals("") && !strWifiNm.contains("<unknown ssid>"))
                                        cmtAreaDialog(1, nCmtArea, strWifiNm);
                                    else
                                        Toast.makeText(mActivity, R.string.homecmt_wifiarea_msg, Toast.LENGTH_SHORT).show();
                                    break;
                                case 2: // GPS
                                    if(strLocAddr != null && !strLocAddr.equals("")) {
                                        if(strLocAddr.equals("주소 미발견"))
                                            Toast.makeText(mActivity, R.string.nocheck_gpsaddr, Toast.LENGTH_SHORT).show();
                                        else
                                            cmtAreaDialog(1, nCmtArea, strLocAddr);
                                    }else
                                        Toast.makeText(mActivity, R.string.homecmt_gpsarea_msg, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                    }
                }

                break;

            case R.id.ib_wifi: // wifi 설정
                // nCmtArea is set before checkGpsService because that method switches on it to
                // pick the panel. Without permission the dialog is shown instead and the toggle
                // stays off.
                if(bIsWifi == false) { // 실행 중 아닐 때
                    nCmtArea = 1; // 와이파이 toggle 체크

                    // 권한 확인
                    if(bIsPmison) {
                        checkGpsService();
                    } else {
                        onLocationPermissionDialog();
                    }

                }else { // 실행 중 일 때
                    // Switching off resets nCmtArea to 0, so the save button's switch then matches
                    // no case and does nothing.
                    WifiToggle.setImageResource(R.drawable.btn_off);
                    mLlWifi.setVisibility(View.GONE);
                    bIsWifi = false; // wifi 설정 false로 변경
                    nCmtArea = 0; // Wifi, Gps 설정값 초기화
                }
                break;

            case R.id.ib_gps: // GPS 설정
                if(bIsGps == false) { // GPS 실행 중 아닐 때
                    nCmtArea = 2; // GPS 설정 설정값으로 저장

                    if(bIsPmison) {
                        checkGpsService();
                    } else {
                        onLocationPermissionDialog();
                    }

                }else { // GPS 실행 중 일 때
                    GpsToggle.setImageResource(R.drawable.btn_off);
                    mLlGps.setVisibility(View.GONE);
                    bIsGps = false; // gps 설정 false로 변경
                    nCmtArea = 0; // Wifi, Gps 설정값 초기화
                }

                break;

            // Needs the permission flag and location services turned on. Both branches open Wi-Fi
            // settings with request code 0, so onActivityResult calls checkWifi; they differ only
            // in the text shown meanwhile.
            case R.id.btn_setwifi: // wifi 출퇴근정보 설정
                if(bIsPmison) {
                    if (checkGpsService()){
                        if(strWifiNm != null && !strWifiNm.equals("")) {
                            iv_wificheck.setImageResource(R.drawable.icon_on_wifi);
                            mTvWifi.setText(strWifiNm);
                            mTvWifi.setTextColor(Color.parseColor("#272727"));
                            iv_wifinetwork.setImageResource(R.drawable.icon_wifi_on);
                            mBtnWifi.setText(R.string.common_dialog_change);

                            // checkGpsService above also re-runs the panel switch for the current
                            // nCmtArea before this screen opens.
                            startActivityForResult(new Intent( android.provider.Settings. ACTION_WIFI_SETTINGS), 0);
                        }else {
                            iv_wificheck.setImageResource(R.drawable.icon_off_wifi);
                            mTvWifi.setText(R.string.homecmt_wifiarea_msg);
                            iv_wifinetwork.setImageResource(R.drawable.icon_wifi_none);
                            mBtnWifi.setText(R.string.common_dialog_reg);

                            startActivityForResult(new Intent( android.provider.Settings. ACTION_WIFI_SETTINGS), 0);
                        }
                    }
                }

                break;

            // With a known address this opens the map screen to adjust it. Without one it takes a
            // fix through getGps, which also rebinds this button to the map screen.
            case R.id.btn_setgps: // GPS 출퇴근정보 설정
                if(bIsPmison) {
                    if(checkGpsService()) {
                        if(strLocAddr != null && !strLocAddr.equals("")) {
                            mTvGps.setText(strLocAddr);
                            mBtnGps.setText(R.string.common_dialog_change);
                            //GPSMapActivity 로 이동
                            startActivityForResult(new Intent(mActivity, GPSMapActivity.class), 200);
                        }else {
                            iv_gpscheck.setImageResource(R.drawable.icon_off_wifi);
                            mTvGps.setText(R.string.homecmt_gpsarea_msg);
                            iv_gpsnetwork.setImageResource(R.drawable.icon_gps_none);
                            mBtnGps.setText(R.string.common_dialog_reg);
                            getGps();
                        }
                    }
                }

                break;
        }
    }

    // 재택 근로자 출퇴근영역 저장 다이얼로그
    private void cmtAreaDialog(int status, int nCmtArea, String loc) {

        if(status > 0)
            mTvTxt.setText(R.string.homecmt_savemsg);
        else
            mTvTxt.setText(R.string.homecmt_deletemsg);

            if(nCmtArea == 1) // Wifi 정보입력
                mTvName.setText("Wi-Fi : " + loc);
            else // GPS 정보
                mTvName.setText("GPS : " + loc);

            // A new AlertDialog is built on each call, while its content view is the shared
            // dialogView.
            AlertDialog viewAddress_Dialog = new AlertDialog.Builder(mActivity).create();
            viewAddress_Dialog.setCanceledOnTouchOutside(false);

            // 화면에 표시된 것으로 저장버튼 클릭 시
            mDialogBtnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(status > 0) {
                        // 서버에 저장
                        regHomeCmtArea();
                    }else {
                        // 서버에 삭제요청
                        delHomeCmtArea();
                    }

                    // 다이얼로그 제거
                    viewAddress_Dialog.dismiss();
                }
            });
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewAddress_Dialog.cancel();
                }
            });

            // A view that still has a parent can't be added to another one, so dialogView is
            // detached from the previous dialog first; otherwise setView would fail on the second
            // opening.
            if (dialogView.getParent() != null)
                ((ViewGroup) dialogView.getParent()).removeView(dialogView);

            viewAddress_Dialog.setView(dialogView);
            viewAddress_Dialog.show();
    }


    // 재택 출퇴근영역 삭제요청
    private void delHomeCmtArea() {
        // Sends the saved area's sid and the employee's sid. A positive result closes the screen,
        // while zero or less shows the server-failure toast and stays.
        Interface.MoreService service = new NetworkClient<>().getJsonClient(Interface.MoreService.class, "https://server.example/android/");
        service.delHomeCmtArea(nHcaSid, SharedPrefData.getMemberData().getEmpsid()).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {

                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData resultData = response.body();
                Log.d(TAG, "출퇴근설정 삭제요청 URL:" + response.toString());
                Log.d(TAG, "resultData:" + resultData.getResult());

                if(resultData.getResult() > 0 ) {
                    Toast.makeText(mActivity, "삭제요청 되었습니다.", Toast.LENGTH_LONG).show();
                    finish();
                }else
                    Toast.makeText(mActivity, R.string.common_server_result_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    // 재택 출퇴근영역 저장요청
    private void regHomeCmtArea() {
        Interface.MoreService service = new NetworkClient<>().getJsonClient(Interface.MoreService.class, "https://server.example/android/");
        // Every field is sent whatever nCmtArea is. The Wi-Fi name is URL-encoded, the MAC, IP and
        // coordinates are base64-encoded, and the address is URL-encoded and then base64-encoded.
        service.regHomeCmtArea(SharedPrefData.getMemberData().getEmpsid(), nCmtArea, Encoder.urlEncode(strWifiNm), Encoder.base64Encode(strWifiMac), Encoder.base64Encode(strWifiIP), Encoder.base64Encode(strLocLat), Encoder.base64Encode(strLocLong), Encoder.base64Encode(Encoder.urlEncode(strLocAddr)) ).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {

                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData resultData = response.body();

                Log.d(TAG, "출퇴근설정 URL:" + response.toString());
                Log.d(TAG, "resultData:" + resultData.getResult());

                // The result code decides the outcome: -1 means the area is already registered, 0
                // means the save failed, and any other value is taken as the new sid and closes
                // the screen.
                switch (resultData.getResult()) {

                    case -1: // 값이 같은거 존재 / 이미 등록 된 장소
                        Toast.makeText(mActivity, R.string.already_homecmtarea, Toast.LENGTH_LONG).show();

                        break;

                    case 0: // 저장실패
                        Toast.makeText(mActivity, R.string.common_server_result_failed, Toast.LENGTH_LONG).show();

                        break;

                    default: // 저장 완료
                        nHcaSid  = resultData.getResult();
                        finish();

                        break;
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Returns false and offers the location settings when the GPS provider is off. When it is on,
     * it shows the panel for nCmtArea, turns the other off and returns true; any other nCmtArea
     * changes nothing but still returns true.
     */
    private boolean checkGpsService(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // The settings screen opens with startActivity and no request code, so nothing re-runs
            // on return and the user has to tap again.
            new AlertDialog.Builder(this).setTitle(R.string.used_GPS).setMessage(R.string.used_GPS_sucess)
                    // GPS설정 화면으로 이동
                    .setPositiveButton(R.string.common_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            })
                    .setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    })
                    .create()
                    .show();
            return false;
        }

        else { // 켜져있는경우
        Log.d(TAG, "GPS 활성화 되어 있음============================================");
        switch (nCmtArea){
            case 1: // wifi
                // Only one toggle and one panel are on at a time, and bIsWifi and bIsGps follow
                // the same state that the save branch in mOnClick checks.
                WifiToggle.setImageResource(R.drawable.ee_btn_on);
                GpsToggle.setImageResource(R.drawable.btn_off);
                mLlWifi.setVisibility(View.VISIBLE);
                mLlGps.setVisibility(View.GONE);

                bIsWifi = true;
                bIsGps = false;

                break;

            case 2: // GPS
                WifiToggle.setImageResource(R.drawable.btn_off);
                GpsToggle.setImageResource(R.drawable.ee_btn_on);
                mLlWifi.setVisibility(View.GONE);
                mLlGps.setVisibility(View.VISIBLE);

                bIsWifi = false;
                bIsGps = true;
                break;

        }
}
        return true;
    }
}
