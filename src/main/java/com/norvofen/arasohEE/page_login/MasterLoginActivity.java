/*
 * Credential form for a separate master sign-in: mOnClick validates email and password in a fixed
 * order, stores them, and connectLogin sends both Base64-encoded to the checkMst endpoint
 * asynchronously. A reply with member id 0 shows a non-cancelable dialog and keeps the screen; any
 * other id saves the auto-login flag and credentials and finishes with RESULT_OK. There are no
 * child screens or request codes here. Back cancels, and mProgress from BaseActivity is shown
 * while the request runs.
 */
package com.norvofen.arasohEE.page_login;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MasterLoginActivity extends BaseActivity {

    MasterLoginActivity mActivity;
    /**
     * mEmail and mPass are set only after validation passes; mName and mPlatformId are only ever
     * reset to null.
     */
    String mName, mEmail, mPlatformId, mPass;

    PhoneAndAppData mPhoneAndAppData;

    InputMethodManager mImm;

    /**
     * 0 while the password is masked, 1 while it is shown.
     */
    private int mPassView;

    Button mBtnLogin;
    EditText mEditEmail;
    EditText mEditPass;
    ImageView mImgPassView;

    public MasterLoginActivity() {
        mActivity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masterlogin);

        mPhoneAndAppData = new PhoneAndAppData(mActivity);
        mImm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

        mPassView = 0;

        mBtnLogin =  findViewById(R.id.btn_login);
        mEditEmail =  findViewById(R.id.edit_email);
        mEditPass =  findViewById(R.id.edit_pass);
        mImgPassView =  findViewById(R.id.iv_pass_view);

        // The input type is set to the no-suggestions flag alone, with no class bits combined.
        mEditEmail.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        initData();
    }

    private void initData() {
        mName = null;
        mEmail = null;
        mPlatformId = null;
        mPass = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mEditEmail.setHint(R.string.signup_content_edit_email_hint);
        mEditPass.setHint(R.string.signup_content_edit_password_hint);
    }

    @Override
    public void onBackPressed() {
        // Dismisses a running progress dialog and reports RESULT_CANCELED; an in-flight request is
        // not cancelled.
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
                finish();
                break;
            case R.id.btn_login:
                // Checks stop at the first failure: empty email, bad pattern, empty password, then
                // under 4 characters counted before trimming.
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
                // Flips between visible text and masked password input, swapping the eye icon to
                // match.
                if (mPassView == 0) {
                    mImgPassView.setImageResource(R.drawable.icon_view);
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

    /**
     * Both email and password go through Encoder.base64Encode; unlike the member check, no device
     * details are sent.
     */
    private void connectLogin() {
        mProgress.show();
        Logs.Debug("MasterLogin");

        NetworkClient<Interface.CheckMbrService> networkClient = new NetworkClient<>();
        Interface.CheckMbrService service = networkClient.getJsonClient(Interface.CheckMbrService.class, "https://api.example/android/");

        Call<MemberData> call = service.checkMst(Encoder.base64Encode(mEmail), Encoder.base64Encode(mPass));

        call.enqueue(new Callback<MemberData>() {
            @Override
            public void onResponse(Call<MemberData> call, Response<MemberData> response) {
                // A null body, as Retrofit gives for a non-2xx status, is handed to onFailure,
                // which dismisses the progress dialog.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                mProgress.dismiss();

                MemberData data = response.body();

                // The reply is saved before its id is checked, so a non-member reply also replaces
                // the stored member data.
                SharedPrefData.setMemberData(data);

                // Only 0 has its own branch; every other id, negative ones included, takes the
                // default success path.
                switch (data.getMbrsid()){
                    case 0:
                        Logs.Debug("Start_LoginResult: 비회원");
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
                        // Stores the auto-login flag and the trimmed credentials that were sent,
                        // then returns RESULT_OK to the caller.
                        SharedPrefData.setInt("autologin", 1);
                        SharedPrefData.setLoginData(1, mEmail, mPass);
                        setResult(RESULT_OK);
                        finish();
                }

            }

            @Override
            public void onFailure(Call<MemberData> call, Throwable t) {
                // Dismisses the dialog and logs the request and error; the form stays filled so
                // the user can try again.
                mProgress.dismiss();

                Logs.Debug("call.request().toString : " + call.request().toString());
                t.printStackTrace();
            }
        });
    }
}
