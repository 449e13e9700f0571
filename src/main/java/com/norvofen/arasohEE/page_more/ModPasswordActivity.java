/*
 * Lets a signed-in member change their password. Three text watchers copy each field into a string
 * field as the user types, and mOnClick reads those strings when the change button is pressed,
 * checking them in a fixed order before modPassword sends the request. Each of the three eye
 * buttons flips its own 0/1 flag to switch one field between masked and plain text. A result of 1
 * stores the new password and closes the screen; any other reply or a network failure only shows a
 * toast.
 */
package com.norvofen.arasohEE.page_more;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.SHA1Password;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModPasswordActivity extends BaseActivity {
    /**
     * Kept so the anonymous watchers and Retrofit callbacks can use the activity as a Context,
     * because inside them this refers to the anonymous object.
     */
    ModPasswordActivity mActivity;

    EditText mEditNowPass, mEditNewPass1, mEditNewPass2;
    ImageView mIvPassView1, mIvPassView2, mIvPassView3;

    /**
     * Mirrors of the three fields' text, filled by the watchers. They start empty so the emptiness
     * checks in mOnClick give the right message even before anything is typed.
     */
    String mNowPass, mNewPass1, mNewPass2;
    /**
     * Visibility flags where 0 means masked and 1 means shown. Each flag changes only together
     * with its icon and input type, so the three stay in step.
     */
    int mPassView1, mPassView2, mPassView3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modpassword);
        mActivity = this;


        //각 입력의 패스워드 보기 옵션을 선언하고 통제할때 쓰인다.
        mPassView1 = 0;
        mPassView2 = 0;
        mPassView3 = 0;

        mNowPass = "";
        mNewPass1 = "";
        mNewPass2 = "";

        mEditNowPass = findViewById(R.id.edit_now_pass);
        mEditNewPass1 = findViewById(R.id.edit_new_pass1);
        mEditNewPass2 = findViewById(R.id.edit_new_pass2);

        mIvPassView1 = findViewById(R.id.iv_pass_view1);
        mIvPassView2 = findViewById(R.id.iv_pass_view2);
        mIvPassView3 = findViewById(R.id.iv_pass_view3);

        // Only afterTextChanged does any work; the other two callbacks must exist because
        // TextWatcher declares them.
        mEditNowPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mNowPass = s.toString();
            }
        });

        mEditNewPass1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mNewPass1 = s.toString();
            }
        });

        mEditNewPass2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mNewPass2 = s.toString();
            }
        });
    }

    /**
     * Dispatches by view id. Validation stops at the first failing check, so each press shows at
     * most one toast.
     */
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_modpass:
                if (mNowPass.equals("")) {
                    Toast.makeText(mActivity, R.string.login_input_pass_error1, Toast.LENGTH_SHORT).show();
                } else if (mNewPass1.equals("")) {
                    Toast.makeText(mActivity, R.string.password_new_hint, Toast.LENGTH_SHORT).show();
                } else if (mNewPass2.equals("")) {
                    Toast.makeText(mActivity, R.string.password_new_confirm_check, Toast.LENGTH_SHORT).show();
                } else if (mNewPass1.length() < 4 || mNewPass2.length() < 4) {
                    Toast.makeText(mActivity, R.string.login_input_pass_error2, Toast.LENGTH_SHORT).show();
                } else {
                    // Both new values are at least 4 characters by this point. For example, "abcd"
                    // and "abce" pass the length check but fail here, which shows the confirm
                    // message.
                    if (mNewPass1.equals(mNewPass2)) {
                        mNowPass = mNowPass.trim();
                        mNewPass2 = mNewPass2.trim();
                        // Only the current and confirm values are trimmed, and modPassword sends
                        // the confirm value as the new password.
                        modPassword();
                    } else {
                        Toast.makeText(mActivity, R.string.password_new_confirm_check, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_pass_view1:
                if (mPassView1 == 0) {
                    mIvPassView1.setImageResource(R.drawable.icon_view);
                    // TYPE_CLASS_TEXT alone drops the password variation, so the characters are
                    // displayed. The else branch adds the variation back to mask them; the other
                    // two eye buttons follow the same pattern.
                    mEditNowPass.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPassView1 = 1;
                } else {
                    mIvPassView1.setImageResource(R.drawable.icon_blind);
                    mEditNowPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassView1 = 0;
                }
                break;
            case R.id.ll_pass_view2:
                if (mPassView2 == 0) {
                    mIvPassView2.setImageResource(R.drawable.icon_view);
                    mEditNewPass1.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPassView2 = 1;
                } else {
                    mIvPassView2.setImageResource(R.drawable.icon_blind);
                    mEditNewPass1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassView2 = 0;
                }
                break;
            case R.id.ll_pass_view3:
                if (mPassView3 == 0) {
                    mIvPassView3.setImageResource(R.drawable.icon_view);
                    mEditNewPass2.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPassView3 = 1;
                } else {
                    mIvPassView3.setImageResource(R.drawable.icon_blind);
                    mEditNewPass2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassView3 = 0;
                }
                break;
        }
    }


    private void modPassword() {
        NetworkClient<Interface.ModMbrService> client = new NetworkClient<>();
        Interface.ModMbrService service = client.getJsonClient(Interface.ModMbrService.class, "https://app-server.example/android/");

        // Sends the member id with both passwords passed through SHA1PasswordEncoding, so they go
        // out encoded rather than as typed.
        service.modPassword(
                SharedPrefData.getMemberData().getMbrsid(),
                SHA1Password.SHA1PasswordEncoding(mNowPass),
                SHA1Password.SHA1PasswordEncoding(mNewPass2)
        ).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                // A response without a body, such as an HTTP error, is routed into onFailure so it
                // shows the same network-failure toast.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData data = response.body();
                if (data.getResult() == 1) {
                    Toast.makeText(mActivity, getString(R.string.newpassword_message), Toast.LENGTH_SHORT).show();
                    // Stores the new password under the "password" key in the same encoded form
                    // that was sent, then closes the screen.
                    SharedPrefData.setString("password", SHA1Password.SHA1PasswordEncoding(mNewPass2));
                    finish();
                } else if (data.getResult() == -1) {
                    Toast.makeText(mActivity, getString(R.string.nowpassword_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, getString(R.string.nowpassword_error2), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
