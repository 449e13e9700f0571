/*
 * Hosts the bottom-tab screen. onCreate creates a notification channel on Android 8+, checks the
 * app version against the server value, registers the push token and requests main data. When the
 * main data arrives, it is stored in SharedPrefData, and pushActionOnStart picks the first tab and
 * possibly opens a detail screen, based on the launch intent's "type" or "atype" extras. Each tab
 * goes through switchContent, which swaps the fragment and sets mExitFlag; setBottomMenu
 * highlights the matching tab. Activity results and permission results are forwarded to the
 * current fragment, and the join-date result directly updates Fragment_Pinpl's static views.
 */
package com.norvofen.arasohEE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norvofen.arasohEE.config.AppProperties;
import com.norvofen.arasohEE.fragments.Fragment_Anual;
import com.norvofen.arasohEE.fragments.Fragment_Apply;
import com.norvofen.arasohEE.fragments.Fragment_More;
import com.norvofen.arasohEE.fragments.Fragment_Pinpl;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_anual.AnualAprListActivity;
import com.norvofen.arasohEE.page_apply.ApplyAprListActivity;
import com.norvofen.arasohEE.page_emply.EmpAddInfoActivity;
import com.norvofen.arasohEE.page_pinpl.MsgListActivity;
import com.norvofen.arasohEE.page_pinpl.NoticeDetailActivity;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.PhoneAndAppData;
import com.norvofen.arasohEE.util.StringHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    /**
     * Lets the anonymous listeners and callbacks below refer to the activity, because inside them
     * "this" is the listener.
     */
    MainActivity mActivity = this;
    /**
     * The fragment last passed to switchContent. Forwarded activity results and permission results
     * go to it, so it stays null until the first tab is shown.
     */
    public Fragment mFragment;

    private ImageView mIvPinpl, mIvAnual, mIvApply, mIvMore;       //네비게이션 배경이미지
    TextView mTvPinpl, mTvAnual, mTvApply, mTvMore;
    private MemberData mMemberData;

    // 네비게이션메뉴
    final int MENU_PINPL = 1;
    /**
     * The tab ids are passed to setBottomMenu to choose which icon and label are highlighted.
     */
    final int MENU_ANUAL = 2;
    final int MENU_APPLY = 3;
    final int MENU_MORE = 4;

    /**
     * This request code is distinct from ACT_ADDINFO_RESULT (1), so onActivityResult can tell the
     * message-list return apart from the join-date return.
     */
    private static final int ACT_MSGLIST_RESUTL = 3;  //MsgListActivity 리턴값
    final int ACT_ADDINFO_RESULT = 1;  //EmpAddActivity 리턴값

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The member data is read once here; getMainInfo later sends its four ids to the server.
        mMemberData = SharedPrefData.getMemberData();

        //Android8+ ==> 알림채널 생성
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("pinpl_noti_id", "핀플 알림", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("핀플 알림");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
            SharedPrefData.setBoolean("notichannel", true);
        }

        mIvPinpl = findViewById(R.id.iv_pinpl);
        mIvAnual = findViewById(R.id.iv_anual);
        mIvApply = findViewById(R.id.iv_apply);
        mIvMore = findViewById(R.id.iv_more);

        mTvPinpl = findViewById(R.id.tv_pinpl);
        mTvAnual = findViewById(R.id.tv_anual);
        mTvApply = findViewById(R.id.tv_apply);
        mTvMore = findViewById(R.id.tv_more);

        // checkAppVersion runs synchronously first. The other two calls are asynchronous, so no
        // tab is shown until getMainInfo's response reaches pushActionOnStart; on failure only a
        // toast appears.
        checkAppVersion();

        setMbrPushId();

        getMainInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static reference is set on every resume and cleared in onDestroy, so code elsewhere
        // can reach the live main activity only while it exists.
        staticMainActivity = this;
    }

    @Override
    protected void onDestroy() {
        staticMainActivity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // mExitFlag is true only while a Fragment_Pinpl is shown. On any other tab, Back returns
        // to the home tab. On the home tab, the first press arms exit, and a second press within
        // 2000 ms finishes the activity.
        if (mExitFlag) {
            if (!mExitAble) {
                Toast.makeText(this, getResources().getString(R.string.common_toast_exit), Toast.LENGTH_SHORT).show();
                this.mExitAble = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExitAble = false;
                    }
                }, 2000);

            } else {
                this.finish();
            }

        } else {
            this.onPinplFragment();
        }
    }

    private void checkAppVersion() {
        // The version check is skipped entirely when AppProperties.IsDebug is set.
        if (AppProperties.IsDebug)
            return;

        // Dots are removed before parsing, so "1.0.0" becomes 100 and a server value of "1.0.1"
        // becomes 101; since 100 < 101, the dialog is shown. Any non-digit left in either string
        // makes parseInt throw NumberFormatException.
        int currver = Integer.parseInt(new PhoneAndAppData(this).getAppVersion().replace(".", ""));
        int serverver = Integer.parseInt(SharedPrefData.getMemberData().getCurver().replace(".", ""));

        if (currver < serverver) {
            // An update value of 1 makes the dialog non-cancelable, and its Cancel button then
            // finishes the activity. Any other value lets the user dismiss it and continue.
            boolean cancelable = (SharedPrefData.getMemberData().getUpdate() != 1) ? true : false;

            new AlertDialog.Builder(this)
                    .setTitle(R.string.main_dialog_update_title)
                    .setMessage(SharedPrefData.getMemberData().getUpdatemsg())
                    .setCancelable(cancelable)
                    .setPositiveButton(R.string.common_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            AppHelper.goToMarket(mActivity);
                        }
                    })

                    .setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (SharedPrefData.getMemberData().getUpdate() == 1) {
                                finish();
                            }
                        }
                    })
                    .show();
        }
    }


// 메인정보 수신 후 호출되며 Push 메시지의 type/atype에 따라 화면 이동

    private void pushActionOnStart() {
        // These extras come from the intent that launched the activity, so they are only present
        // when it was started with them, for example from a push notification.
        Intent intent = getIntent();
        String acttype = intent.getStringExtra("type");      //숫자코드
        String atype = intent.getStringExtra("atype");      //숫자,숫자(타입 notitype, 식별번호 nidsid)
        // If atype is missing or "0", routing uses the numeric type code. Otherwise atype must
        // hold two comma-separated integers.
        if (atype == null || atype.trim().equals("0")) {
            if (acttype == null) {                      //acttype:null- 바로 초기화면으로
                onPinplFragment();
                return;
            }

            // parseInt throws on a non-numeric type. Codes 50–52 and 40–41 open MsgListActivity,
            // 20 and 21 open approval lists with their tabs, 22 shows only the more tab, and
            // anything else shows home.
            switch (Integer.parseInt(acttype)) {
                case 50:
                case 51:
                case 52:
                    // The message list is started for a result so that its return reaches
                    // onActivityResult, which forwards it to mFragment.
                    startActivityForResult(new Intent(mActivity, MsgListActivity.class), ACT_MSGLIST_RESUTL);
                    onPinplFragment();
                    break;

                case 20:
                    startActivity(new Intent(mActivity, AnualAprListActivity.class));
                    onAnualFragment();
                    break;

                case 21:
                    startActivity(new Intent(mActivity, ApplyAprListActivity.class));
                    onApplyFragment();
                    break;

                case 22:
                    onMoreFragment();
                    break;

                case 40:
                case 41:
                    startActivityForResult(new Intent(mActivity, MsgListActivity.class), ACT_MSGLIST_RESUTL);
                    onPinplFragment();
                    break;

                default:
                    onPinplFragment();
            }

        } else {          //타입,식별번호 존재시- 핀플공지확인으로
            // For atype "2,15", notitype is 2 and nidsid is 15. A value without a comma throws
            // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
            int notitype = Integer.parseInt(atype.split(",")[0]);
            int nidsid = Integer.parseInt(atype.split(",")[1]);

            // Only notice types 1 and 2 open NoticeDetailActivity, with the extras nType and
            // nNSid. Every branch ends with the home tab as the content.
            if (notitype == 1 || notitype == 2) {
                Intent noticeIntent = new Intent(mActivity, NoticeDetailActivity.class);
                noticeIntent.putExtra("nType", notitype);
                noticeIntent.putExtra("nNSid", nidsid);
                startActivity(noticeIntent);
                onPinplFragment();
            } else {
                onPinplFragment();
            }

        }
    }

    // 메인정보 [메인화면]
    private void getMainInfo() {

        // A new client is built for each call. The request carries the employee, company and two
        // other member ids taken from mMemberData.
        Interface.MainService service = new NetworkClient<>().getJsonClient(Interface.MainService.class, "https://server.example/android/");
        Call<MainData> call = service.getMain(mMemberData.getEmpsid(), mMemberData.getCmpsid(), mMemberData.getTtmsid(), mMemberData.getTemsid());
        call.enqueue(new Callback<MainData>() {
            @Override
            public void onResponse(Call<MainData> call, Response<MainData> response) {
                Logs.Debug("get_main.jsp ==> " + response.toString());
                // A null body, such as on an HTTP error, is sent to onFailure so that it shows the
                // same network toast.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }

                MainData main = response.body();
                // The main data is stored before anything else, so the join-date screen and
                // onActivityResult can read it through SharedPrefData.getMainData.
                SharedPrefData.setMainData(main);

                // 입사날 등록
                if (main.getJoindt().equals("1900-01-01")) {
                    Intent intent = new Intent(mActivity, EmpAddInfoActivity.class);
                    startActivityForResult(intent, ACT_ADDINFO_RESULT);
                }

                // Routing also runs when the join-date screen was just started, so a tab is
                // already placed beneath that screen.
                pushActionOnStart();
            }

            @Override
            public void onFailure(Call<MainData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }


//   단말 푸시아이디 서버에 등록 [push_id가 변경되는 상황은 서버에 업데이트 필요]
    private void setMbrPushId() {
        // Because the listener is registered with this activity, it is tied to the activity's
        // lifecycle rather than held indefinitely.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(MainActivity.this,
                new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Logs.Debug("newToken ======================> received");
                        // The token is always stored under "fcmid". It is sent to the server only
                        // when it differs from the stored member pushid and the member id is
                        // positive.
                        SharedPrefData.setString("fcmid", newToken);

                        String pushid = SharedPrefData.getMemberData().getPushid();
                        if (!pushid.equals(newToken) && SharedPrefData.getMemberData().getMbrsid() > 0) {

                            Interface.SetPushService service = new NetworkClient<>().getJsonClient(Interface.SetPushService.class, "https://server.example/android/");
                            Call<ResultData> call = service.setPushId(SharedPrefData.getMemberData().getMbrsid(), 0, SharedPrefData.getString("fcmid"));
                            call.enqueue(new Callback<ResultData>() {
                                @Override
                                public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                                    // A null body is handled as a failure, so the user sees the
                                    // network toast and the request is logged.
                                    if (response.body() == null) {
                                        onFailure(call, new Throwable(response.toString()));
                                        return;
                                    }
                                    if (response.body().getResult() == 1) {
                                        Logs.Debug("setMbrPushId Success =================");
                                    } else {
                                        Logs.Debug("setMbrPushId Fail =================");

                                    }
                                }

                                @Override
                                public void onFailure(Call<ResultData> call, Throwable t) {
                                    Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
                                    Logs.Debug("call.request().toString : " + call.request().toString());
                                    t.printStackTrace();
                                }
                            });
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After join-date entry, the home fragment's static views are refreshed directly. When
        // getStAnual() is 0 or less, the value is computed in minutes. For example, 900 + 60 - 120
        // gives 840.
        if (requestCode == ACT_ADDINFO_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                // When getStAnual is positive, the stored getAnual minutes are shown directly;
                // otherwise the remaining minutes are computed.
                if (SharedPrefData.getMainData().getStAnual() > 0) {
                    Fragment_Pinpl.mTvAnual.setText(StringHelper.getMinToDhm(SharedPrefData.getMainData().getAnual()));

                } else {
                    Fragment_Pinpl.mTvAnual.setText(StringHelper.getMinToDhm(SharedPrefData.getMainData().getCalFicalmin() + SharedPrefData.getMainData().getAddmin() - SharedPrefData.getMainData().getUsemin()));
                }

                // The spot label is shown only for a non-empty value; when the value is empty, the
                // view keeps whatever visibility it already had.
                if (!SharedPrefData.getMemberData().getSpot().equals("")) {
                    // These are static fields on Fragment_Pinpl, written here without a null check
                    // while that fragment may or may not be the current one.
                    Fragment_Pinpl.mTvSpot.setVisibility(View.VISIBLE);
                    Fragment_Pinpl.mTvSpot.setText(SharedPrefData.getMemberData().getSpot());
                }
            }
        } else if (requestCode == ACT_MSGLIST_RESUTL && mFragment != null) {
            // The result is forwarded only when a fragment has been placed; before the first tab
            // is shown, it is dropped.
            mFragment.onActivityResult(requestCode, resultCode, data);   // 메시지 확인 후 홈 배지 갱신
        }
    }

    // 권한 요청 결과를 현재 프래그먼트로 전달 (Fragment_Pinpl 의 위치 권한)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mFragment != null) {
            // Whichever fragment is current receives the permission result, even if another
            // fragment made the request.
            mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void switchContent(Fragment fragment) {

        // A null argument falls back to a new home fragment.
        if (fragment == null) {
            fragment = new Fragment_Pinpl();        //디폴트
        }

        mFragment = fragment;
        // This keeps mExitFlag in step with the fragment type, which is what onBackPressed relies
        // on to choose between exiting and returning home.
        if (mFragment instanceof Fragment_Pinpl) {
            setContentFlag(true);
        } else {
            setContentFlag(false);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, mFragment);
        // commitAllowingStateLoss lets the swap proceed even after the state has been saved, for
        // example when a network callback arrives late; in that case the change may not survive a
        // restore.
        transaction.commitAllowingStateLoss();
    }

    public void mOnClick(View view) {
        // View ids other than the four tab containers are ignored.
        switch (view.getId()) {
            case R.id.rl_pinpl:
                onPinplFragment();
                break;

            case R.id.rl_anual:
                onAnualFragment();
                break;

            case R.id.rl_apply:
                onApplyFragment();
                break;

            case R.id.rl_more:
                onMoreFragment();
                break;
        }
    }

    public void onPinplFragment() {
        // Each tab method creates a new fragment instance, so a tab does not keep its state across
        // switches.
        switchContent(new Fragment_Pinpl());
        setBottomMenu(MENU_PINPL);
    }

    public void onAnualFragment() {
        switchContent(new Fragment_Anual());
        setBottomMenu(MENU_ANUAL);
    }

    public void onApplyFragment() {
        switchContent(new Fragment_Apply());
        setBottomMenu(MENU_APPLY);
    }

    public void onMoreFragment() {
        switchContent(new Fragment_More());
        setBottomMenu(MENU_MORE);
    }

    private void setBottomMenu(int menu) {
        // All four tabs are first reset to their inactive icons and black text, and then one is
        // highlighted. A menu value outside 1–4 leaves every tab inactive.
        mIvPinpl.setImageResource(R.drawable.icon_home);
        mTvPinpl.setTextColor(Color.parseColor("#000000"));

        mIvAnual.setImageResource(R.drawable.icon_holiday);
        mTvAnual.setTextColor(Color.parseColor("#000000"));

        mIvApply.setImageResource(R.drawable.icon_approval);
        mTvApply.setTextColor(Color.parseColor("#000000"));

        mIvMore.setImageResource(R.drawable.icon_more);
        mTvMore.setTextColor(Color.parseColor("#000000"));

        switch (menu) {
            case MENU_PINPL:
                mIvPinpl.setImageResource(R.drawable.icon_home_active);
                mTvPinpl.setTextColor(Color.parseColor("#F06A3A"));
                break;

            case MENU_ANUAL:
                mIvAnual.setImageResource(R.drawable.icon_holiday_active);
                mTvAnual.setTextColor(Color.parseColor("#F06A3A"));
                break;

            case MENU_APPLY:
                mIvApply.setImageResource(R.drawable.icon_approval_active);
                mTvApply.setTextColor(Color.parseColor("#F06A3A"));
                break;

            case MENU_MORE:
                mIvMore.setImageResource(R.drawable.icon_more_active);
                mTvMore.setTextColor(Color.parseColor("#F06A3A"));
                break;
        }
    }

}
