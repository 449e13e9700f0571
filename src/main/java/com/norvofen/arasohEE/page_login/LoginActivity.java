/*
 * Signs a user in with email and password against a remote member-check endpoint, and links out to
 * email lookup, password reset and sign-up screens. mOnClick validates the two fields in a fixed
 * order and only then copies them into mEmail and mPass and calls connectLogin, which sends the
 * encoded credentials plus device details asynchronously through Retrofit. The member id in the
 * reply picks the outcome: ids from -5 to 0 show dialogs and keep the screen, any other id saves
 * auto-login data and finishes with RESULT_OK. Child screens report back through onActivityResult,
 * which either refills the email field or passes a sign-up success up as result code 15.
 * mProgress, inherited from BaseActivity, is shown for the request and dismissed when the call
 * ends, on back and on destroy.
 */
package com.norvofen.arasohEE.page_login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.PhoneAndAppData;
import com.norvofen.arasohEE.util.SHA1Password;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    LoginActivity mActivity;
    /**
     * mEmail and mPass are set only after validation or by a returned lookup; mName and
     * mPlatformId are only ever reset to null in initData.
     */
    String mName, mEmail, mPlatformId, mPass;

    PhoneAndAppData mPhoneAndAppData;

    InputMethodManager mImm;

    /**
     * 0 while the password is masked, 1 while it is shown; flipped by the ll_pass_view click.
     */
    private int mPassView;

    Button mBtnLogin;
    EditText mEditEmail;
    EditText mEditPass;
    ImageView mImgPassView;

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell which child screen returned.
     */
    final int ACT_SIGNUP_RESULT = 1;
    final int ACT_SEARCH_EMAIL = 2;
    final int ACT_SEARCH_PASSWORD = 3;

    public LoginActivity() {
        mActivity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mPhoneAndAppData = new PhoneAndAppData(mActivity);
        mImm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

        mPassView = 0;

        mBtnLogin =  findViewById(R.id.btn_login);
        mEditEmail =  findViewById(R.id.edit_email);
        mEditPass =  findViewById(R.id.edit_pass);
        mImgPassView =  findViewById(R.id.iv_pass_view);

        // Plain text with suggestions turned off, so the keyboard does not propose or complete
        // words in the email field.
        mEditEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        initData();

        try {
            // Wraps the process-wide default handler: a crash is logged first and then passed on
            // to the previous handler, so normal crash handling still happens. Each new instance
            // wraps whatever handler is current, including one installed by an earlier instance.
            final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                   ex.printStackTrace();
                    Logs.Log("UncaughtException: " + ex.getLocalizedMessage());
                    if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
            Logs.Log("SecurityException: " + e.getLocalizedMessage());
        }
    }

    /**
     * Clears the values that later go into child intents and the login request, so a fresh screen
     * has no email to prefill.
     */
    private void initData() {
        mName = null;
        mEmail = null;
        mPlatformId = null;
        mPass = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hints are reapplied every time the screen comes back to the foreground.
        mEditEmail.setHint(R.string.signup_content_edit_email_hint);
        mEditPass.setHint(R.string.signup_content_edit_password_hint);
    }

    @Override
    public void onBackPressed() {
        // Dismisses a running progress dialog before leaving; the request itself is not cancelled,
        // so its callback may still run after finish.
        if (mProgress != null) mProgress.dismiss();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgress != null) mProgress.dismiss();
    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Finishes without setting a result, so the caller receives the default
                // RESULT_CANCELED.
                finish();
                break;
            case R.id.tv_search_email:
                startActivityForResult(new Intent(mActivity, SearchEmailActivity.class), ACT_SEARCH_EMAIL);
                break;
            case R.id.tv_search_pass :
                Intent it = new Intent(mActivity, SearchPassActivity.class);
                // mEmail is null unless a login attempt or a returned lookup has set it; the extra
                // is added either way.
                it.putExtra("email", mEmail);
                startActivityForResult(it, ACT_SEARCH_PASSWORD);
                break;
            case R.id.ll_signup:
                // Reuses the Intent variable declared in the previous case, which compiles because
                // all cases share one switch block scope.
                it = new Intent(mActivity, SignupRegNonPlatformActivity.class);
                it.putExtra("email", mEmail);
                startActivityForResult(it, ACT_SIGNUP_RESULT);
                break;
            case R.id.btn_login:
                // Checks stop at the first failure: empty email, bad email pattern, empty
                // password, then fewer than 4 characters. Length is measured before trimming, so "
                // ab" passes with 4 characters and is sent as "ab".
                if (mEditEmail.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.login_input_email_error1, Toast.LENGTH_SHORT).show();
                } else if (!AppHelper.isEmailPattern(mEditEmail.getText().toString())) {
                    Toast.makeText(this, R.string.login_input_email_error2, Toast.LENGTH_SHORT).show();
                } else if (mEditPass.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.login_input_pass_error1, Toast.LENGTH_SHORT).show();
                } else if (mEditPass.getText().length() < 4) {
                    Toast.makeText(this, R.string.login_input_pass_error2, Toast.LENGTH_SHORT).show();
                } else {
                    mEmail = mEditEmail.getText().toString().trim();
                    mPass = mEditPass.getText().toString().trim();
                    connectLogin();
                }
                break;
            case R.id.ll_pass_view:
                if (mPassView == 0) {
                    mImgPassView.setImageResource(R.drawable.icon_view);
                    // TYPE_CLASS_TEXT alone shows the characters; adding
                    // TYPE_TEXT_VARIATION_PASSWORD masks them again.
                    mEditPass.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPassView = 1;
                } else {
                    mImgPassView.setImageResource(R.drawable.icon_blind);
                    mEditPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassView = 0;
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logs.Debug("LoginActivity onActivityResult requestCode : " + requestCode);
        Logs.Debug("LoginActivity onActivityResult resultCode : " + resultCode);

        // A successful sign-up finishes this screen with result code 15, distinct from the
        // RESULT_OK used after a normal login.
        if (requestCode == ACT_SIGNUP_RESULT) {
            if (resultCode == RESULT_OK) {
                Logs.Debug("LoginActivity : 일반회원 가입성공");
                setResult(15);
                finish();
            }
        } else if (requestCode == ACT_SEARCH_EMAIL) {
            if (resultCode == RESULT_OK) {
                // Both lookup screens return the found email in the "email" extra; data is read
                // without a null check, so an OK result must carry an intent.
                mEmail = data.getStringExtra("email");
                mEditEmail.setText(mEmail);
            }
        } else if (requestCode == ACT_SEARCH_PASSWORD) {
            if (resultCode == RESULT_OK) {
                mEmail = data.getStringExtra("email");
                mEditEmail.setText(mEmail);
            }
        }
    }

    /**
     * Sends 0 as the first argument, the Base64 email, the SHA1Password encoding of the password,
     * SDK and app versions and the Base64 phone model. enqueue runs the call in the background and
     * delivers the callbacks later, on the main thread under Retrofit's default Android setup.
     */
    private void connectLogin() {
        mProgress.show();
        Logs.Debug("NonPlatformConnectLogin");

        NetworkClient<Interface.CheckMbrService> networkClient = new NetworkClient<>();
        // A new client is built for every attempt, using the base URL given here.
        Interface.CheckMbrService service = networkClient.getJsonClient(Interface.CheckMbrService.class, "https://api.example/android/");

        Call<MemberData> call = service.checkMbr(0, Encoder.base64Encode(mEmail),
                SHA1Password.SHA1PasswordEncoding(mPass),
                mPhoneAndAppData.getSdkVersion(), mPhoneAndAppData.getAppVersion(), Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));

        call.enqueue(new Callback<MemberData>() {
            @Override
            public void onResponse(Call<MemberData> call, Response<MemberData> response) {
                // A null body, as Retrofit gives for a non-2xx status, is routed to onFailure so
                // the progress dialog is dismissed there.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                mProgress.dismiss();
                // Stops if the user left while the request was in flight, so no dialog opens on a
                // finishing activity; the reply is then not saved either.
                if (isFinishing()) return;

                MemberData data = response.body();

                // The reply is stored before its id is checked, so failed and non-member replies
                // also overwrite the saved member data.
                SharedPrefData.setMemberData(data);

                // The member id decides the outcome: -5 to -2 offer a switch to SignUpActivity, -1
                // and 0 show information dialogs, and any other value counts as a successful
                // login.
                switch (data.getMbrsid()) {
                    case -5:
                        Logs.Debug("Start_LoginResult: 애플계정 있음");
                        // The positive button replaces this screen with SignUpActivity without a
                        // transition animation; the negative button only closes the dialog.
                        new AlertDialog.Builder(mActivity)
                                .setTitle(R.string.start_network_dialog_login_title)
                                .setMessage(R.string.already_have_apple_account)
                                .setPositiveButton(R.string.common_dialog_change, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent it = new Intent(mActivity, SignUpActivity.class);
                                        it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(it);
                                        finish();
                                    }
                                })
                                .setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                        break;
                    case -4:
                        Logs.Debug("Start_LoginResult: 카카오계정 있음");
                        new AlertDialog.Builder(mActivity)
                                .setTitle(R.string.start_network_dialog_login_title)
                                .setMessage(R.string.already_have_kakao_account)
                                .setPositiveButton(R.string.common_dialog_change, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent it = new Intent(mActivity, SignUpActivity.class);
                                        it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(it);
                                        finish();
                                    }
                                })
                                .setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                        break;
                    case -3:
                        Logs.Debug("Start_LoginResult: 네이버계정 있음");
                        new AlertDialog.Builder(mActivity)
                                .setTitle(R.string.start_network_dialog_login_title)
                                .setMessage(R.string.already_have_naver_account)
                                .setPositiveButton(R.string.common_dialog_change, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent it = new Intent(mActivity, SignUpActivity.class);
                                        it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(it);
                                        finish();
                                    }
                                })
                                .setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                        break;

                    case -2:
                        Logs.Debug("Start_LoginResult: 구글계정 있음");
                        new AlertDialog.Builder(mActivity)
                                .setTitle(R.string.start_network_dialog_login_title)
                                .setMessage(R.string.already_have_google_account)
                                .setPositiveButton(R.string.common_dialog_change, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent it = new Intent(mActivity, SignUpActivity.class);
                                        it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(it);
                                        finish();
                                    }
                                })
                                .setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                        break;
                    case -1:
                        Logs.Debug("Start_LoginResult: 비밀번호 틀림");
                        // Only an OK button, so the user stays on this screen with the fields
                        // filled and can retry.
                        new AlertDialog.Builder(mActivity)
                                .setTitle(R.string.start_network_dialog_login_title)
                                .setMessage(R.string.start_password_dialog_message)
                                .setPositiveButton(R.string.common_dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                        break;

                    case 0:
                        Logs.Debug("Start_LoginResult: 비회원");
                        // Not cancelable, so it closes only through its OK button.
                        new AlertDialog.Builder(mActivity)
                                .setCancelable(false)
                                .setTitle(R.string.login_title)
                                .setMessage(R.string.start_nonmember_dialog_message)
                                .setPositiveButton(R.string.common_dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                        break;

                    default:
                        Logs.Debug("Start_LoginResult: 회원번호 -> " + data.getMbrsid());
                        // Saves the auto-login flag and the trimmed email and password that were
                        // sent, then returns RESULT_OK to the caller.
                        SharedPrefData.setInt("autologin", 1);
                        SharedPrefData.setLoginData(1, mEmail, mPass);
                        setResult(RESULT_OK);
                        finish();
                        break;


                }
            }

            @Override
            public void onFailure(Call<MemberData> call, Throwable t) {
                // Dismisses the dialog and logs the request and error; nothing else changes, so
                // the form stays ready for another attempt.
                mProgress.dismiss();

                Logs.Debug("call.request().toString : " + call.request().toString());
                t.printStackTrace();
            }
        });
    }
}
