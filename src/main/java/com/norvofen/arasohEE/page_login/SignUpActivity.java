/*
 * Runs the sign-in screen, which offers email, Google, Kakao, Naver and Apple login. Each platform
 * path fills the shared fields mPlatformId, mEmail, mName and mLoginType, then calls
 * provisionalCheckMember. That method asks the server whether the platform account already belongs
 * to a member. A known member has its login and member data stored and is sent to SelectActivity
 * or MainActivity. Otherwise the user goes to SignupRegPlatformActivity. Results from child
 * activities and from the Google and Kakao SDKs come back through onActivityResult, told apart by
 * request code.
 */
package com.norvofen.arasohEE.page_login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;
import com.kakao.auth.AuthType;
import com.kakao.auth.Session;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.ui.view.OAuthLoginButton;
import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.authprovider.GoogleSignIn;
import com.norvofen.arasohEE.login.NetworkTaskNaver;
import com.norvofen.arasohEE.login.SessionCallback;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_emply.SelectActivity;
import com.norvofen.arasohEE.util.Base64;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.PhoneAndAppData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity {

    /**
     * Request code for the Google sign-in intent, kept distinct from 1 and 2 so onActivityResult
     * can tell the three flows apart.
     */
    private final static int GOOGLE_SIGN_IN = 9002;
    /**
     * Static, so it is shared across instances; onCreate sets it, and the Naver handler reads it
     * for the token and error details.
     */
    private static OAuthLogin mOAuthLoginModule;
    SignUpActivity mActivity = this;
    PhoneAndAppData mPhoneAndAppData;
    public SessionCallback callback;
    /**
     * Used for both LoginActivity (email) and MasterLoginActivity, whose results are handled in
     * the same branch.
     */
    final int ACT_LOGIN_RESULT = 1;
    /**
     * Request code for SignupRegPlatformActivity, started when the server reports no member for a
     * platform account.
     */
    final int ACT_PLATFORM_LOGIN_RESULT = 2;

    GoogleApiClient mGoogleApiClient = null;
    private FirebaseAuth mAuth = null;
    /**
     * Codes set in this class are 1 for email, 2 for Google, 3 for Kakao, 4 for Naver and 5 for
     * Apple; provisionalCheckMember picks its endpoint by this value.
     */
    private int mLoginType = 1;
    /**
     * Filled by whichever provider succeeds; read later by provisionalCheckMember and
     * goToRegPlatformActivity.
     */
    String mName, mPhoneNum, mPlatformId;
    String mEmail, mPass;

    private OAuthLoginButton mBtnLoginNaver;
    private TextView mTvAccept;
    private ImageView mIvLogo;
    /**
     * Attached to the Naver button in onCreate; the SDK calls run with the outcome of its login
     * flow.
     */
    private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            Logs.Debug("Naver login success : " + success);

            if (success) {
                String accessToken = mOAuthLoginModule.getAccessToken(mActivity);
                String tokenType = "Bearer";
                // Builds the header value "Bearer " followed by the token, which NetworkTaskNaver
                // sends with the profile request.
                String authorization = tokenType + " " + accessToken;
                String profileUrl = "https://openapi.naver.com/v1/nid/me";
                NetworkTaskNaver naverTask = new NetworkTaskNaver(profileUrl, authorization, mActivity);
                naverTask.execute();

            } else {
                // On failure the SDK's last error code and description are shown as a toast.
                String errorCode = mOAuthLoginModule.getLastErrorCode(mActivity).getCode();
                String errorDesc = mOAuthLoginModule.getLastErrorDesc(mActivity);
                Toast.makeText(mActivity, "errorCode:" + errorCode
                        + ", errorDesc:" + errorDesc, Toast.LENGTH_SHORT).show();

            }
        }
    };
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window closes the screen.
     */
    boolean mExitAble;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        mPhoneAndAppData = new PhoneAndAppData(mActivity);
        mTvAccept = findViewById(R.id.tv_accept);
        mIvLogo = findViewById(R.id.iv_logo);
        // Html.fromHtml renders the markup in the string resource, and LinkMovementMethod makes
        // its links respond to taps.
        mTvAccept.setText(Html.fromHtml(getResources().getString(R.string.main_about)));
        mTvAccept.setMovementMethod(LinkMovementMethod.getInstance());

        // Starts with every user field null, so nothing from an earlier login attempt is carried
        // over.
        initData();
        // The callback is added to the Kakao session only in signInKakao and removed again in
        // onDestroy.
        callback = new SessionCallback();
        callback.setContext(mActivity);

        mOAuthLoginModule = OAuthLogin.getInstance();
        // The Naver module must be set up with the client id, secret and app name from resources
        // before the button's handler can use it.
        mOAuthLoginModule.init(mActivity, getString(R.string.naver_client_id), getString(R.string.naver_client_secret), getString(R.string.app_name));
        mBtnLoginNaver = findViewById(R.id.btn_login_naver);
        mBtnLoginNaver.setOAuthLoginHandler(mOAuthLoginHandler);

        // A long press on the logo opens MasterLoginActivity; its result arrives under
        // ACT_LOGIN_RESULT.
        mIvLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(mActivity, MasterLoginActivity.class);
                startActivityForResult(intent, ACT_LOGIN_RESULT);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    private void initData() {
        mName = null;
        mPlatformId = null;
        mEmail = null;
        mPass = null;
        mPhoneNum = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity's window goes away.
        if (mProgress != null) mProgress.dismiss();
        super.onDestroy();
        // Removing the callback stops the shared Kakao session from calling back into this
        // destroyed activity.
        Session.getCurrentSession().removeCallback(callback);
        mOAuthLoginHandler = null;
    }

    @Override
    public void onBackPressed() {
        mProgress.dismiss();
        // Example: a press at 0 s shows the toast, and a press at 1.5 s finishes. A press at 2.5 s
        // instead finds the flag cleared and shows the toast again.
        if (!mExitAble) {
            Toast.makeText(this, R.string.common_toast_exit, Toast.LENGTH_SHORT).show();
            mExitAble = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitAble = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    /**
     * Dispatches on the clicked view's id. The Naver button is not handled here because it runs
     * its own OAuthLoginHandler.
     */
    public void mOnClick(View v) {
        if (v.getId() == R.id.btn_login_email) {
            // Stores login type 1 before the email login screen opens; its result is handled under
            // ACT_LOGIN_RESULT.
            SharedPrefData.setInt("logintype", 1);
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivityForResult(intent, ACT_LOGIN_RESULT);
        } else if (v.getId() == R.id.btn_login_google) {
            signInGoogle();
        } else if (v.getId() == R.id.btn_login_kakao) {
            signInKakao();
        } else if (v.getId() == R.id.btn_login_apple) {
            signInApple();
        }
    }

    private void signInGoogle() {
        // The progress dialog stays up until the Google result fails in onActivityResult, or until
        // provisionalCheckMember finishes or leaves for registration.
        mProgress.show();
        GoogleSignIn.createInstance(mActivity);
        mGoogleApiClient = GoogleSignIn.mGoogleSignIn.getGoogleApiClient();
        // Keeps this Firebase instance in mAuth, which firebaseAuthWithGoogle needs later; any
        // current Firebase user is signed out so the new credential replaces it.
        mAuth = GoogleSignIn.mGoogleSignIn.getFirebaseAuth();
        if (mAuth != null) {
            mAuth.signOut();
            Logs.Debug("Google Sign Out");
        }
        if (mAuth == null) {
            Logs.Debug("mAuth_NULL");
        }
        if (mGoogleApiClient == null) {
            Logs.Debug("GoogleApiClient_NULL");
        }
        try {
            // Launching the sign-in intent is wrapped so that any exception becomes a toast and a
            // log entry instead of ending the activity.
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "Failed connecting google api. Please try again.", Toast.LENGTH_SHORT).show();
            Log.e("GOOGLE_SIGN_IN", "Error with Google Sign In");
            e.printStackTrace();
        }
    }

    /**
     * Uses the email as the platform id, the same choice firebaseAuthWithGoogle makes, so both
     * paths reach the same server record.
     */
    public void onGoogleLoginSuccess(long id, String email, String name) {
        mLoginType = 2;
        mPlatformId = email;
        mEmail = email;
        mName = name;
        provisionalCheckMember(mLoginType);
    }

    /**
     * Signs in through Firebase's OAuth provider for "apple.com", asking for email and name with a
     * Korean locale.
     */
    public void signInApple() {
        mProgress.show();
        OAuthProvider.Builder builder = OAuthProvider.newBuilder("apple.com");
        List<String> scopes = new ArrayList<String>() {{
            add("email");
            add("name");
        }};
        builder.setScopes(scopes);

        builder.addCustomParameter("locale", "ko_KR");

        mAuth = FirebaseAuth.getInstance();
        // Firebase returns a pending result when a provider sign-in flow was already under way.
        // That result is awaited instead of starting a second flow.
        Task<AuthResult> pending = mAuth.getPendingAuthResult();
        if (pending != null) {
            pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    Logs.Debug("signInApple() checkPending:onSuccess:" + authResult.getUser().getEmail());

                    FirebaseUser user = authResult.getUser();
                    // The Firebase uid becomes the platform id for Apple accounts.
                    mPlatformId = user.getUid();
                    mEmail = user.getEmail();
                    mName = authResult.getAdditionalUserInfo().getUsername();
                    if (mName == null) mName = user.getDisplayName();
                    if (mName == null) {
                        int index = mEmail.lastIndexOf('@');
                        mName = mEmail.substring(0, index);
                    }
                    Logs.Debug("pending mPlatformId ====================> " + mPlatformId);
                    Logs.Debug("pending mEmail =====================> " + mEmail);
                    Logs.Debug("pending mName =====================> " + mName);

                    mProgress.dismiss();
                    // Type 5 makes provisionalCheckMember use the Apple check endpoint.
                    mLoginType = 5;
                    provisionalCheckMember(mLoginType);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    mProgress.dismiss();
                    Logs.Debug("signInApple() checkPending:onFailure");
                    Toast.makeText(getApplicationContext(), "애플로그인 진행 중 취소 처리하셨습니다.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Logs.Debug("signInApple() pending: null");
            // No flow is pending, so a new provider sign-in is started with this activity as the
            // host.
            mAuth.startActivityForSignInWithProvider(/* activity= */ this, builder.build())
                    .addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    Logs.Debug("activitySignIn:onSuccess:" + authResult.getUser());

                                    FirebaseUser user = authResult.getUser();
                                    mPlatformId = user.getUid();
                                    mEmail = user.getEmail();
                                    mName = authResult.getAdditionalUserInfo().getUsername();
                                    if (mName == null) mName = user.getDisplayName();
                                    if (mName == null) {
                                        int index = mEmail.lastIndexOf('@');
                                        mName = mEmail.substring(0, index);
                                    }

                                    Logs.Debug("mPlatformId ====================> " + mPlatformId);
                                    Logs.Debug("mEmail =====================> " + mEmail);
                                    Logs.Debug("mName =====================> " + mName);

                                    mProgress.dismiss();
                                    mLoginType = 5;
                                    provisionalCheckMember(mLoginType);
                                }
                            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            mProgress.dismiss();
                            Logs.Debug("activitySignIn:onFailure");
                            Toast.makeText(getApplicationContext(), "애플로그인 진행 중 취소 처리하셨습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void signInKakao() {
        // An open Kakao session is logged out first. The logout request is asynchronous, and the
        // new session is opened right after it without waiting.
        if (Session.getCurrentSession().isOpened()) {
            Logs.Debug("KaKao logout ============= join button not logout");
            onClickLogout();
        }

        Logs.Debug("signInKakao ====================================================");
        final Session session = Session.getCurrentSession();
        // The callback is added before open so that the session's state changes reach
        // SessionCallback.
        session.addCallback(this.callback);
        // KAKAO_LOGIN_ALL lets the SDK choose among its available login methods.
        session.open(AuthType.KAKAO_LOGIN_ALL, mActivity);
    }

    public void onKakaoLoginSuccess(long id, String email, String name) {
        mLoginType = 3;
        // The Kakao numeric id is turned into a string, because the server check Base64-encodes
        // the id's bytes.
        mPlatformId = String.valueOf(id);
        mEmail = email;
        mName = name;
        provisionalCheckMember(mLoginType);
    }

    public void onClickLogout() {
        // The completion callback does nothing; the logout result is not waited for or checked.
        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {

            }
        });


    }

    public void onNaverLoginSuccess(String id, String email, String name) {
        // The Naver path stores logintype 4 in preferences, as the email path does for 1, before
        // the server check runs.
        SharedPrefData.setInt("logintype", 4);

        mLoginType = 4;
        mPlatformId = id;
        mEmail = email;
        mName = name;
        provisionalCheckMember(mLoginType);
        Logs.Debug("Email: " + mEmail);
        Logs.Debug("Name: " + mName);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        Logs.Debug("SignUpActivity onActivityResult requestCode : " + requestCode);
        Logs.Debug("SignUpActivity onActivityResult resultCode : " + resultCode);

        // The Kakao session sees each result first. When it handles one, nothing below runs.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // 마스터 로그인 또는 이메일 로그인 결과 확인
        if (requestCode == ACT_LOGIN_RESULT) {
            // RESULT_OK and resultCode 15 are handled the same way: the caller gets RESULT_OK, and
            // the user is sent on by the stored member's empsid.
            if (resultCode == RESULT_OK) {

                Logs.Debug("SignUp_onActivity_Login Ok");
                setResult(RESULT_OK);

                Logs.Debug("SharedPrefData.getMemberData().getEmpsid() ========> " + SharedPrefData.getMemberData().getEmpsid());
                // An empsid of 0 sends the member to SelectActivity; any other value sends them to
                // MainActivity.
                if (SharedPrefData.getMemberData().getEmpsid() == 0) {
                    startActivity(new Intent(this, SelectActivity.class));
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();

            } else if (resultCode == 15) {

                Logs.Debug("SignUp_onActivity_SignIn Ok");
                setResult(RESULT_OK);

                Logs.Debug("SharedPrefData.getMemberData().getEmpsid() ========> " + SharedPrefData.getMemberData().getEmpsid());
                if (SharedPrefData.getMemberData().getEmpsid() == 0) {
                    startActivity(new Intent(this, SelectActivity.class));
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            }
        } else if (requestCode == GOOGLE_SIGN_IN) {
            // The Google sign-in result is read from the returned intent. A success goes on to
            // Firebase authentication.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {

                if (result.isSuccess()) {
                    Logs.Debug("Google_Result_SUCCESS");
                    GoogleSignInAccount account = result.getSignInAccount();
                    firebaseAuthWithGoogle(account);

                } else {
                    Logs.Log("Google_Result_FAIL");
                    mProgress.dismiss();
                    Toast.makeText(getApplicationContext(), "Failed connecting to Google sign in.", Toast.LENGTH_SHORT).show();
                }
            } else {
                mProgress.dismiss();
                // With no result at all, the stored login data is cleared as well as the dialog
                // dismissed.
                SharedPrefData.initLoginData();
                Toast.makeText(getApplicationContext(), "Failed connecting to Google sign in.", Toast.LENGTH_SHORT).show();
                Logs.Debug("Google_Result_NULL");
            }

        } else if (requestCode == ACT_PLATFORM_LOGIN_RESULT) {
            Logs.Log("PlatformSignUpActivity_Result");
            // On RESULT_OK the finished registration is routed by the stored member's empsid.
            if (resultCode == RESULT_OK) {
                if (SharedPrefData.getMemberData().getEmpsid() == 0) {
                    startActivity(new Intent(this, SelectActivity.class));
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            } else {
                // When registration does not return RESULT_OK, the stored login data is cleared.
                SharedPrefData.initLoginData();
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential, with no access token. It uses the
     * mAuth set in signInGoogle, so that method must have run first.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Logs.Debug("firebaseAuthWithGoogle:" + acct.getId());
        final AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing this activity scopes the listener to it.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {

                        if (!task.isSuccessful()) {
                            Logs.Debug("signInWithCredential" + task.getException());
                            Toast.makeText(getApplicationContext(), "Google authentication failed.", Toast.LENGTH_SHORT).show();
                        } else {
                            FirebaseUser user = task.getResult().getUser();
                            mName = user.getDisplayName();
                            mEmail = user.getEmail();
                            // The email is used as the platform id, matching onGoogleLoginSuccess.
                            mPlatformId = user.getEmail();
                            Logs.Debug("GoogleSignedUp_Uid:" + mPlatformId);
                            Logs.Debug("GoogleSignedUp_Email:" + mEmail);
                            Logs.Debug("GoogleSignedUp_DisplayName:" + mName);
                            mLoginType = 2;
                            provisionalCheckMember(mLoginType);
                        }
                    }
                });
    }

    /**
     * Picks the check endpoint for the login type. Each call sends 0, the Base64 of the platform
     * id's bytes, the SDK and app versions and the encoded phone model name. Types 2 to 5 have a
     * case; type 1 does not.
     */
    private void provisionalCheckMember(int loginType) {

        Interface.CheckMbrService checkMbrService = new NetworkClient<Interface.CheckMbrService>()
                .getJsonClient(Interface.CheckMbrService.class, "https://app-server.example/android/");
        Call<MemberData> call = null;
        switch (loginType) {
            case 2:
                call = checkMbrService.checkMbr4google(0, Base64.encodeBytes(mPlatformId.getBytes()),
                        mPhoneAndAppData.getSdkVersion(), mPhoneAndAppData.getAppVersion(), Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));

                break;
            case 3:
                call = checkMbrService.checkMbr4kakao(0, Base64.encodeBytes(mPlatformId.getBytes()),
                        mPhoneAndAppData.getSdkVersion(), mPhoneAndAppData.getAppVersion(), Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
                break;
            case 4:
                call = checkMbrService.checkMbr4naver(0, Base64.encodeBytes(mPlatformId.getBytes()),
                        mPhoneAndAppData.getSdkVersion(), mPhoneAndAppData.getAppVersion(), Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
                break;
            case 5:
                call = checkMbrService.checkMbr4apple(0, Base64.encodeBytes(mPlatformId.getBytes()),
                        mPhoneAndAppData.getSdkVersion(), mPhoneAndAppData.getAppVersion(), Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
                break;
        }
        // Runs asynchronously. Retrofit on Android delivers these callbacks on the main thread, so
        // they can start activities directly.
        call.enqueue(new Callback<MemberData>() {
            @Override
            public void onResponse(Call<MemberData> call, Response<MemberData> response) {
                // A response without a body is passed to onFailure, with the response text as the
                // error.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                MemberData memberData = response.body();
                Logs.Debug("sns check_mbr ==> " + response.toString());

                // A nonzero member number means the platform account is already registered.
                if (memberData.getMbrsid() != 0) {


                    Logs.Debug("Start_PlatformLoginResult: 회원번호 -> " + memberData.getMbrsid());
                    // Turns on auto login and stores the login type and platform id with an empty
                    // third value, then stores the returned member data.
                    SharedPrefData.setInt("autologin", 1);
                    SharedPrefData.setLoginData(mLoginType, mPlatformId, "");
                    SharedPrefData.setMemberData(memberData);

                    // The stored member's empsid picks the next screen, as in onActivityResult.
                    if (SharedPrefData.getMemberData().getEmpsid() == 0) {
                        startActivity(new Intent(mActivity, SelectActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(mActivity, MainActivity.class));
                        finish();
                    }
                } else {
                    // With no member found, the user goes to registration with the collected id,
                    // email, name and type.
                    goToRegPlatformActivity(mPlatformId, mEmail, mName, mLoginType);
                }

            }

            @Override
            public void onFailure(Call<MemberData> call, Throwable t) {
                // Any transport error or empty body ends here: the dialog is dismissed, a toast is
                // shown and the request is logged.
                mProgress.dismiss();
                Toast.makeText(getApplicationContext(), R.string.common_server_connection_failed, Toast.LENGTH_SHORT).show();
                Logs.Debug("call.request().toString : " + call.request().toString());
                t.printStackTrace();
            }
        });
    }

    /**
     * Dismisses the progress dialog and passes the user's details as extras keyed id, email, name
     * and logintype. The result returns under ACT_PLATFORM_LOGIN_RESULT.
     */
    private void goToRegPlatformActivity(String id, String email, String name, int loginType) {
        mProgress.dismiss();
        Intent intent = new Intent(this, SignupRegPlatformActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("email", email);
        intent.putExtra("name", name);
        intent.putExtra("logintype", loginType);
        startActivityForResult(intent, ACT_PLATFORM_LOGIN_RESULT);
    }
}
