/*
 * Lets a worker join a company with an 8-character join code. The join button checks the trimmed
 * length; getCmpTemName then sends the Base64-encoded code and, on a non-empty name,
 * onCheckCmpDialog asks for confirmation. Confirming calls joinCmply with the member's mbrsid and
 * the same encoded code, and a positive result clears the task and restarts StartActivity. A
 * second button opens another app by package name, or its store page if that app is not installed.
 */
package com.norvofen.arasohEE.page_emply;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.ResultStrData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinCmpnyActivity extends BaseActivity {

    /**
     * Refers to this activity so anonymous listeners and callbacks can use it as Context.
     */
    JoinCmpnyActivity mActivity = this;
    InputMethodManager mImm;

    private TextView mTvJoinCode;
    private EditText mEditJoinCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joincmpny);

        // Kept so the keyboard can be hidden before the code is checked.
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mTvJoinCode = findViewById(R.id.tv_joincode);
        mEditJoinCode = findViewById(R.id.edit_joincode);
        mEditJoinCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reveals the label on first focus; nothing hides it again.
                if (hasFocus) {
                    mTvJoinCode.setVisibility(View.VISIBLE);

                }
            }
        });


    }

    /**
     * Handles the join button and the manager-app button; other ids do nothing.
     */
    public void mOnClick(View v){
        switch (v.getId()) {
            case R.id.btn_join:
                mImm.hideSoftInputFromWindow(mEditJoinCode.getWindowToken(), 0);

                // Only the length is checked locally: exactly 8 characters after trimming. "
                // AB12CD34 " passes, while 7 or 9 characters show the not-found toast without any
                // server call.
                if (mEditJoinCode.getText().toString().trim().length() != 8) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.joincode_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    getCmpTemName();
                }

                break;
            case R.id.btn_mgrapp:

                // If that package has a launcher entry it is started. Otherwise the market: link
                // is tried, and the web store URL opens only when no activity handles that link.
                String packageName = "com.norvofen.arashoER";
                Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);

                if (launchIntent != null) {
                    startActivity(launchIntent);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norvofen.arashoER")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvofen.arashoER")));
                    }

                }
                break;
        }
    }

    /**
     * Builds the confirmation dialog around the company name the server returned.
     */
    private void onCheckCmpDialog(String tem_name) {

        //추가된 레이아웃으로 뷰를 생성한다.
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_checkcmp, null);

        TextView tvCmpName = dialogView.findViewById(R.id.tv_cmpname);
        Button btnDone = dialogView.findViewById(R.id.btn_done);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        // The format gets the name plus the suffix StringHelper picks for it from 이 and 가.
        tvCmpName.setText(String.format(getString(R.string.joincode_name),tem_name , StringHelper.getComleteWordByJongsungOnly(tem_name, "이", "가")));

        //대화상자를 생성한다.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        // A transparent window background lets the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming starts the join request; joinCmply reads the code from the field
                // again at that point.
                joinCmply();

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 닫기
                dialog.dismiss();

            }
        });

        //만들어진 뷰를 등록하고 대화상자를 띄운다.
        dialog.setView(dialogView);
        dialog.show();
    }


    private void getCmpTemName() {

        Interface.JoinCmplyService joinCmplyService = new NetworkClient<Interface.JoinCmplyService>().getJsonClient(Interface.JoinCmplyService.class, "https://api.example/android/");
        // The trimmed code is Base64-encoded before sending, the same way joinCmply encodes it.
        Call<ResultStrData> callResponse = joinCmplyService.getCmpTemName(Encoder.base64Encode(mEditJoinCode.getText().toString().trim()));

        callResponse.enqueue(new Callback<ResultStrData>() {
            @Override
            public void onResponse(Call<ResultStrData> call, Response<ResultStrData> response) {
                Logs.Debug("get_cmptem_name.jsp ==> " + response.toString());

                // A null body is routed to onFailure so the user gets a single network-error
                // toast.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultStrData data = response.body();

                // An empty string means the code matched no company; any other string is taken as
                // the name to confirm.
                if (!data.getResult().equals("")) {
                    onCheckCmpDialog(data.getResult());
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.joincode_not_found), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResultStrData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }


    private void joinCmply() {

        MemberData memberData = SharedPrefData.getMemberData();

        Interface.JoinCmplyService joinCmplyService = new NetworkClient<Interface.JoinCmplyService>().getJsonClient(Interface.JoinCmplyService.class, "https://api.example/android/");
        Call<ResultData> callResponse = joinCmplyService.joinCmply(memberData.getMbrsid(), Encoder.base64Encode(mEditJoinCode.getText().toString().trim()));

        callResponse.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("join_cmpny.jsp ==> " + response.toString());

                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData resultData = response.body();
                // A result above 0 is success, exactly 0 shows the server-failure toast, and any
                // negative value takes the else branch below.
                if (resultData.getResult() > 0) {
                    // finishAffinity closes this activity and the ones below it in the task before
                    // StartActivity launches, so back cannot return to the join flow.
                    ActivityCompat.finishAffinity(mActivity);
                    mActivity.startActivity(new Intent(mActivity, StartActivity.class));
                } else if (resultData.getResult() == 0) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.common_server_result_failed), Toast.LENGTH_SHORT).show();
                }
                else {
                    //이미 가입된 회사이다.
                    Toast.makeText(mActivity, mActivity.getString(R.string.already_join), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }


    //뒤로가기 처리
    @Override
    public void onBackPressed() {
        // Same double-press exit as EmpAddInfoActivity, except that a second press within 2000 ms
        // finishes only this activity.
        if (!mExitAble) {
            //한번 누른경우 토스트 메세지 출력
            Toast.makeText(this, getResources().getString(R.string.common_toast_exit), Toast.LENGTH_SHORT).show();
            mExitAble = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitAble = false;
                }
            }, 2000);
        }
        else {
            finish();
        }
    }
}
