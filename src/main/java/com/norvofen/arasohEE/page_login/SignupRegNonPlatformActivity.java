/*
 * Runs the email sign-up form. mOnClick checks the fields in a fixed order and shows only the
 * first failing check as a toast; when all pass, the values are copied into fields and regMember
 * posts them. A success or already-registered reply leads to connectLogin, which logs in with the
 * same email and password. A successful login stores member and login data, returns RESULT_OK and
 * finishes. Platform-account codes -2 to -5 from either call open a dialog that leads back to
 * SignUpActivity. mProgress is shown before each request and dismissed in every callback.
 */
package com.norvofen.arasohEE.page_login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.ResultData;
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

/**
 * 이메일 회원가입. LoginActivity 가 extra "email" 과 함께 (request 1) 띄운다.
 * 가입 후 바로 이메일 로그인하고, 성공하면 LoginActivity 처럼 로그인 정보를 저장한 뒤 RESULT_OK 로 끝난다.
 */
public class SignupRegNonPlatformActivity extends BaseActivity {

    /**
     * Kept so the anonymous callbacks below can reach the activity, since inside them this is the
     * callback.
     */
    SignupRegNonPlatformActivity mActivity = this;

    PhoneAndAppData mPhoneAndAppData;
    InputMethodManager mImm;

    EditText mEditEmail, mEditPass, mEditPassConfirm, mEditName, mEditPhoneNum;

    /**
     * Set only after validation passes; both requests read these, so login uses exactly what was
     * registered even if the fields change meanwhile.
     */
    String mEmail, mPass, mName, mPhoneNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_reg_non_platform);

        mPhoneAndAppData = new PhoneAndAppData(mActivity);
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mEditEmail = findViewById(R.id.et_email);
        mEditPass = findViewById(R.id.et_password);
        mEditPassConfirm = findViewById(R.id.et_password_confirm);
        mEditName = findViewById(R.id.et_name);
        mEditPhoneNum = findViewById(R.id.et_phone);

        // 로그인 화면에서 입력했던 이메일 (없으면 null)
        mEmail = getIntent().getStringExtra("email");
        // Pre-fills the email typed on the login screen; with no extra the field stays empty.
        if (mEmail != null) mEditEmail.setText(mEmail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a request still running at close from leaving the dialog attached
        // to a destroyed window.
        if (mProgress != null) mProgress.dismiss();
    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_signup:
                String email = mEditEmail.getText().toString().trim();
                String pass = mEditPass.getText().toString().trim();
                String passConfirm = mEditPassConfirm.getText().toString().trim();
                String name = mEditName.getText().toString().trim();
                String phoneNum = mEditPhoneNum.getText().toString().trim();

                // The checks run in order and stop at the first failure, so only one toast appears
                // per tap.
                if (email.equals("")) {
                    Toast.makeText(mActivity, R.string.login_input_email_error1, Toast.LENGTH_SHORT).show();
                } else if (!AppHelper.isEmailPattern(email)) {
                    Toast.makeText(mActivity, R.string.login_input_email_error2, Toast.LENGTH_SHORT).show();
                } else if (pass.equals("")) {
                    Toast.makeText(mActivity, R.string.login_input_pass_error1, Toast.LENGTH_SHORT).show();
                } else if (pass.length() < 4) {
                    // LoginActivity 가 4자 미만은 로그인시키지 않는다
                    Toast.makeText(mActivity, R.string.login_input_pass_error2, Toast.LENGTH_SHORT).show();
                } else if (!pass.equals(passConfirm)) {
                    // 비밀번호가 일치하지 않습니다.
                    Toast.makeText(mActivity, R.string.start_password_dialog_message, Toast.LENGTH_SHORT).show();
                } else if (name.equals("")) {
                    Toast.makeText(mActivity, R.string.please_set_nickname, Toast.LENGTH_SHORT).show();
                } else if (name.length() < 2) {
                    // The length check comes after the empty check, so "A" gets the too-short
                    // message while "" gets the empty-name message.
                    Toast.makeText(mActivity, R.string.nickname_mustbe_morethat2, Toast.LENGTH_SHORT).show();
                } else if (!AppHelper.isNamePattern(name)) {
                    Toast.makeText(mActivity, R.string.nickname_input_error, Toast.LENGTH_SHORT).show();
                } else if (phoneNum.equals("")) {
                    Toast.makeText(mActivity, R.string.login_input_phone_error1, Toast.LENGTH_SHORT).show();
                } else if (!AppHelper.isPhoneNum(phoneNum)) {
                    // The phone number must match AppHelper.isPhoneNum as well as being non-empty.
                    Toast.makeText(mActivity, R.string.login_input_phone_error2, Toast.LENGTH_SHORT).show();
                } else {
                    // The fields are filled only here, so a failed check leaves the previous
                    // values untouched.
                    mEmail = email;
                    mPass = pass;
                    mName = name;
                    mPhoneNum = phoneNum;
                    // Closes the soft keyboard before the request so it does not cover the
                    // progress dialog or the replies.
                    mImm.hideSoftInputFromWindow(mEditPhoneNum.getWindowToken(), 0);
                    regMember();
                }
                break;
        }
    }

    /**
     * 이메일 회원가입 (reg_mbr.jsp): PW 는 로그인과 같은 SHA1, 이름은 url 후 base64
     */
    private void regMember() {
        // Shown before the request and dismissed first thing in both callbacks, so the form is
        // blocked only while the call runs.
        mProgress.show();
        Logs.Debug("RegMbr Email: " + mEmail + ", Name: " + mName + ", PhoneNum: " + mPhoneNum);

        Interface.RegMbrService service = new NetworkClient<Interface.RegMbrService>()
                .getJsonClient(Interface.RegMbrService.class, "https://app-server.example/android/");

        // The email, phone, and model are base64-encoded; the name is URL-encoded and then
        // base64-encoded; the password is sent only as its SHA1 hash, the same form connectLogin
        // uses.
        Call<ResultData> call = service.regMbr(0, Encoder.base64Encode(mEmail),
                SHA1Password.SHA1PasswordEncoding(mPass),
                Encoder.base64Encode(Encoder.urlEncode(mName)), Encoder.base64Encode(mPhoneNum),
                Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()), mPhoneAndAppData.getSdkVersion(),
                mPhoneAndAppData.getAppVersion());

        call.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                mProgress.dismiss();
                // body() is null for a non-2xx status or an unparseable reply; both get the
                // connection-failed toast.
                ResultData data = response.body();
                if (data == null) {
                    Toast.makeText(getApplicationContext(), R.string.common_server_connection_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                int result = data.getResult();
                // Any positive result counts as success and is followed by an immediate login.
                if (result > 0) {
                    Logs.Debug("RegMbrResult : 성공");
                    connectLogin();
                } else if (result == -1) {
                    // 가입 화면(SignupRegPlatformActivity)과 같이 이미 가입된 계정이면 로그인을 시도한다
                    Logs.Debug("RegMbrResult : 이미가입된 계정 있음");
                    // If the password differs from the existing account's, the login reply is -1
                    // and the wrong-password dialog explains it.
                    connectLogin();
                } else if (result <= -2 && result >= -5) {
                    Logs.Debug("RegMbrResult : 플랫폼 계정 있음 " + result);
                    // Codes -2 to -5 mean the email belongs to a platform account, so the user is
                    // offered that login instead.
                    showPlatformAccountDialog(result);
                } else {
                    Logs.Debug("RegMbrResult : 실패");
                    // Zero and codes below -5 both end here as a general failure.
                    Toast.makeText(getApplicationContext(), R.string.common_server_connection_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                mProgress.dismiss();
                Toast.makeText(getApplicationContext(), R.string.common_server_connection_failed, Toast.LENGTH_SHORT).show();
                // Logs the request line for debugging; the stack trace follows.
                Logs.Debug("call.request().toString : " + call.request().toString());
                t.printStackTrace();
            }
        });
    }

    /**
     * 가입한 이메일로 로그인 (LoginActivity 와 같은 check_mbr.jsp 호출과 저장)
     */
    private void connectLogin() {
        mProgress.show();
        Logs.Debug("NonPlatformConnectLogin");

        Interface.CheckMbrService service = new NetworkClient<Interface.CheckMbrService>()
                .getJsonClient(Interface.CheckMbrService.class, "https://app-server.example/android/");

        Call<MemberData> call = service.checkMbr(0, Encoder.base64Encode(mEmail),
                SHA1Password.SHA1PasswordEncoding(mPass),
                mPhoneAndAppData.getSdkVersion(), mPhoneAndAppData.getAppVersion(),
                Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));

        call.enqueue(new Callback<MemberData>() {
            @Override
            public void onResponse(Call<MemberData> call, Response<MemberData> response) {
                mProgress.dismiss();
                MemberData data = response.body();
                if (data == null) {
                    Toast.makeText(getApplicationContext(), R.string.common_server_connection_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The member data is stored before mbrsid is checked, so it is saved even when the
                // login is refused.
                SharedPrefData.setMemberData(data);

                int mbrsid = data.getMbrsid();
                if (mbrsid > 0) {
                    Logs.Debug("SignUp_LoginResult: 회원번호 -> " + mbrsid);
                    // Auto-login is switched on and the entered email and password are saved, with
                    // login type 1, for the next start.
                    SharedPrefData.setInt("autologin", 1);
                    SharedPrefData.setLoginData(1, mEmail, mPass);
                    // Tells LoginActivity, which started this screen with request 1, that sign-up
                    // ended logged in.
                    setResult(RESULT_OK);
                    finish();
                } else if (mbrsid == -1) {
                    Logs.Debug("SignUp_LoginResult: 비밀번호 틀림");
                    // -1 means the password did not match; the dialog only informs, and the user
                    // stays on the form.
                    new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.start_network_dialog_login_title)
                            .setMessage(R.string.start_password_dialog_message)
                            .setPositiveButton(R.string.common_dialog_ok, null)
                            .show();
                } else if (mbrsid <= -2 && mbrsid >= -5) {
                    showPlatformAccountDialog(mbrsid);
                } else {
                    // Zero and codes below -5 are both reported as no such member.
                    Logs.Debug("SignUp_LoginResult: 비회원");
                    new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.login_title)
                            .setMessage(R.string.start_nonmember_dialog_message)
                            .setPositiveButton(R.string.common_dialog_ok, null)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<MemberData> call, Throwable t) {
                mProgress.dismiss();
                Toast.makeText(getApplicationContext(), R.string.common_server_connection_failed, Toast.LENGTH_SHORT).show();
                Logs.Debug("call.request().toString : " + call.request().toString());
                t.printStackTrace();
            }
        });
    }

    /**
     * -2 구글, -3 네이버, -4 카카오, -5 애플 계정으로 가입된 이메일 (LoginActivity 와 같은 안내).
     * 변경을 누르면 스택에 있는 로그인 선택 화면(SignUpActivity)으로 돌아간다.
     */
    private void showPlatformAccountDialog(int code) {
        // Maps the account code to its message: -2 Google, -3 Naver, -4 Kakao, anything else
        // Apple.
        int message;
        switch (code) {
            case -2: message = R.string.already_have_google_account; break;
            case -3: message = R.string.already_have_naver_account; break;
            case -4: message = R.string.already_have_kakao_account; break;
            // The callers pass only -2 to -5, so default here means -5.
            default: message = R.string.already_have_apple_account; break;
        }

        // Cancel only closes the dialog and leaves the filled form in place for another try.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.start_network_dialog_login_title)
                .setMessage(message)
                .setPositiveButton(R.string.common_dialog_change, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(mActivity, SignUpActivity.class);
                        // CLEAR_TOP removes every screen above the existing SignUpActivity, and
                        // SINGLE_TOP reuses that instance through onNewIntent instead of creating
                        // a new one.
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(it);
                        // Finishing here also closes this form, which CLEAR_TOP would remove
                        // anyway.
                        finish();
                    }
                })
                .setNegativeButton(R.string.common_dialog_cancel, null)
                .show();
    }
}
