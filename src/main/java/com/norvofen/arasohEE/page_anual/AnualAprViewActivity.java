/*
 * Shows one leave request passed in as a serialized extra and fills its status, date, type,
 * duration, deduction and reason views. It then asks the server for the request's approval status
 * to fill the approver line. The cancel button is hidden by the status rule in onCreate, but the
 * asynchronous status callback can show it again by setting mblAutoReject, and mOnClick checks the
 * same rule. Cancelling goes through a confirm dialog, then a delete call that sets RESULT_OK and
 * finishes on success.
 */
package com.norvofen.arasohEE.page_anual;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.AnualAprList;
import com.norvofen.arasohEE.model.AprStatus;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnualAprViewActivity extends BaseActivity {

    /**
     * Lets the anonymous callbacks and listeners below reach the activity as a Context without
     * writing AnualAprViewActivity.this.
     */
    AnualAprViewActivity mActivity = this;

    private AnualAprList mAnualAprList;

    private TextView    mTvAprCon;
    private Button      mBtnCancel;

    /**
     * Only the status callback sets this, and only for a status-3 request with no approver name
     * and a nonzero anlsid. From then on, status 3 no longer blocks cancelling.
     */
    private boolean mblAutoReject = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anualaprview);

        // Every later view and both network calls read this object, so the caller must put it in
        // the intent under the key "anualaprlist".
        mAnualAprList = (AnualAprList) getIntent().getSerializableExtra("anualaprlist");

        String[]    strAprType  = getResources().getStringArray(R.array.anualapr_type);
        String[]    strAprStat  = getResources().getStringArray(R.array.apr_status);
        String[]    strAprCol   = getResources().getStringArray(R.array.apr_status_color);

        TextView    tv_apr_status   = findViewById(R.id.tv_apr_status);
        TextView    tv_aprdt    = findViewById(R.id.tv_aprdt);
        TextView    tv_anualtype    = findViewById(R.id.tv_anualtype);
        TextView    tv_anualdiff    = findViewById(R.id.tv_anualdiff);
        TextView    tv_anualddctn   = findViewById(R.id.tv_anualddctn);
        TextView    tv_reason   = findViewById(R.id.tv_reason);

        mTvAprCon   = findViewById(R.id.tv_aprcon);
        mBtnCancel  = findViewById(R.id.btn_cancel);

        // Status 2 shows the R.string.used text instead of its array entry, but only when
        // AppHelper.DateNowCompare returns true for the request date.
        if (AppHelper.DateNowCompare(mAnualAprList.getAprdt()) && mAnualAprList.getAprstatus() == 2) {
            tv_apr_status.setText(R.string.used);
        } else {
            // Aprstatus is used directly as an index, so it must lie within the bounds of both
            // apr_status and apr_status_color.
            tv_apr_status.setText(strAprStat[mAnualAprList.getAprstatus()]);
        }

        // Whenever DateNowCompare is true the text is grey, whatever the status; otherwise the
        // colour string at the status index must be something Color.parseColor accepts.
        if (AppHelper.DateNowCompare(mAnualAprList.getAprdt())) {
            tv_apr_status.setTextColor(Color.parseColor("#606060"));
        } else {
            tv_apr_status.setTextColor(Color.parseColor(strAprCol[mAnualAprList.getAprstatus()]));
        }

        // Each '-' in the date becomes '.', so "a-b-c" shows as "a.b.c"; the date and weekday then
        // fill the two placeholders of selectdt_value.
        tv_aprdt.setText(String.format(getString(R.string.selectdt_value),
                mAnualAprList.getAprdt().replaceAll("-", "."), mAnualAprList.getAprwd()));

        tv_anualtype.setText(strAprType[mAnualAprList.getType()]);

        // The minute count is turned into hour/minute text by StringHelper.getMinToHm.
        tv_anualdiff.setText(StringHelper.getMinToHm(mAnualAprList.getDiffmin()));

        // Only the value 1 counts as deducted; any other value shows not_deduct.
        if (mAnualAprList.getDdctn() == 1)
            tv_anualddctn.setText(R.string.deduct);
        else
            tv_anualddctn.setText(R.string.not_deduct);

        // A null reason leaves whatever text the layout gives the view.
        if (mAnualAprList.getAprreason() != null)
            tv_reason.setText(mAnualAprList.getAprreason());

        // The call is queued and its callback runs only after onCreate has returned.
        getAnualAprStatus();

        // mblAutoReject is still false at this point. Any status-3 request therefore hides the
        // button here, and the status callback shows it again when it sets the flag.
        if (mAnualAprList.getAprstatus() == 2 || (mAnualAprList.getAprstatus() == 3 && !mblAutoReject)) {
            mBtnCancel.setVisibility(View.GONE);
        }
    }

    public void mOnClick(View v){
        switch (v.getId()){
            case R.id.rl_back :
                finish(); break;

            case R.id.btn_cancel :
                // Repeats the hide rule from onCreate, so a click while the rule holds shows a
                // toast and opens no dialog.
                if (mAnualAprList.getAprstatus() == 2 || (mAnualAprList.getAprstatus() == 3 && !mblAutoReject)) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.apr_not_cancel), Toast.LENGTH_SHORT).show();
                } else {
                    onCheckDeldialog();
                }
                break;
        }
    }

    // 연차 신청 삭제 확인
    private void onCheckDeldialog(){
        LayoutInflater inflater     =   mActivity.getLayoutInflater();
        View dialogLayout           =   inflater.inflate(R.layout.dialog_checkdel, null);

        TextView    mdlg_tv_msg     =   dialogLayout.findViewById(R.id.tv_msg);
        Button      mdlg_btn_done   =   dialogLayout.findViewById(R.id.btn_done);
        Button      mdlg_btn_cancel =   dialogLayout.findViewById(R.id.btn_cancel);

        mdlg_tv_msg.setText(R.string.anualapr_check_cancel);

        AlertDialog.Builder dialog  =   new AlertDialog.Builder(mActivity);
        final AlertDialog alertDialog   =   dialog.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));     //  Dialog 모서리 둥근효과 적용

        // The delete call is only queued, so the dialog closes at once and does not wait for the
        // server's answer.
        mdlg_btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delAnualApr();
                alertDialog.dismiss();
            }
        });

        mdlg_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(dialogLayout);
        alertDialog.show();
    }

    // 연차 신청 삭제
    private void delAnualApr(){
        Interface.AnualAprService api   = new NetworkClient<Interface.AnualAprService>().getJsonClient(Interface.AnualAprService.class, "https://api.example/android/");
        // The server is given the request's sid and the logged-in employee's sid from
        // SharedPrefData.
        api.delAnualApr(mAnualAprList.getSid(), SharedPrefData.getMemberData().getEmpsid()).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("del_anualapr.jsp ==> " + response.toString());

                // A response with no body, such as an HTTP error, goes through onFailure, so the
                // user sees the same network toast as for a failed connection.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData resultData   = response.body();
                if (resultData.getResult() == 1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.anualapr_cancel_sucess), Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the starting screen the request was cancelled; any other
                    // result code from the server shows the failure toast and keeps the screen
                    // open.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.anualapr_cancel_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getAnualAprStatus(){
        // The array is read before the call is queued and is used inside the callback to turn the
        // apr code into a label, so that code must lie within its bounds.
        String[] strAprStatus   = getResources().getStringArray(R.array.apr_status_view);

        Interface.AnualAprService api   = new NetworkClient<Interface.AnualAprService>().getJsonClient(Interface.AnualAprService.class, "https://api.example/android/");
        api.getAnualAprStatus(mAnualAprList.getSid()).enqueue(new Callback<AprStatus>() {
            @Override
            public void onResponse(Call<AprStatus> call, Response<AprStatus> response) {
                Logs.Debug("get_anualapr_status.jsp ==> " + response.toString());
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                AprStatus aprStatus = response.body();

                Logs.Debug("aprStatus.getName() ======> " + aprStatus.getName());
                if (aprStatus.getName() != null) {
                    // Name and spot are trimmed and joined with single spaces, so name "A ", spot
                    // " B" and apr 1 show "A B " followed by strAprStatus[1]. This assumes getSpot
                    // is non-null whenever getName is.
                    mTvAprCon.setText(aprStatus.getName().trim() + " " + aprStatus.getSpot().trim() + " " + strAprStatus[aprStatus.getApr()]);
                } else {
                    // With no approver name, an anlsid of 0 shows the automatic-approval text.
                    // Otherwise a status-3 request is marked as auto-rejected, and any other
                    // status shows the approval-line text.
                    if (mAnualAprList.getAnlsid() == 0) {
                        mTvAprCon.setText(R.string.apr_auto);
                    }  else {
                        if (mAnualAprList.getAprstatus() == 3) {
                            mblAutoReject   = true;
                            mTvAprCon.setText(R.string.apr_auto_reject);
                            // Undoes the hide done in onCreate, which ran before this flag could
                            // be set.
                            mBtnCancel.setVisibility(View.VISIBLE);
                        } else {
                            mTvAprCon.setText(R.string.apr_setline);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AprStatus> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
