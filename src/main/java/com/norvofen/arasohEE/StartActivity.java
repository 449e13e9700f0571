/*
 * Launch screen that checks for a network, loads the saved login settings and asks the server
 * whether the stored account is a member, then sends the user to sign-up, employee selection or
 * the main screen. onCreate sets up shared singletons and the layout before initData checks the
 * active network. Only with a network does startSignInProcess load the id, password and login type
 * and call checkMember. checkMember's asynchronous callback stores the returned MemberData in
 * SharedPrefData and branches on its member number, and onStepToMain later reads that stored data
 * to pick the next screen. Push extras taken from the launch intent decide whether the two-second
 * intro delay is skipped, and they are forwarded to the main screen.
 */
package com.norvofen.arasohEE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvofen.arasohEE.authprovider.GoogleSignIn;
import com.norvofen.arasohEE.config.AppProperties;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_emply.SelectActivity;
import com.norvofen.arasohEE.page_login.SignUpActivity;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.PhoneAndAppData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartActivity extends BaseActivity {

    /**
     * Used as the Context inside anonymous callbacks, where `this` would refer to the callback
     * object.
     */
    StartActivity mActivity = this;

    PhoneAndAppData mPhoneAndAppData;

    /**
     * Static, so the values outlive this activity instance; initData sets them from the active
     * network's transport or type.
     */
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;

    /**
     * Picks which check call checkMember builds: 1 sends the id with a password, and 2 to 5 use
     * provider-specific calls that send only the id. startSignInProcess overwrites it from the
     * "logintype" preference, which defaults to 1.
     */
    int mLoginType = 1;
    String mLoginId = null;
    String mPassword = null;

    /**
     * Launch-intent extras. When both are null the launch is treated as a normal start and the
     * intro shows for two seconds; otherwise the intro is hidden and navigation happens at once.
     */
    String mPushType = null;
    String mPushAType = null;

    private RelativeLayout mLayoutIntro;

    /**
     * Not used for routing; it is only passed on to MainActivity together with the two push
     * fields.
     */
    String mPushText = null;

    /**
     * 엑티비티가 실행될때 발생되는 함수
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //디버깅모드인지 아닌지 체크
        isDebuggable(this);

        // Must run before initData, because startSignInProcess and the server callback read
        // SharedPrefData, which is created here.
        initInstances(); //전역변수 초기화

        setContentView(R.layout.activity_start);    //start layout 등록


        // Must exist before initData, since checkMember reads the SDK version, app version and
        // phone model from it.
        mPhoneAndAppData = new PhoneAndAppData(mActivity);

        //앱 해시 키
        String key = mPhoneAndAppData.getHashKey(mActivity);
        Logs.Debug("HashKey =======> " + key);
        Log.d("Pinpl", "Pinpl HashKey ===============> " + key);

        // Looked up before initData because a push launch hides this view from inside the server
        // callback.
        mLayoutIntro = findViewById(R.id.layout_intro);

        initData();
    }

    /**
     * 디버깅모드확인
     */
    private void isDebuggable(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
            // Tests the FLAG_DEBUGGABLE bit: a nonzero result means a debuggable build. If the
            // package lookup fails, IsDebug keeps its previous value.
            AppProperties.IsDebug = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    //초기화
    private void initInstances() {
        // Created first, because the getMemberData check below depends on the preference store.
        SharedPrefData.createSharedPrefData(this);
        new AppProperties();
        // Reuses the existing instance unless the activity it was built with has been destroyed.
        GoogleSignIn.createInstance(mActivity);

        // Puts a MemberData object in place before any server reply replaces it in checkMember's
        // callback.
        if (SharedPrefData.getMemberData() == null) {
            SharedPrefData.setMemberData(new MemberData());
        }
    }

    private void initData() {
        Intent intent = this.getIntent();

        // getStringExtra returns null for a missing key, so a normal launch leaves all three
        // fields null.
        mPushType   = intent.getStringExtra("type");
        mPushAType  = intent.getStringExtra("atype");
        mPushText   = intent.getStringExtra("text");

        // 네트워크 연결 확인
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // API 23 and later read the active network's capabilities. Older versions fall back to the
        // deprecated NetworkInfo.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logs.Debug("SDK_INT 1========> " + android.os.Build.VERSION.SDK_INT);

            // 활성 네트워크가 없으면 capabilities 는 null
            NetworkCapabilities capabilities = connManager != null
                    ? connManager.getNetworkCapabilities(connManager.getActiveNetwork()) : null;

            // Any active network passes this check. On a network that is neither Wi-Fi nor
            // cellular, both flags end up false but sign-in still starts.
            if (capabilities != null) {
                wifiConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);//Wifi 상태 확인
                mobileConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);//모바일 상태 확인

                startSignInProcess();
            }else {
                // The dialog cannot be cancelled, so the only way out is OK, which closes the
                // activity. Without a network the app goes no further.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(R.string.start_network_dialog_title)
                        .setMessage(R.string.common_server_network_failed)
                        .setPositiveButton(R.string.common_dialog_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                }).show();
            }
        }else {
            Logs.Debug("SDK_INT 2========> " + android.os.Build.VERSION.SDK_INT);

            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // isConnectedOrConnecting also accepts a network that is still coming up.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                // Network types other than Wi-Fi and mobile leave both flags false.
                wifiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                mobileConnected = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                startSignInProcess(); //오토로그인 실행
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(R.string.start_network_dialog_title)
                        .setMessage(R.string.common_server_network_failed)
                        .setPositiveButton(R.string.common_dialog_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                }).show();
            }
        }
    }


    /**
     * 저장된 정보로 로그인처리
     */
    private void startSignInProcess() {
        // 자동로그인 설정 확인
        if (SharedPrefData.getInt("autologin", 1) == 1) {
            // When "autologin" is anything but 1, both values are cleared instead. The check is
            // then sent with an empty id and, for type 1, an empty password.
            mLoginId = SharedPrefData.getString("loginid", "");
            mPassword = SharedPrefData.getString("password", "");
        }else {
            mLoginId = "";
            mPassword = "";
        }
        // Read whether or not auto-login is on, so the provider-specific route is still chosen.
        mLoginType = SharedPrefData.getInt("logintype", 1);

        checkMember();  //회원 유무 체크
    }


    /**
     *  회원유무체크
     */
    public void checkMember() {
        // Builds a JSON client for the member-check service against the fixed base URL below.
        NetworkClient<Interface.CheckMbrService> networkClient = new NetworkClient<>();

        Interface.CheckMbrService checkMbrService = networkClient.getJsonClient(
                Interface.CheckMbrService.class, "https://app-server.example/android/");
        /** 타입별 요청 만들기 */
        Call<MemberData> call = null;

        // Every branch sends 0 as the first argument and base64-encodes the id and phone model.
        // Only case 1 adds the plain password.
        switch (mLoginType) {
            case 1:   //이메일
                call = checkMbrService.checkMbr(0, Encoder.base64Encode(mLoginId),
                        mPassword, mPhoneAndAppData.getSdkVersion(),
                        mPhoneAndAppData.getAppVersion(), Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
                break;
            case 2:   //구글
                call = checkMbrService.checkMbr4google(0, Encoder.base64Encode(mLoginId),
                        mPhoneAndAppData.getSdkVersion(), mPhoneAndAppData.getAppVersion(),
                        Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
                break;
            case 3:   //카카오
                call = checkMbrService.checkMbr4kakao(0, Encoder.base64Encode(mLoginId),
                        mPhoneAndAppData.getSdkVersion(), mPhoneAndAppData.getAppVersion(),
                        Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
                break;
            case 4:   //네이버
                call = checkMbrService.checkMbr4naver(0, Encoder.base64Encode(mLoginId),
                        mPhoneAndAppData.getSdkVersion(), mPhoneAndAppData.getAppVersion(),
                        Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
                break;
            case 5:   //애플
                call = checkMbrService.checkMbr4apple(0, Encoder.base64Encode(mLoginId),
                        mPhoneAndAppData.getSdkVersion(), mPhoneAndAppData.getAppVersion(),
                        Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
                break;
            default:
                break;
        }

        // The request runs asynchronously, and Retrofit on Android delivers the callbacks on the
        // main thread, so the UI can be touched inside them.
        call.enqueue(new Callback<MemberData>() {
            @Override
            public void onResponse(Call<MemberData> call, Response<MemberData> response) {
                // A missing body, for example on an error status, goes through onFailure with the
                // response's description, so there is one failure path.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                MemberData memberData = response.body();

                Logs.Debug("check_mbr ==> " + response.toString());
                Logs.Debug(new StringBuffer().
                        append("mbrsid : " + memberData.getMbrsid() + "\n").
                        append("email : " + memberData.getEmail() + "\n").
                        append("name : " + memberData.getName() + "\n").
                        append("empsid : " + memberData.getEmpsid() + "\n").toString());

                // Stored before branching, because onStepToMain reads empsid from SharedPrefData
                // and not from this local variable.
                SharedPrefData.setMemberData(memberData);

                // The log messages show the codes: -1 means a wrong password, 0 means not a
                // member, and -2 to -5 mean an account already exists under another login
                // provider. Any other value is a member number and leads to the main flow.
                switch (memberData.getMbrsid()) {
                    case -1:
                        Logs.Debug("Start_LoginResult: 비밀번호틀림");
                        new AlertDialog.Builder(StartActivity.this)
                                .setTitle(R.string.start_network_dialog_login_title)
                                .setMessage(R.string.start_password_dialog_message)
                                .setPositiveButton(R.string.common_dialog_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(StartActivity.this, SignUpActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }).show();
                        break;
                    case 0:
                        Logs.Debug("Start_LoginResult: 비회원");
                        //푸시메세지 구분
                        if (mPushType == null && mPushAType == null) {
                            //2초 후 리스너 호출
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(StartActivity.this, SignUpActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 2000);
                        }else {
                            // Push launch: the intro is hidden and sign-up opens at once, skipping
                            // the delay.
                            mLayoutIntro.setVisibility(View.GONE);
                            Intent intent = new Intent(StartActivity.this, SignUpActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    case -2:
                        Logs.Debug("Start_LoginResult: 구글계정 있음");
                        // Each "account exists" code opens SignUpActivity and closes this screen,
                        // without the no-animation flag used elsewhere.
                        startActivity(new Intent(StartActivity.this, SignUpActivity.class));
                        finish();
                        break;
                    case -3:
                        Logs.Debug("Start_LoginResult: 네이버계정 있음");
                        startActivity(new Intent(StartActivity.this, SignUpActivity.class));
                        finish();
                        break;
                    case -4:
                        Logs.Debug("Start_LoginResult: 카카오계정 있음");
                        startActivity(new Intent(StartActivity.this, SignUpActivity.class));
                        finish();
                        break;
                    case -5:
                        Logs.Debug("Start_LoginResult: 애플계정 있음");
                        startActivity(new Intent(StartActivity.this, SignUpActivity.class));
                        finish();
                        break;
                    default:
                        // For example, a member number of 57 lands here and continues to
                        // onStepToMain, with the same two-second delay rule as the non-member
                        // case.
                        Logs.Debug("Start_LoginResult: 회원번호 -> " + memberData.getMbrsid());

                        //푸시메세지 구분
                        if (mPushType == null && mPushAType == null) {
                            //2초 후 리스너 호출
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onStepToMain();
                                }
                            }, 2000);
                        }else {
                            mLayoutIntro.setVisibility(View.GONE);
                            onStepToMain();
                        }

                        break;
                }
            }

            @Override
            public void onFailure(Call<MemberData> call, Throwable t) {
                // The failure only shows a toast and logs. No retry is made and no navigation
                // happens, so the user stays on the start screen.
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
                Logs.Debug("call.request().toString : " + call.request().toString());
                t.printStackTrace();
            }
        });
    }

    /**
     * 다음단계
     */
    private void onStepToMain() {
        // An empsid of 0 opens SelectActivity, which receives no push extras. Any other value
        // opens MainActivity and forwards the three push values.
        if (SharedPrefData.getMemberData().getEmpsid() == 0) {
            Intent intent = new Intent(StartActivity.this, SelectActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            intent.putExtra("type", mPushType);
            intent.putExtra("atype", mPushAType);
            intent.putExtra("text", mPushText);

            startActivity(intent);
        }

        // Runs on both branches, so pressing back from the next screen does not return here.
        finish();
    }
}
