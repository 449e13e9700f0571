/*
 * Drives the main attendance screen: it shows the member's profile, today's date, worked minutes,
 * remaining leave and a rotating banner, and lets the user clock in or out with a sliding switch.
 * Each onResume refreshes the stored main data, remaining leave and current work status from the
 * server. It then walks the configured commute areas and tries to certify the device by Wi-Fi
 * BSSID or public IP prefix, by GPS distance, or by BLE beacon UUID. A successful check sets the
 * shared mCmtArea flag and stores the area index in mCertCmtIdx, while failed checks store
 * mFailCmtIdx, and the switch's click handler reads these to pick between the clock-in/out
 * confirmation and an explanation dialog. Location updates, beacon binding, a one-second clock
 * timer and a six-second banner thread are started along the way and stopped in onPause, onDestroy
 * and onDestroyView.
 */
package com.norvofen.arasohEE.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kakao.plusfriend.PlusFriendService;
import com.kakao.util.exception.KakaoException;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.customwidget.ViewPagerCustom;
import com.norvofen.arasohEE.model.Banner;
import com.norvofen.arasohEE.model.BannerData;
import com.norvofen.arasohEE.model.BeaconItem;
import com.norvofen.arasohEE.model.Cmtarea;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.IpAddrData;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.ResultWorkStatusData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_anual.AnualAprListActivity;
import com.norvofen.arasohEE.page_more.WorkHistoryActivity;
import com.norvofen.arasohEE.page_pinpl.NoticeActivity;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.PermissonRequest;
import com.norvofen.arasohEE.util.StringHelper;
import com.norvofen.arasohEE.util.WindowSizePixelDp;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements BeaconConsumer so the AltBeacon BeaconManager can bind to this fragment; the three
 * service methods near the end forward that binding to the hosting activity.
 */
public class Fragment_Pinpl extends BaseFragment implements BeaconConsumer {
    /**
     * Request code for the system location settings screen; onActivityResult re-runs checkGps for
     * mGpsCheckIdx when it comes back.
     */
    private final static int GPS_SETTINGS_REQUEST = 1;
    /**
     * Request code for the system "enable Bluetooth" prompt; onActivityResult then sets up and
     * binds the BeaconManager.
     */
    private final static int REQUEST_ENABEL_BT = 2;
    /**
     * Request code for the notice list; on return onActivityResult redraws the unread badge from
     * the stored main data.
     */
    private final static int ACT_MSGLIST_RESUTL = 3;
    /**
     * Static, so they refer to the views of whichever fragment view was inflated last; both are
     * set in onCreateView.
     */
    public static TextView mTvSpot, mTvAnual;
    /**
     * Stays null until checkGps runs, which is why removeUpdate tests it before removing the
     * location callback.
     */
    FusedLocationProviderClient fusedClient;
    /**
     * Created at most once per fragment instance and never cleared, so the permission explanation
     * dialog can be shown only once even if several areas need it.
     */
    AlertDialog dialogPermit;
    /**
     * Beacons seen while ranging, with one entry per Bluetooth MAC; it is filled on the ranging
     * callback thread and read on the UI thread.
     */
    Vector<BeaconItem> bconItems;
    private MainActivity mActivity;
    private View mView;

    /**
     * mSwitchPosition is 0 when the next action is clock-in and 1 when it is clock-out. mDistance
     * holds the last distance in metres from the location callback and stays 0 until one is
     * computed. mCmtSid is the attendance record id from the server that leaveWork sends back.
     */
    private int mSwitchPosition, mDistance, mCmtSid;
    /**
     * True once some commute area has been certified (or an area with type 0 needs none); it gates
     * every check and the confirmation dialog, and is reset in onResume and onPause.
     */
    private boolean mCmtArea = false;

    private RelativeLayout mRlBottomSeet, mRlMsg, mRlMsgCnt;
    private LinearLayout mLlBanner, mLlNoBanner, mLlSwitchTrack, mLlSwitchThumb;
    private ViewPagerCustom mAdViewPager;
    private AdAdapter mAdAdapter;
    private TextView mTvWork, mTvWorkSum, mTvAmPm, mTvTime, mTvGoLeave, mTvStartTime, mTvStartAmPm, mTvMsgCnt;
    private ImageView mIvCmtArea1, mIvCmtArea2;

    private Timer mTimer;
    /**
     * mHandler is created together with the fragment and receives the clock updates posted from
     * the Timer thread. mAdHandler is bound to the main looper so banner page changes run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(), mAdHandler;
    /**
     * Background ticker that asks mAdHandler to advance the banner; it is interrupted in
     * onDestroyView.
     */
    private Thread mThread;

    private MemberData mMemberData;

    private BeaconManager beaconManager;
    private BluetoothAdapter mBluetoothAdapter = null;

    private LocationCallback mLocCallback;
    private LocationRequest mLocRequest;
    /**
     * Rounds beacon distances to at most two decimals before they are stored in BeaconItem.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private PermissonRequest mPermissionRequest;

    /**
     * Page currently shown by the banner pager; both a user swipe and the auto-rotation update it.
     */
    private int mAdViewPagerIndex = 0;
    /**
     * Backing list for AdAdapter; getBannerData replaces its contents and then notifies the
     * adapter.
     */
    private ArrayList<Banner> mBannerSet = new ArrayList<>();

    /**
     * mGpsCheckIdx and mBeaconCheckIdx remember which area the last GPS or beacon check was for,
     * so async results and onActivityResult can find it. mCertCmtIdx is the area that passed, used
     * for clock-in/out. mFailCmtIdx is the last area that failed, used by the failure dialog.
     */
    private int mGpsCheckIdx = 0, mBeaconCheckIdx = 0, mCertCmtIdx = 0, mFailCmtIdx = 0;


    /**
     * Caches the host as MainActivity; a host of any other type would throw ClassCastException
     * here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
    }


    /**
     * Builds the screen entirely from the cached member and main data in SharedPrefData, wires the
     * click handlers, starts the banner, and prepares the location callback; the network refreshes
     * and area checks start later in onResume.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pinpl, null);
        mMemberData = SharedPrefData.getMemberData();
        // Starts in the clock-in position; getWorkStatus moves it to 1 if the server reports an
        // open record.
        mSwitchPosition = 0;
        String[] arrayAnualAprType = getResources().getStringArray(R.array.anualapr_type);

        mLlBanner = mView.findViewById(R.id.ll_banner);
        mLlNoBanner = mView.findViewById(R.id.ll_nobanner);
        mRlBottomSeet = mView.findViewById(R.id.rl_bottom_sheet);
        ImageView ivProfImg = mView.findViewById(R.id.iv_profimg);
        TextView tvName = mView.findViewById(R.id.tv_name);
        TextView tvEnName = mView.findViewById(R.id.tv_enname);
        mTvSpot = mView.findViewById(R.id.tv_spot);
        TextView tvTemName = mView.findViewById(R.id.tv_temname);
        TextView tvToday = mView.findViewById(R.id.tv_today);
        mRlMsgCnt = mView.findViewById(R.id.rl_msgcnt);
        mTvMsgCnt = mView.findViewById(R.id.tv_msgcnt);
        mTvWork = mView.findViewById(R.id.tv_work);
        mTvWorkSum = mView.findViewById(R.id.tv_worksum);
        mTvAnual = mView.findViewById(R.id.tv_anual);
        LinearLayout llApprovalAnual = mView.findViewById(R.id.ll_approval_anual);
        TextView tvAprDt = mView.findViewById(R.id.tv_aprdt);
        TextView tvAprType = mView.findViewById(R.id.tv_aprtype);
        mIvCmtArea1 = mView.findViewById(R.id.iv_cmtarea1);
        mIvCmtArea2 = mView.findViewById(R.id.iv_cmtarea2);
        mTvAmPm = mView.findViewById(R.id.tv_ampm);
        mTvTime = mView.findViewById(R.id.tv_time);
        mTvGoLeave = mView.findViewById(R.id.tv_go_leave);
        mTvStartAmPm = mView.findViewById(R.id.tv_start_ampm);
        mTvStartTime = mView.findViewById(R.id.tv_start_time);
        mRlMsg = mView.findViewById(R.id.rl_msg);
        mLlSwitchTrack = mView.findViewById(R.id.ll_switch_track);
        mLlSwitchThumb = mView.findViewById(R.id.ll_switch_thumb);

        // Members flagged with notrc == 1 only get a toast. For everyone else the dialog shown
        // depends on whether an area has already been certified at the moment of the tap.
        mLlSwitchTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMemberData.getNotrc() == 1) {//출퇴근기록 안함
                    Toast.makeText(mActivity, R.string.not_cmtrc_msg, Toast.LENGTH_SHORT).show();
                } else {
                    if (mCmtArea) {
                        onCheckCmtDialog();
                    } else {
                        onNotCmtDialog();
                    }
                }
            }
        });

        // Tapping the work total opens the work history screen.
        mTvWorkSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WorkHistoryActivity.class);
                startActivity(intent);
            }
        });

        // The leave total and the approval date both open the leave approval list.
        mTvAnual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AnualAprListActivity.class);
                startActivity(intent);
            }
        });

        tvAprDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AnualAprListActivity.class);
                startActivity(intent);
            }
        });

        // The adapter starts empty; getBannerData fills mBannerSet later and notifies it.
        mAdViewPager = mView.findViewById(R.id.ad_pager);
        mAdAdapter = new AdAdapter(mActivity);
        mAdViewPager.setAdapter(mAdAdapter);
        mAdViewPager.setCurrentItem(mAdViewPagerIndex);
        // Only page selection matters here: storing the selected position lets auto-rotation
        // continue from wherever the user swiped to.
        mAdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mAdViewPagerIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Peek height is the window height in dp minus 237, converted to pixels; for example, a
        // 700 dp tall window gives a 463 dp peek.
        BottomSheetBehavior.from(mRlBottomSeet).setPeekHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WindowSizePixelDp.getWindowSizeHeightDP(mActivity) - 237, getResources().getDisplayMetrics()));


        //공지
        if (SharedPrefData.getMainData().getMsgcnt() > 0) {
            // Shows the unread notice badge with its count only when the stored count is positive.
            mRlMsgCnt.setVisibility(View.VISIBLE);
            mTvMsgCnt.setText(String.valueOf(SharedPrefData.getMainData().getMsgcnt()));
        } else {
            mRlMsgCnt.setVisibility(View.GONE);
        }
        // Opened for a result so the badge can be redrawn after the user reads notices.
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentNotice = new Intent(mActivity, NoticeActivity.class);
                startActivityForResult(intentNotice, ACT_MSGLIST_RESUTL);
            }
        });

        // A profile image path containing "img_photo_default" means no photo, so the bundled
        // placeholder is drawn instead; either way Glide crops it to a circle.
        if (mMemberData.getProfimg().contains("img_photo_default")) {
            Glide.with(mActivity).load(R.drawable.no_picture).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivProfImg);
        } else {
            Glide.with(mActivity).load(mMemberData.getProfimg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivProfImg);
        }
        tvName.setText(mMemberData.getName());
        // The English name is shown in the bracket format only when it is non-empty.
        if (!mMemberData.getEnname().equals("")) {
            tvEnName.setText(String.format(getString(R.string.bracket), mMemberData.getEnname()));
        }

        // The spot view is hidden when empty, so the layout does not keep a blank gap.
        if (mMemberData.getSpot().equals("")) {
            mTvSpot.setVisibility(View.GONE);
        } else {
            mTvSpot.setText(mMemberData.getSpot());
        }
        // Team label falls back in order: temname, then ttmname, then cmpname.
        if (mMemberData.getTemname().length() > 0) {
            tvTemName.setText(mMemberData.getTemname());
        } else if (mMemberData.getTtmname().length() > 0) {
            tvTemName.setText(mMemberData.getTtmname());
        } else {
            tvTemName.setText(mMemberData.getCmpname());
        }

        // wk52h == 1 switches the work total label from the weekly caption to the monthly one.
        if (SharedPrefData.getMainData().getWk52h() == 1) {
            mTvWork.setText(R.string.main_work_month);
        } else {
            mTvWork.setText(R.string.main_work_week);
        }

        // Today's date is shown with dashes replaced by dots, followed by the Korean day name from
        // StringHelper.
        tvToday.setText(String.format(getString(R.string.selectdt_value), AppHelper.getToday().replaceAll("-", "."), StringHelper.getKorDateDay(AppHelper.getToday())));
        mTvWorkSum.setText(StringHelper.getMinToHm(SharedPrefData.getMainData().getWorkmin()));

        // When getStAnual is positive the stored anual minutes are shown directly. Otherwise
        // remaining leave is computed as calFicalmin + addmin - usemin; for example 900 + 60 - 300
        // gives 660 minutes passed to getMinToDhm.
        if (SharedPrefData.getMainData().getStAnual() > 0) {
            mTvAnual.setText(StringHelper.getMinToDhm(SharedPrefData.getMainData().getAnual()));
        } else {
            mTvAnual.setText(StringHelper.getMinToDhm((SharedPrefData.getMainData().getCalFicalmin() + SharedPrefData.getMainData().getAddmin()) - SharedPrefData.getMainData().getUsemin()));
        }

        // The pending approval row appears only when an approval date exists.
        if (SharedPrefData.getMainData().getAprdt() != null) {
            llApprovalAnual.setVisibility(View.VISIBLE);
            // substring(5) drops the first five characters, so a yyyy-MM-dd value would show as
            // MM.dd.
            tvAprDt.setText(SharedPrefData.getMainData().getAprdt().substring(5).replaceAll("-", "."));
            // getAprtype is used as an index into the anualapr_type string array, so it must lie
            // within that array's bounds.
            tvAprType.setText(arrayAnualAprType[SharedPrefData.getMainData().getAprtype()]);
        }

        // Seeds the clock right away; the Timer started in onResume keeps it updated every second.
        mTvAmPm.setText(AppHelper.getNowAmPm());
        mTvTime.setText(AppHelper.getNowTime());

        // The icon reflects only the first configured area's type and starts in the "off" state;
        // successful checks switch it to "on".
        if (SharedPrefData.getMainData().getCmtareas().size() > 0) {
            switch (SharedPrefData.getMainData().getCmtareas().get(0).getCmtarea()) {
                case 1:    //무선인터넷(WIFI)
                    mIvCmtArea1.setImageResource(R.drawable.main_wifi_off);
                    mIvCmtArea2.setImageResource(R.drawable.main_wifi_off);
                    break;
                case 2:    //GPS
                    mIvCmtArea1.setImageResource(R.drawable.main_gps_off);
                    mIvCmtArea2.setImageResource(R.drawable.main_gps_off);
                    break;
                case 3:    //BLE 비콘
                    mIvCmtArea1.setImageResource(R.drawable.main_beacon_off);
                    mIvCmtArea2.setImageResource(R.drawable.main_beacon_off);
                    break;
            }
        }

        // If hidebn compares as due against now, the banner is hidden and neither loaded nor
        // rotated.
        if (AppHelper.dateNowCompare(SharedPrefData.getMainData().getHidebn())) { // 롤링 비노출이면
            mLlBanner.setVisibility(View.GONE);
        } else {
            getBannerData();
            setBannerDataAuto();
        }

        // GPS 위치를 받을 때마다 출퇴근 영역 안에 있는지 확인
        mLocCallback = new LocationCallback() {
            // Runs for every batch of fused location updates. For each location, every GPS-type
            // area is measured; the first one within its scope certifies the device and ends the
            // area loop. Once certified, the next location processed removes the updates.
            @Override
            public void onLocationResult(LocationResult result) {
                // Guards a null result so the loop below never dereferences it.
                if (result == null) {
                    Logs.Debug("locationResult null");
                    return;
                }

                Logs.Debug("received " + result.getLocations().size() + " locations");
                for (Location location : result.getLocations()) {
                    Logs.Debug("\n" + location.getProvider() + ":Accu:(" + location.getAccuracy() + "). Lat:" + location.getLatitude() + ",Lon:" + location.getLongitude());
                    // Already certified, possibly by a Wi-Fi or beacon check, so further updates
                    // are not needed.
                    if (mCmtArea) { // GPS 범위에 들어왔다면,
                        removeUpdate();
                    } else {
                        for (int nIdx = 0; nIdx < SharedPrefData.getMainData().getCmtareas().size(); nIdx++) {
                            Logs.Debug("nIdx ===================> " + nIdx);
                            // Only areas of type 2 (GPS) are compared here; other types are
                            // handled by their own checks.
                            if (SharedPrefData.getMainData().getCmtareas().get(nIdx).getCmtarea() == 2) {
                                // An area with a blank latitude or longitude cannot be measured,
                                // so it counts as a failure for the dialog and the icon shows off.
                                if ((SharedPrefData.getMainData().getCmtareas().get(nIdx).getLoclat().length() == 0) || SharedPrefData.getMainData().getCmtareas().get(nIdx).getLoclong().length() == 0) {
                                    mFailCmtIdx = nIdx;
                                    mIvCmtArea1.setImageResource(R.drawable.main_gps_off);
                                    mIvCmtArea2.setImageResource(R.drawable.main_gps_off);
                                } else {
                                    // The distance is truncated to whole metres and kept in
                                    // mDistance so the failure dialog can show it.
                                    mDistance = (int) getDistance(Double.parseDouble(SharedPrefData.getMainData().getCmtareas().get(nIdx).getLoclat()), Double.parseDouble(SharedPrefData.getMainData().getCmtareas().get(nIdx).getLoclong()), location.getLatitude(), location.getLongitude());
                                    Logs.Debug("거리 ===================> " + mDistance);
                                    Logs.Debug("범위 getLocscope() ---------------> " + SharedPrefData.getMainData().getCmtareas().get(nIdx).getLocscope());
                                    // Inclusive comparison: with a locscope of 100 a distance of
                                    // exactly 100 m passes and 101 m fails.
                                    if (mDistance <= SharedPrefData.getMainData().getCmtareas().get(nIdx).getLocscope()) {
                                        mIvCmtArea1.setImageResource(R.drawable.main_gps_on);
                                        mIvCmtArea2.setImageResource(R.drawable.main_gps_on);
                                        mCertCmtIdx = nIdx;
                                        mCmtArea = true;
                                        Logs.Debug("onLocationChanged GPS 인증 성공 --------------- ");
                                        break;
                                    } else {
                                        mFailCmtIdx = nIdx;
                                        mIvCmtArea1.setImageResource(R.drawable.main_gps_off);
                                        mIvCmtArea2.setImageResource(R.drawable.main_gps_off);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Only logs availability; certification depends on onLocationResult alone.
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                Logs.Debug("locationAvailability is " + locationAvailability.isLocationAvailable());
                super.onLocationAvailability(locationAvailability);
            }
        };

        return mView;
    }

    /**
     * Loads the banner list asynchronously; on success it refills mBannerSet and refreshes the
     * pager, and an empty list swaps in the no-banner layout.
     */
    private void getBannerData() {
        Interface.AdService service = new NetworkClient<Interface.AdService>().getJsonClient(Interface.AdService.class, "https://server.example/android/");
        Call<BannerData> call = service.getBannerList(0, 0);
        call.enqueue(new Callback<BannerData>() {
            @Override
            public void onResponse(Call<BannerData> call, Response<BannerData> response) {
                Logs.Debug("banner_list.jsp URL : " + response.toString());
                // A missing body is routed to onFailure so every failure ends in the same network
                // toast.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                BannerData bannerData = response.body();

                if (bannerData.getBanner().size() > 0) {
                    mBannerSet.clear();
                    mBannerSet.addAll(bannerData.getBanner());
                    mAdAdapter.notifyDataSetChanged();
                } else {
                    setNodataLayout();
                }
            }

            @Override
            public void onFailure(Call<BannerData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Hides the banner pager and shows the contact panel instead, whose tap opens a KakaoTalk chat
     * with the channel.
     */
    private void setNodataLayout() {
        mLlBanner.setVisibility(View.GONE);
        mLlNoBanner.setVisibility(View.VISIBLE);

        mLlNoBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PlusFriendService.getInstance().chat(mActivity, "YOUR_PLUS_FRIEND_ID");
                } catch (KakaoException e) {
                    // If the chat cannot be opened, falls back to an email chooser whose subject
                    // holds the app name, the contact text, and the member's name and mbrsid.
                    String title = getResources().getString(R.string.app_name);
                    String uploadQuestion = getResources().getString(R.string.contact_us);

                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("message/rfc822");
                    send.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    send.putExtra(Intent.EXTRA_SUBJECT, "[" + title + "]" + uploadQuestion + " / " + SharedPrefData.getMemberData().getName() + "(" + SharedPrefData.getMemberData().getMbrsid() + ")");

                    startActivity(Intent.createChooser(send, uploadQuestion));
                }
            }
        });
    }

    /**
     * Starts auto-rotation: a background thread posts an empty message every 6 seconds and the
     * main-looper handler moves the pager one page forward.
     */
    private void setBannerDataAuto() {
        mAdHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A page change is skipped while the user is touching the pager, so rotation never
                // fights a drag.
                if (mAdViewPager.isTouched()) {
                    return;
                }

                // Advances and wraps; with 3 banners index 2 becomes 3, which is above 2, so it
                // returns to 0. With no banners the index also resets to 0.
                mAdViewPagerIndex = mAdViewPagerIndex + 1;
                if (mAdViewPagerIndex > mBannerSet.size() - 1) {
                    mAdViewPagerIndex = 0;
                }
                mAdViewPager.setCurrentItem(mAdViewPagerIndex);
            }
        };

        // Loops until interrupted; onDestroyView interrupts it and a new one is started with the
        // next view.
        mThread = new Thread() {
            public void run() {
                super.run();
                while (true) {
                    try {
                        // The sleep is where the interrupt lands, and the catch ends the loop.
                        Thread.sleep(6000);
                        mAdHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        return;     // 뷰가 없어지면 멈춤
                    }
                }
            }
        };
        mThread.start();
    }

    /**
     * Explains why clock-in/out is not allowed, using the area recorded in mFailCmtIdx to choose
     * the title and message.
     */
    private void onNotCmtDialog() {
        LayoutInflater inflater = mActivity.getLayoutInflater();    //외부 클래스로 레이아웃을 넘길때는 액티비티 인플라 이터로 접근해야 한다.
        View dialogView = inflater.inflate(R.layout.dialog_notcmt, null);

        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvMsg = dialogView.findViewById(R.id.tv_msg);
        Button btnDone = dialogView.findViewById(R.id.btn_done);

        // Without any configured areas there is no area to name, so only the generic message is
        // set.
        if (SharedPrefData.getMainData().getCmtareas().size() > 0) {
            tvTitle.setText(SharedPrefData.getMainData().getCmtareas().get(mFailCmtIdx).getName());

            // Type 0 and unknown types share the generic text, Wi-Fi names the expected network,
            // GPS reports the distance and beacon uses a fixed text.
            switch (SharedPrefData.getMainData().getCmtareas().get(mFailCmtIdx).getCmtarea()) {
                case 0: //출퇴근영역 설정 안함
                default:
                    tvMsg.setText(R.string.cmtarea_default_not);
                    break;
                case 1: //무선인터넷(WIFI)
                    tvMsg.setText(String.format(getString(R.string.cmtarea_wifi_not), SharedPrefData.getMainData().getCmtareas().get(mFailCmtIdx).getWifinm()));
                    break;
                case 2: //GPS
                    // mDistance is set only by the location callback, so 0 means no GPS fix has
                    // been measured yet and the "not ready" text is shown instead of a distance.
                    if (mDistance == 0) {
                        tvMsg.setText(R.string.cmtarea_gps_not_ready);
                    } else {
                        tvMsg.setText(String.format(getString(R.string.cmtarea_gps_not), String.valueOf(mDistance)));
                    }
                    break;
                case 3: //BLE 비콘
                    tvMsg.setText(R.string.cmtarea_beacon_not);
                    break;
            }
        } else {
            tvMsg.setText(R.string.cmtarea_default_not);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(dialogView);
        dialog.show();
        // Width and height are applied after show(), once the dialog's window has been set up; 300
        // × 250 dp is converted to pixels first.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Asks for confirmation before clocking in or out; the message and the action both follow
     * mSwitchPosition.
     */
    private void onCheckCmtDialog() {
        LayoutInflater inflater = mActivity.getLayoutInflater();    //외부 클래스로 레이아웃을 넘길때는 액티비티 인플라 이터로 접근해야 한다.
        View dialogView = inflater.inflate(R.layout.dialog_checkcmt, null);

        TextView tvMsg = dialogView.findViewById(R.id.tv_msg);
        Button btnDone = dialogView.findViewById(R.id.btn_done);
        Button btnCencel = dialogView.findViewById(R.id.btn_cancel);

        if (mSwitchPosition == 0) {
            tvMsg.setText(R.string.go_work_msg);
        } else {
            tvMsg.setText(R.string.leave_work_msg);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Confirm dismisses first, stops GPS updates if the certified area was a GPS one, and then
        // sends the clock-in or clock-out request.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // GPS의 경우, 체크되면 중지
                if (SharedPrefData.getMainData().getCmtareas().get(mCertCmtIdx).getCmtarea() == 2) {
                    removeUpdate();
                }

                if (mSwitchPosition == 0) {//출근
                    goWork();
                } else {//퇴근
                    leaveWork();
                }
            }
        });
        btnCencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        dialog.getWindow().setAttributes(params);
    }

    // 남은시간 셋팅
    public void setRemainMin() {
        // Fetches the remaining leave minutes for the employee, writes them into the stored main
        // data, then redraws the leave text by the same rule as onCreateView.
        Interface.MainService service = new NetworkClient<Interface.MainService>().getJsonClient(Interface.MainService.class, "https://server.example/android/");
        Call<ResultData> call = service.getRemainMin(SharedPrefData.getMemberData().getEmpsid());
        call.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("get_remainmin.jsp URL ==> " + response.toString());
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData remainMinData = response.body();

                // Reads, edits and writes the whole MainData back, so only the anual field
                // changes.
                MainData mainData = SharedPrefData.getMainData();
                mainData.setAnual(remainMinData.getResult());
                SharedPrefData.setMainData(mainData);

                if (SharedPrefData.getMainData().getStAnual() > 0) {
                    mTvAnual.setText(StringHelper.getMinToDhm(SharedPrefData.getMainData().getAnual()));
                } else {
                    mTvAnual.setText(StringHelper.getMinToDhm((SharedPrefData.getMainData().getCalFicalmin() + SharedPrefData.getMainData().getAddmin()) - SharedPrefData.getMainData().getUsemin()));
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Each resume starts certification from scratch: the flag is cleared, server data is
     * refreshed, then every area is checked again. The area checks use the main data already
     * stored, because the getMainInfo reply arrives later.
     */
    @Override
    public void onResume() {
        mCmtArea = false;
        getMainInfo();
        setRemainMin();
        getWorkStatus();
        checkCmtArea();

        // A new Timer is needed on each resume because onPause cancels the previous one, and a
        // cancelled Timer cannot take new tasks.
        mTimer = new Timer();
        MainTimerTask mTask = new MainTimerTask();
        // First tick after 500 ms, then every 1000 ms; each tick only posts the clock update to
        // mHandler.
        mTimer.schedule(mTask, 500, 1000);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the clock timer and releases the beacon service binding before the fragment goes
        // away.
        mTimer.cancel();
        unbindBeacon();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Interrupting the sleep ends the banner thread, so no messages reach a pager that no
        // longer exists.
        if (mThread != null) mThread.interrupt();     // onCreateView 에서 새 뷰와 함께 다시 시작
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Clearing the flag means a new onResume must certify again before clock-in/out is
        // offered.
        mCmtArea = false;
        mTimer.cancel();

        super.onPause();
        // Stops GPS updates while the fragment is not visible; beacon binding stays until
        // onDestroy or a successful match.
        removeUpdate();
    }

    /**
     * Dispatches the three request codes: the GPS settings return, the Bluetooth enable prompt,
     * and the notice list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GPS_SETTINGS_REQUEST) {
            // Re-runs the GPS check for the area that triggered the settings screen, provided that
            // area is still GPS-typed.
            if (SharedPrefData.getMainData().getCmtareas().get(mGpsCheckIdx).getCmtarea() == 2) {    //GPS
                checkGps(mGpsCheckIdx);
            }
        } else if (requestCode == REQUEST_ENABEL_BT) {//BLE 비콘
            Toast.makeText(mActivity, "블루투스를 활성화했습니다.", Toast.LENGTH_SHORT).show();
            // Sets up the beacon manager the same way checkEnableBluetooth does, with a fresh
            // bconItems list, then binds only if the manager reports availability.
            beaconManager = BeaconManager.getInstanceForApplication(mActivity);
            bconItems = new Vector<>();
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

            if (beaconManager.checkAvailability()) {
                beaconManager.bind(this);
            }

            Logs.Debug("onActivityResult   beaconManger.checkAvailability()  ============================> " + beaconManager.checkAvailability());
        } else if (requestCode == ACT_MSGLIST_RESUTL) { //공지
            // Notices may have been read, so the badge is redrawn from the stored count.
            if (SharedPrefData.getMainData().getMsgcnt() > 0) {
                mRlMsgCnt.setVisibility(View.VISIBLE);
                mTvMsgCnt.setText(String.valueOf(SharedPrefData.getMainData().getMsgcnt()));
            } else {
                mRlMsgCnt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unbinds only when a manager exists and is bound to this fragment, so it can be called
     * repeatedly and before any beacon setup.
     */
    private void unbindBeacon() {
        if (beaconManager != null) {
            if (beaconManager.isBound(this)) {
                beaconManager.unbind(this);
                Logs.Debug("unbindBeacon sucess =============================================================");
            }
        }
    }

    /**
     * Removes the shared location callback; it does nothing until checkGps has created the fused
     * client.
     */
    private void removeUpdate() {
        if (fusedClient != null) {
            fusedClient.removeLocationUpdates(mLocCallback);
        }
    }

    /**
     * Asks the server whether an attendance record is open. A non-zero result is that record's id,
     * and it flips the switch to the clock-out position without animation.
     */
    private void getWorkStatus() {
        Interface.MainService service = new NetworkClient<Interface.MainService>().getJsonClient(Interface.MainService.class, "https://server.example/android/");
        Call<ResultWorkStatusData> call = service.getWorkStatus(mMemberData.getEmpsid());
        call.enqueue(new Callback<ResultWorkStatusData>() {
            @Override
            public void onResponse(Call<ResultWorkStatusData> call, Response<ResultWorkStatusData> response) {
                Logs.Debug("출퇴근 상태 조회 URL ==> " + response.toString());
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultWorkStatusData workStatusData = response.body();

                if (workStatusData.getResult() != 0) { //출근상태가 기록되어 있음
                    // Updating views and calling getString needs the fragment to be attached, so
                    // the UI work is skipped if the reply arrives after it was removed.
                    if (isAdded()) {
                        SharedPrefData.setInt("working", 1);
                        mSwitchPosition = 1;
                        // Duration 0 moves the thumb to the clock-out side at once instead of
                        // animating.
                        translateAnim(0f, 0.3f, 0f, 0f, 0, mLlSwitchThumb);
                        mTvGoLeave.setText(R.string.leave_work);
                        mCmtSid = workStatusData.getResult();

                        String strWorkStartTime = workStatusData.getStartdt();//yyyy-MM-dd hh:mm:ss
                        // Only a full 19-character timestamp is parsed. The hour at characters
                        // 11–12 becomes 12-hour form via (h + 11) % 12 + 1, so 13 becomes 1 and 0
                        // or 12 become 12; characters 13–15 supply the ":mm" part.
                        if (strWorkStartTime.length() == 19) {
                            mTvStartAmPm.setText(StringHelper.getAmPm(strWorkStartTime));
                            String strHour = AppHelper.setTimeZero((Integer.parseInt(strWorkStartTime.substring(11, 13)) + 11) % 12 + 1); // 12시간제
                            mTvStartTime.setText(String.format(getString(R.string.time_tilt), strHour + strWorkStartTime.substring(13, 16)));
                        }
                    }
                } else {
                    // Zero means no open record, so the switch stays on clock-in and the stored
                    // working flag is cleared.
                    SharedPrefData.setInt("working", 0);
                    mSwitchPosition = 0;
                    mTvGoLeave.setText(R.string.go_work);
                }
            }

            @Override
            public void onFailure(Call<ResultWorkStatusData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    //출근등록
    private void goWork() {
        // Sends the clock-in request with the URL-encoded name of the certified area, so
        // mCertCmtIdx must point at the area that passed.
        Interface.MainService service = new NetworkClient<Interface.MainService>().getJsonClient(Interface.MainService.class, "https://server.example/android/");
        Call<ResultData> call = service.goWork(mMemberData.getEmpsid(), Encoder.urlEncode(SharedPrefData.getMainData().getCmtareas().get(mCertCmtIdx).getName()));
        call.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("출근 등록 URL ==> " + response.toString());
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData resultData = response.body();

                Logs.Debug("resultData.getResult() ==============> " + resultData.getResult());
                // A positive result is the new record id. -1 means the member does not record
                // attendance, -2 means already clocked in, and any other value is a general error.
                if (resultData.getResult() > 0) {
                    SharedPrefData.setInt("working", 1);
                    mCmtSid = resultData.getResult();
                    // Animates the thumb to the clock-out side over 500 ms and shows the current
                    // device time as the start time.
                    translateAnim(0f, 0.3f, 0f, 0f, 500, mLlSwitchThumb);
                    mTvGoLeave.setText(R.string.leave_work);
                    mSwitchPosition = 1;
                    mTvStartAmPm.setText(AppHelper.getNowAmPm());
                    mTvStartTime.setText(String.format(getString(R.string.time_tilt), AppHelper.getNowTime()));
                } else if (resultData.getResult() == -1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.not_cmtrc_msg), Toast.LENGTH_SHORT).show();
                } else if (resultData.getResult() == -2) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.already_gowork), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.go_work_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void leaveWork() {
        Interface.MainService service = new NetworkClient<Interface.MainService>().getJsonClient(Interface.MainService.class, "https://server.example/android/");
        // Closing a record needs the id kept in mCmtSid, which comes from either getWorkStatus or
        // goWork.
        Call<ResultData> call = service.leaveWork(mCmtSid, mMemberData.getEmpsid(), Encoder.urlEncode(SharedPrefData.getMainData().getCmtareas().get(mCertCmtIdx).getName()));
        call.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("퇴근 등록 URL ==> " + response.toString());
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData resultData = response.body();

                //1: 퇴근정상등록, -1출퇴근기록안함,-2출근등록필요(퇴근불가능),그 외 이미퇴근등록됨
                if (resultData.getResult() == 1) {
                    // On success the switch returns to clock-in and getMainInfo refreshes the work
                    // total, which now includes the closed record.
                    SharedPrefData.setInt("working", 0);
                    translateAnim(0.3f, 0f, 0f, 0f, 500, mLlSwitchThumb);
                    mTvGoLeave.setText(R.string.go_work);
                    mSwitchPosition = 0;
                    getMainInfo();
                } else if (resultData.getResult() == -1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.not_cmtrc_msg), Toast.LENGTH_SHORT).show();
                } else if (resultData.getResult() == -2) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.not_gowork_msg), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.already_leavework), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    // 메인 조회
    private void getMainInfo() {
        // Reloads the full main data, stores it in SharedPrefData, and redraws the work and leave
        // totals from it.
        Interface.MainService service = new NetworkClient<Interface.MainService>().getJsonClient(Interface.MainService.class, "https://server.example/android/");
        Call<MainData> call = service.getMain(mMemberData.getEmpsid(), mMemberData.getCmpsid(), mMemberData.getTtmsid(), mMemberData.getTemsid());
        call.enqueue(new Callback<MainData>() {
            @Override
            public void onResponse(Call<MainData> call, Response<MainData> response) {
                Logs.Debug("get_main2.jsp URL ==> " + response.toString());
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                MainData mainData = response.body();
                // Stored before the views are updated, so later reads in this fragment, such as
                // the area checks, see the new data.
                SharedPrefData.setMainData(mainData);

                mTvWorkSum.setText(StringHelper.getMinToHm(SharedPrefData.getMainData().getWorkmin()));
                if (SharedPrefData.getMainData().getStAnual() > 0) {
                    mTvAnual.setText(StringHelper.getMinToDhm(SharedPrefData.getMainData().getAnual()));
                } else {
                    mTvAnual.setText(StringHelper.getMinToDhm((SharedPrefData.getMainData().getCalFicalmin() + SharedPrefData.getMainData().getAddmin()) - SharedPrefData.getMainData().getUsemin()));
                }
            }

            @Override
            public void onFailure(Call<MainData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts a check for each configured area while none has passed yet. Wi-Fi IP, GPS and beacon
     * checks finish asynchronously, so several can be under way at once, and whichever passes
     * first sets mCmtArea.
     */
    private void checkCmtArea() {
        Logs.Debug("SharedPrefData.getMainData().getCmtareas().size() ==========> " + SharedPrefData.getMainData().getCmtareas().size());
        for (int nIdx = 0; nIdx < SharedPrefData.getMainData().getCmtareas().size(); nIdx++) {
            if (!mCmtArea) {
                switch (SharedPrefData.getMainData().getCmtareas().get(nIdx).getCmtarea()) {
                    case 0: //출퇴근 영역 사용하지 않음
                        // Type 0 needs no location proof, so the area counts as passed immediately
                        // and the remaining areas are skipped.
                        mCmtArea = true;
                        Logs.Debug("출퇴근영역 설정 안함 ==============================================");
                        break;
                    case 1: //무선인터넷(WIFI)
                    // Wi-Fi and GPS areas both go through the location permission step before
                    // their own check.
                    case 2: //GPS
                        onLocationPermissionDialog(nIdx);
                        break;
                    case 3: //BLE 비콘
                        // getDefaultAdapter returns null on devices without Bluetooth, which
                        // checkBlutetooth reports with a toast.
                        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        bconItems = new Vector<>();
                        onLocationPermissionDialog(nIdx);
                        break;
                }
            }
        }
    }

    /**
     * Runtime permissions exist only from Android M, so older releases go straight to the area
     * check. On M and later the dialog is shown only when both fine and coarse location are
     * denied; otherwise the check runs for the area's type.
     */
    private void onLocationPermissionDialog(int nIdx) {
        int permissionLocationFinished = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionLocationCoarseed = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);

        if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.M) {
            if (permissionLocationFinished == PackageManager.PERMISSION_DENIED && permissionLocationCoarseed == PackageManager.PERMISSION_DENIED) {
                LayoutInflater inflater = mActivity.getLayoutInflater();    //외부 클래스로 레이아웃을 넘길때는 액티비티 인플라 이터로 접근해야 한다.
                View dialogView = inflater.inflate(R.layout.dialog_permission, null);
                LinearLayout llDone = dialogView.findViewById(R.id.ll_done);
                LinearLayout llLocation = dialogView.findViewById(R.id.ll_permission_location);

                llLocation.setVisibility(View.VISIBLE);
                // Only the first call builds and shows the dialog; later calls while dialogPermit
                // exists do nothing, so the button keeps the first area's index.
                if (dialogPermit == null) {
                    dialogPermit = new AlertDialog.Builder(mActivity).create();
                    dialogPermit.setCanceledOnTouchOutside(false);
                    llDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Requests the permissions, then closes the explanation dialog.
                            getLocationPermission(nIdx);
                            dialogPermit.dismiss();
                        }
                    });

                    dialogPermit.setView(dialogView);
                    dialogPermit.show();
                }
            } else {
                // Routes by type: 1 to Wi-Fi, 2 to GPS, anything else to Bluetooth. checkCmtArea
                // only sends types 1–3 here.
                if (SharedPrefData.getMainData().getCmtareas().get(nIdx).getCmtarea() == 1) {
                    checkWifi(nIdx);
                } else if (SharedPrefData.getMainData().getCmtareas().get(nIdx).getCmtarea() == 2) {
                    checkGps(nIdx);
                } else {
                    checkBlutetooth(nIdx);
                }
            }
        } else {
            if (SharedPrefData.getMainData().getCmtareas().get(nIdx).getCmtarea() == 1) {
                checkWifi(nIdx);
            } else if (SharedPrefData.getMainData().getCmtareas().get(nIdx).getCmtarea() == 2) {
                checkGps(nIdx);
            } else {
                checkBlutetooth(nIdx);
            }
        }
    }

    /**
     * Requests fine and coarse location through PermissonRequest; the area check runs only when
     * both end up granted, otherwise the user sees the "cannot get permission" toast.
     */
    private void getLocationPermission(int nIdx) {
        //위치 권한 획득
        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
        permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;

        mPermissionRequest = new PermissonRequest(mActivity);
        mPermissionRequest.getPermission(permissions, new PermissonRequest.Response() {
            @Override
            public void permissionResult(boolean result) {
                if (result) {
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (SharedPrefData.getMainData().getCmtareas().get(nIdx).getCmtarea() == 1) {
                            checkWifi(nIdx);
                        } else if (SharedPrefData.getMainData().getCmtareas().get(nIdx).getCmtarea() == 2) {
                            checkGps(nIdx);
                        } else {
                            checkBlutetooth(nIdx);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.cannot_get_auth), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.cannot_get_auth), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Forwards the system permission result to the PermissonRequest helper that made the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Certifies a Wi-Fi area by comparing the connected access point's BSSID with the configured
     * MAC and falls back to the public IP check when they differ or no BSSID is available. A
     * cellular active network stops the check with a toast.
     */
    private void checkWifi(int nIdx) {
        if (!mCmtArea) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

            // From Android M the active network's transports are read through NetworkCapabilities;
            // older releases use the NetworkInfo type below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isWiFi = false;
                boolean isMobile = false;

                if (connectivityManager != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    if (networkCapabilities != null) {
                        isWiFi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        isMobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    }
                }

                // Cellular takes precedence: when the active network has a cellular transport, no
                // Wi-Fi comparison is attempted.
                if (isMobile) {
                    Toast.makeText(mActivity, R.string.moblie_network, Toast.LENGTH_SHORT).show();
                } else {
                    if (isWiFi) {
                        WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String strWifiName = wifiInfo.getSSID();
                        String strMac = wifiInfo.getBSSID();        // Ex. 00:01:2f:ea:53:d6

                        if (strMac != null) {
                            // Both sides are trimmed before an exact, case-sensitive string
                            // comparison.
                            if (strMac.trim().equals(SharedPrefData.getMainData().getCmtareas().get(nIdx).getWifimac().trim())) {
                                Logs.Debug("MAC Addr 인증 성공=======================================");
                                mIvCmtArea1.setImageResource(R.drawable.main_wifi_on);
                                mIvCmtArea2.setImageResource(R.drawable.main_wifi_on);
                                mCertCmtIdx = nIdx;
                                mCmtArea = true;
                            } else {
                                checkIpAddr(nIdx);
                            }
                        } else {
                            checkIpAddr(nIdx);
                        }
                    } else {
                        // No Wi-Fi and no cellular transport means no usable network, which is
                        // reported with the network failure toast.
                        Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Before Android M the same decision is made from the active NetworkInfo; a
                // disconnected or missing network counts as neither Wi-Fi nor mobile.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                boolean isWifi = networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                boolean isMobile = networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                if (isMobile) {
                    Toast.makeText(mActivity, R.string.moblie_network, Toast.LENGTH_SHORT).show();
                } else {
                    if (isWifi) {
                        WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String strWifiName = wifiInfo.getSSID();
                        String strMac = wifiInfo.getBSSID();        // Ex. 00:01:2f:ea:53:d6

                        if (strMac != null) {
                            if (strMac.trim().equals(SharedPrefData.getMainData().getCmtareas().get(nIdx).getWifimac().trim())) {
                                Logs.Debug("MAC Addr 인증 성공=======================================");
                                mIvCmtArea1.setImageResource(R.drawable.main_wifi_on);
                                mIvCmtArea2.setImageResource(R.drawable.main_wifi_on);
                                mCmtArea = true;
                                mCertCmtIdx = nIdx;
                            } else {
                                checkIpAddr(nIdx);
                            }
                        } else {
                            checkIpAddr(nIdx);
                        }
                    } else {
                        Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Asks a public IP echo service for the device's public address and treats it as the area's
     * network when its first three dot-separated parts match the configured wifiip.
     */
    private void checkIpAddr(int nIdx) {
        final String strWifiIp = SharedPrefData.getMainData().getCmtareas().get(nIdx).getWifiip();
        Interface.IpService service = new NetworkClient<Interface.IpService>().getJsonClient(Interface.IpService.class, "https://api.ipify.org");
        Call<IpAddrData> call = service.getIpAddr("json");
        call.enqueue(new Callback<IpAddrData>() {
            @Override
            public void onResponse(Call<IpAddrData> call, Response<IpAddrData> response) {
                Logs.Debug("getIpAddr ==> " + response.toString());
                // Another check may have passed while this request was in flight; in that case the
                // reply is ignored.
                if (!mCmtArea) {
                    IpAddrData ipData = response.body();
                    boolean isSuccess = false;
                    String strIp = null;

                    if (ipData != null) {
                        strIp = ipData.getIp();
                    }

                    // Both addresses must be non-empty; otherwise isSuccess stays false and the
                    // area is marked failed.
                    if (strIp != null && !ipData.getIp().equals("") && strWifiIp != null && !strWifiIp.equals("")) {
                        Logs.Debug("strIp ==================> " + strIp);
                        Logs.Debug("strWifiIp ==================> " + strWifiIp);

                        //닷(.)으로 구분된 IP 배열에서 비교하기 위해 스트링토크나이저 사용
                        StringTokenizer stIp = new StringTokenizer(strIp, ".");
                        StringTokenizer stWifiIp = new StringTokenizer(strWifiIp, ".");

                        //앞 세 자리가 같으면 같은 망으로 판단
                        if (stIp.countTokens() >= 4 && stWifiIp.countTokens() >= 4) {
                            String[] arrIp = new String[4];
                            String[] arrWifiIp = new String[4];
                            int nIndex;

                            isSuccess = true;
                            nIndex = 0;
                            while (stIp.hasMoreElements()) {
                                arrIp[nIndex] = stIp.nextToken();
                                nIndex++;
                            }

                            nIndex = 0;
                            while (stWifiIp.hasMoreElements()) {
                                arrWifiIp[nIndex] = stWifiIp.nextToken();
                                nIndex++;
                            }

                            // Starts from success and any mismatch in the first three parts clears
                            // it. For example A.B.C.7 and A.B.C.200 pass, while A.B.D.7 fails; the
                            // last part is ignored.
                            for (int i = 0; i < 3; i++) {
                                if (!arrIp[i].equals(arrWifiIp[i])) {
                                    isSuccess = false;
                                }
                            }
                        }
                    }

                    if (isSuccess) {
                        mCmtArea = true;
                        mCertCmtIdx = nIdx;

                        mIvCmtArea1.setImageResource(R.drawable.main_wifi_on);
                        mIvCmtArea2.setImageResource(R.drawable.main_wifi_on);
                        Logs.Debug("IP 인증 성공 ====================================");
                    } else {
                        // A failed IP match records this area for the failure dialog and shows the
                        // Wi-Fi icon as off.
                        mFailCmtIdx = nIdx;
                        mIvCmtArea1.setImageResource(R.drawable.main_wifi_off);
                        mIvCmtArea2.setImageResource(R.drawable.main_wifi_off);
                        Logs.Debug("IP 인증 실패 ====================================");
                    }
                }
            }

            @Override
            public void onFailure(Call<IpAddrData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks a GPS area in two steps: one fast comparison against the last known location, then
     * continuous high-accuracy updates through mLocCallback while nothing has passed yet. It does
     * nothing if the GPS provider is off, in which case the settings dialog takes over, or if fine
     * location is not granted.
     */
    private void checkGps(int nIdx) {
        Logs.Debug("checkGps ===========================================================================");
        // Saved so onActivityResult can repeat this check for the same area after the settings
        // screen.
        mGpsCheckIdx = nIdx;

        if (checkGpsSetting()) {
            // Coarse permission alone is not enough here; without fine location the method returns
            // silently.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            fusedClient = LocationServices.getFusedLocationProviderClient(mActivity);
            // The last known location may be null, for example when no fix has been cached yet,
            // and then only a log line is written.
            fusedClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        Logs.Debug("onSuccess : " + location.getProvider() + ":Accu:(" + location.getAccuracy() + "). Lat:" + location.getLatitude() + ",Lon:" + location.getLongitude());
                        if (mCmtArea) {// GPS 범위에 들어왔다면,
                            removeUpdate();
                        } else {
                            if (SharedPrefData.getMainData().getCmtareas().get(nIdx).getLoclat().length() == 0 || SharedPrefData.getMainData().getCmtareas().get(nIdx).getLoclong().length() == 0) {
                                mFailCmtIdx = nIdx;
                                mIvCmtArea1.setImageResource(R.drawable.main_gps_off);
                                mIvCmtArea2.setImageResource(R.drawable.main_gps_off);
                            } else {
                                // This distance is local and is not copied into mDistance, so the
                                // failure dialog still reports "not ready" until the callback
                                // measures one.
                                int distance = (int) getDistance(Double.parseDouble(SharedPrefData.getMainData().getCmtareas().get(nIdx).getLoclat()), Double.parseDouble(SharedPrefData.getMainData().getCmtareas().get(nIdx).getLoclong()), location.getLatitude(), location.getLongitude());
                                Logs.Debug("거리 ---------------> " + distance);
                                Logs.Debug("범위 getLocscope() ---------------> " + SharedPrefData.getMainData().getCmtareas().get(nIdx).getLocscope());
                                Logs.Debug("nIdx ---------------> " + nIdx);
                                if (distance <= SharedPrefData.getMainData().getCmtareas().get(nIdx).getLocscope()) {
                                    mIvCmtArea1.setImageResource(R.drawable.main_gps_on);
                                    mIvCmtArea2.setImageResource(R.drawable.main_gps_on);
                                    mCmtArea = true;
                                    mCertCmtIdx = nIdx;
                                    Logs.Debug("checkGps GPS 인증 성공=============================================");
                                } else {
                                    mFailCmtIdx = nIdx;
                                    mIvCmtArea1.setImageResource(R.drawable.main_gps_off);
                                    mIvCmtArea2.setImageResource(R.drawable.main_gps_off);
                                }
                            }
                        }
                    } else {
                        Logs.Debug("location is null........................");
                    }
                }
            });

            // getLastLocation answers asynchronously, so this test normally still sees mCmtArea as
            // it was before that answer arrives.
            if (!mCmtArea) {
                // createLocRequest also starts the updates, so they begin before the settings
                // check below has any result.
                createLocRequest();

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocRequest);
                Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(mActivity).checkLocationSettings(builder.build());

                result.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // When the settings can be fixed by the user, the system resolution dialog
                        // is started with request code 500.
                        if (e instanceof ResolvableApiException) {
                            try {
                                ResolvableApiException apiException = (ResolvableApiException) e;
                                apiException.startResolutionForResult(mActivity, 500);
                            } catch (IntentSender.SendIntentException e2) {
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * A null Looper makes the fused client deliver callbacks on the calling thread's looper, here
     * the main thread, which lets mLocCallback update views directly.
     */
    protected void startLocationUpdates() {
        Logs.Debug("startLocationUpdates --------------------------------------");
        fusedClient.requestLocationUpdates(mLocRequest, mLocCallback, null /* Looper */);
    }

    /**
     * Builds a high-accuracy request with a 5 s interval and a 2 s fastest interval and starts
     * updates with it; fusedClient must already be set by checkGps.
     */
    protected void createLocRequest() {
        Logs.Debug("createLocRequest --------------------------------------");
        mLocRequest = new LocationRequest();
        mLocRequest.setInterval(5000);
        mLocRequest.setFastestInterval(2000);
        mLocRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        startLocationUpdates();
    }

    /**
     * Great-circle distance in metres by the spherical law of cosines: the central angle is turned
     * into degrees, times 60 gives nautical miles, times 1.1515 statute miles and times 1609.344
     * metres. For two points 0.001° of latitude apart on the same meridian: 0.06 × 1.1515 ×
     * 1609.344 ≈ 111 m.
     */
    private double getDistance(double startLat, double startLong, double endLat, double endLong) {
        double distance;
        // acos of the cosine-law sum gives the angle between the points in radians; identical
        // points give acos(1) = 0.
        distance = Math.acos(Math.sin(deg2rad(startLat)) * Math.sin(deg2rad(endLat)) + Math.cos(deg2rad(startLat)) * Math.cos(deg2rad(endLat)) * Math.cos(deg2rad(startLong - endLong)));
        distance = rad2deg(distance) * 60 * 1.1515 * 1609.344;
        return distance;
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180d);
    }

    private double rad2deg(double rad) {
        return (rad * 180d / Math.PI);
    }

    /**
     * Returns true when the GPS provider is on. Otherwise it shows a dialog whose confirm button
     * opens the location settings for GPS_SETTINGS_REQUEST, and it returns false so the caller
     * stops.
     */
    private boolean checkGpsSetting() {
        // GPS OnOFF 체크
        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.gps_setting_title);
            builder.setMessage(R.string.gps_setting_msg);
            builder.setPositiveButton(R.string.common_dialog_done, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The DEFAULT category is added to the settings intent before it is started
                    // for a result.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(intent, GPS_SETTINGS_REQUEST);


                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return false;
        } else {
            // 인증GPS설정이 "사용"으로 되어 있을 경우
            return true;
        }
    }

    // BLE 설정여부 체크
    public void checkBlutetooth(int nIdx) {
        // The adapter is null when checkCmtArea found no Bluetooth hardware.
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            Toast.makeText(mActivity, "블루투스 미지원 단말입니다", Toast.LENGTH_SHORT).show();
        } else {
            // The beacon path also needs GPS switched on; if it is off, the settings dialog is
            // shown and the beacon check stops here.
            if (checkGpsSetting()) {
                Logs.Debug("mBluetoothAdapter.getName() ==> " + mBluetoothAdapter.getName());
                checkEnableBluetooth(nIdx);
            }
        }
    }

    //블루투스 활성화 여부 확인
    public void checkEnableBluetooth(int nIdx) {
        // Remembered so the ranging callback knows which area's beacon UUID to look for.
        mBeaconCheckIdx = nIdx;

        // With Bluetooth on, the beacon layout is registered and the manager is bound, which leads
        // to onBeaconServiceConnect. With it off, the enable prompt is shown and onActivityResult
        // continues the setup.
        if (mBluetoothAdapter.isEnabled()) {
            Logs.Debug("블루투스가 활성 상태입니다.");
            beaconManager = BeaconManager.getInstanceForApplication(mActivity);

            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

            // Binding is attempted only when the manager reports that beacon scanning is available
            // on the device.
            if (beaconManager.checkAvailability()) {
                beaconManager.bind(this);
            }
        } else {
            Logs.Debug("Bluetooth is disabled");
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABEL_BT);
        }
    }

    /**
     * BeaconConsumer needs Context-style methods, and a fragment is not a Context, so these three
     * forward to the hosting activity.
     */
    @Override
    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        return getActivity().bindService(intent, serviceConnection, flags);
    }

    /**
     * Called once the beacon service is bound; it registers the range handler and starts ranging
     * over a region that matches any beacon.
     */
    @Override
    public void onBeaconServiceConnect() {
        Logs.Debug("onBeaconServiceConnect  ===================================>");
        beaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                // Ranging results arrive on a background thread: beacons are merged into bconItems
                // there, and the UUID comparison and view changes run on the UI thread.
                Logs.Debug("didRangeBeaconsInRegion : beacons.size() ===================================================================> " + beacons.size());
                Logs.Debug("mCmtArea ===================================================================> " + mCmtArea);

                // Once any area has passed, the next ranging result just releases the beacon
                // binding.
                if (mCmtArea) {// Beacon 인증이 끝났다면,
                    unbindBeacon();
                } else {
                    if (beacons.size() > 0) {
                        boolean isExist = false;
                        for (Beacon beacon : beacons) {
                            String strMac = beacon.getBluetoothAddress();
                            String strUuid = beacon.getId1().toString();

                            // A distance of 100 is used when the rounded text cannot be parsed
                            // back as a double, for example when the default locale formats the
                            // decimal separator as a comma.
                            double distance = 100.0f;
                            try {
                                distance = Double.parseDouble(decimalFormat.format(beacon.getDistance()));
                            } catch (NumberFormatException e) {
                                Logs.Debug("NumberFormatException");
                            }
                            int major = beacon.getId2().toInt();
                            int minor = beacon.getId3().toInt();

                            Logs.Debug("Beacon strMac ============================> " + strMac);

                            // Entries are keyed by Bluetooth MAC: a new MAC adds an item and a
                            // known one only refreshes its distance, so the list holds one entry
                            // per physical beacon.
                            if (bconItems.size() == 0) {
                                bconItems.add(new BeaconItem(strMac, strUuid, distance, major, minor));
                            } else {
                                isExist = false;
                                for (int i = 0; i < bconItems.size(); i++) {
                                    if (bconItems.get(i).getMac().equals(strMac)) {
                                        bconItems.get(i).setDistance(distance);
                                        isExist = true;
                                    }
                                }
                                if (!isExist) {
                                    bconItems.add(new BeaconItem(strMac, strUuid, distance, major, minor));
                                }
                            }
                        }

                        // The match and the icon changes run on the UI thread because this
                        // callback comes from the beacon service's thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bconItems != null) {
                                    if (bconItems.isEmpty()) {
                                        Logs.Debug("bconItems is Empty ======");
                                    } else {
                                        Logs.Debug("bconItems.size() ======" + bconItems.size());
                                        for (int i = 0; i < bconItems.size(); i++) {
                                            Logs.Debug("bconItems.get(i).getUuid() ====> " + bconItems.get(i).getUuid() + "  &&  SharedPrefData.getMainData().getBeacon() =========> " + SharedPrefData.getMainData().getCmtareas().get(mBeaconCheckIdx).getBeacon());
                                            // A beacon passes when its first identifier (the
                                            // UUID), trimmed, equals the configured beacon string
                                            // of the area in mBeaconCheckIdx; distance is not
                                            // considered.
                                            if (bconItems.get(i).getUuid().trim().equals(SharedPrefData.getMainData().getCmtareas().get(mBeaconCheckIdx).getBeacon().trim())) {// 비콘 범위에 들어왔다면,
                                                mCmtArea = true;
                                                mCertCmtIdx = mBeaconCheckIdx;
                                                mIvCmtArea1.setImageResource(R.drawable.main_beacon_on);
                                                mIvCmtArea2.setImageResource(R.drawable.main_beacon_on);
                                                Logs.Debug("Beacon 인증 성공 ===================================== ");
                                                // On a match, monitoring and ranging for this region
                                                // are stopped and the service is unbound, so no
                                                // further results arrive.
                                                try {
                                                    beaconManager.stopMonitoringBeaconsInRegion(region);
                                                    beaconManager.stopRangingBeaconsInRegion(region);
                                                } catch (RemoteException e) {
                                                    Logs.Debug("Remote Exception while stop Ranging");
                                                }
                                                unbindBeacon();
                                            }
                                        }
                                    }
                                } else {
                                    // Reached only when bconItems is null; an empty list only logs
                                    // and leaves the icons as they are.
                                    mFailCmtIdx = mBeaconCheckIdx;
                                    mIvCmtArea1.setImageResource(R.drawable.main_beacon_off);
                                    mIvCmtArea2.setImageResource(R.drawable.main_beacon_off);
                                }
                            }
                        });
                    }
                }
            }
        });

        // A Region with all identifiers null matches every beacon, so filtering by UUID happens in
        // the handler above.
        try {
            beaconManager.startRangingBeaconsInRegion(new Region("myMonitoringUniqueId", null, null, null));
        } catch (RemoteException e) {
        }
    }


    /**
     * Slides a view by fractions of its parent's size: 0 to 0.3 on x moves the switch thumb right
     * by 30% of the track width. setFillAfter keeps it at the end position, because a view
     * animation does not move the view itself.
     */
    private static void translateAnim(float x, float x2, float y, float y2, int duration, LinearLayout linearLayout) {
        TranslateAnimation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, x, Animation.RELATIVE_TO_PARENT, x2, Animation.RELATIVE_TO_PARENT, y, Animation.RELATIVE_TO_PARENT, y2);
        mAnimation.setDuration(duration);
        mAnimation.setFillAfter(true);

        linearLayout.startAnimation(mAnimation);
    }


    /**
     * Pager adapter over mBannerSet: each page is an inflated banner layout whose tap opens the
     * banner link in an external viewer.
     */
    class AdAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater inflater;

        public AdAdapter(Context context) {
            this.mContext = context;
            inflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The page count follows mBannerSet, so notifyDataSetChanged after a refill is needed
            // for the pager to see new banners.
            return mBannerSet.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Pages are matched by identity, since instantiateItem returns the inflated root view
            // itself as the key.
            return v == (LinearLayout) obj;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Inflated without a parent and added to the container by hand further down, as
            // PagerAdapter expects.
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.viewpager_banner, null);
            LinearLayout llBanner = view.findViewById(R.id.ll_banner);
            ImageView imageView = view.findViewById(R.id.iv_img);
            llBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The link is read at tap time by position, so it reflects whatever mBannerSet
                    // holds then.
                    intent.setData(Uri.parse(mBannerSet.get(position).getLink()));
                    startActivity(intent);
                }
            });

            // An image path containing "img_ad_default" means no custom image, so the bundled ad
            // drawable is shown.
            if (mBannerSet.get(position).getImg().contains("img_ad_default")) {
                Glide.with(mActivity).load(R.drawable.ad_main).fitCenter().into(imageView);
            } else {
                Glide.with(mActivity).load(mBannerSet.get(position).getImg()).fitCenter().into(imageView);
            }

            container.addView(view);
            return view;
        }

        /**
         * Removes exactly the view that instantiateItem added for this page.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((LinearLayout) object);
        }
    }


    /**
     * Runs on the Timer's own thread, so it only posts the UI update to mHandler rather than
     * touching views itself.
     */
    class MainTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(mUpdateTimeTask);
        }
    }

    /**
     * Redraws the AM/PM marker and the 12-hour time from the current device clock.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            Date date = new Date();
            // Locale.US fixes the marker text to "AM" or "PM" whatever the device language.
            SimpleDateFormat dFmtAP = new SimpleDateFormat("a", Locale.US);
            // "hh" is the 12-hour field, so 13:05 is shown as 01:05 next to "PM".
            SimpleDateFormat dFmt = new SimpleDateFormat("hh:mm", Locale.US);
            final String strAmPm = dFmtAP.format(date);
            String strTime = dFmt.format(date);
            mTvAmPm.setText(strAmPm);
            mTvTime.setText(strTime);
        }
    };
}
