/*
 * Shows the details of one application/approval entry received from the list screen and lets the
 * user cancel it. onCreate fills the fields from the entry, then starts an asynchronous request
 * for the entry's current approver and status. Cancelling goes through a confirmation dialog and
 * then a server delete. On success the screen returns RESULT_OK, which makes the list screen
 * remove the row. Whether cancelling is allowed depends on aprstatus and on mblAutoReject, a flag
 * set only by the status response.
 */
package com.norvofen.arasohEE.page_apply;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.ApplyAprList;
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

public class ApplyAprViewActivity extends BaseActivity {
    ApplyAprViewActivity mActivity = this;

    private ApplyAprList mApplyAprList;
    private TextView mTvAprCon;
    private Button mBtnCancel;
    /**
     * Set true only when the status response has no approver name, the entry has a nonzero aplsid
     * and its status is 3, which makes cancelling allowed again.
     */
    private boolean mblAutoReject = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyaprview);

        // Same extra key that ApplyAprListActivity writes when a row is tapped.
        mApplyAprList = (ApplyAprList) getIntent().getSerializableExtra("applyaprlist");

        /*view*/
        final String strApplyType[] = getResources().getStringArray(R.array.applyapr_type);
        final String strAprStatus[] = getResources().getStringArray(R.array.apr_status);
        final String strAprStatusColor[] = getResources().getStringArray(R.array.apr_status_color);
        TextView tv_aprstatus = findViewById(R.id.tv_apr_status);
        TextView tv_aprdt = findViewById(R.id.tv_aprdt);
        TextView tv_applytype = findViewById(R.id.tv_applytype);
        TextView tv_applydiff = findViewById(R.id.tv_applydiff);
        TextView tv_reason = findViewById(R.id.tv_reason);

        mTvAprCon = findViewById(R.id.tv_aprcon);
        mBtnCancel = findViewById(R.id.btn_cancel);

        //<--종료 일 때 날짜 비교후 사용외 표시-->
        if (AppHelper.DateNowCompare(mApplyAprList.getAprdt()) && mApplyAprList.getAprstatus() == 2) {
            tv_aprstatus.setText(R.string.complete);
        } else {
            tv_aprstatus.setText(strAprStatus[mApplyAprList.getAprstatus()]);
        }
        if(AppHelper.DateNowCompare(mApplyAprList.getAprdt())){
            tv_aprstatus.setTextColor(Color.parseColor("#606060"));
        }else{
            tv_aprstatus.setTextColor(Color.parseColor(strAprStatusColor[mApplyAprList.getAprstatus()]));
        }
        tv_aprdt.setText(String.format(getString(R.string.selectdt_value),
                mApplyAprList.getAprdt().replaceAll("-", "."), mApplyAprList.getAprwd()));
        tv_applytype.setText(strApplyType[mApplyAprList.getType()]);
        // The difference is stored in minutes and shown through StringHelper.getMinToHm.
        tv_applydiff.setText(StringHelper.getMinToHm(mApplyAprList.getDiffmin()));
        if (mApplyAprList.getAprreason() != null)
            tv_reason.setText(mApplyAprList.getAprreason());

        // Asynchronous, so when the check below runs, mblAutoReject still holds false; the
        // callback can later show the button again.
        getApplyAprStatus();

        /*신청취소*/
        //종료이거나 반려이면서 자동반려가 아닐때 신청취소 안가능
        if (mApplyAprList.getAprstatus() == 2
                || (mApplyAprList.getAprstatus() == 3 && !mblAutoReject))
            mBtnCancel.setVisibility(View.GONE);
    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            /*back*/
            case R.id.rl_back:
                finish();
                break;
            /*신청취소*/
            case R.id.btn_cancel:
                //종료이거나 반려이면서 자동반려가 아닐때 신청취소 안가능
                if (mApplyAprList.getAprstatus() == 2
                        || (mApplyAprList.getAprstatus() == 3 && !mblAutoReject)) {
                    Toast.makeText(mActivity, getString(R.string.apr_not_cancel), Toast.LENGTH_SHORT).show();
                    break;
                }
                //message Dialog
                onCheckDeldialog();
                break;
        }
    }

    private void onCheckDeldialog() {
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_checkdel, null);

        TextView tvMsg = dialogView.findViewById(R.id.tv_msg);
        Button btnDone = dialogView.findViewById(R.id.btn_done);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        tvMsg.setText(R.string.applyapr_check_cancel);

        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        // A transparent window background leaves only the inflated dialog layout's own look
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //삭제버튼
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right away; the result of the delete arrives later as a
                // toast.
                delApplyApr();
                dialog.dismiss();
            }
        });

        //취소버튼
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /*신청삭제하기*/
    private void delApplyApr() {
        Interface.ApplyAprService service = new NetworkClient<>().getJsonClient(
                Interface.ApplyAprService.class, "https://app.example/android/");
        // Sends the entry's sid and the member's empsid; a result of 1 counts as success, and any
        // other value keeps the screen open with a failure toast.
        Call<ResultData> call = service.delApplyApr(mApplyAprList.getSid(), SharedPrefData.getMemberData().getEmpsid());
        call.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("del_applyapr.jsp ==> " + response.toString());
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData resultData = response.body();
                if (resultData.getResult() == 1) {
                    Toast.makeText(mActivity, getString(R.string.applyapr_cancel_sucess), Toast.LENGTH_SHORT).show();
                    // RESULT_OK is the signal ApplyAprListActivity waits for to remove the row.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(mActivity, getString(R.string.applyapr_cancel_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /*get status 신청결재상태 가져오기*/
    private void getApplyAprStatus() {
        // Uses the apr_status_view labels, indexed by the server's apr value, instead of the list
        // screen's status labels.
        final String strAprStatus[] = getResources().getStringArray(R.array.apr_status_view);
        Interface.ApplyAprService service = new NetworkClient<>().getJsonClient(
                Interface.ApplyAprService.class, "https://app.example/android/");
        Call<AprStatus> call = service.getApplyAprStatus(mApplyAprList.getSid());
        call.enqueue(new Callback<AprStatus>() {
            @Override
            public void onResponse(Call<AprStatus> call, Response<AprStatus> response) {
                Logs.Debug("get_applyapr_status.jsp ==> " + response.toString());
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                AprStatus aprStatus = response.body();

                if (aprStatus.getName() != null) {
                    // With an approver present, the text joins the trimmed name, the trimmed spot
                    // and the status label, separated by single spaces.
                    mTvAprCon.setText(aprStatus.getName().trim()+" "+aprStatus.getSpot().trim()+" "+strAprStatus[aprStatus.getApr()]);
                } else {
                    // With no approver name, the text falls back in order: aplsid 0, then status
                    // 3, then the default approval-line message.
                    if (mApplyAprList.getAplsid() == 0) {       //자동결재
                        mTvAprCon.setText(R.string.apr_auto);
                    } else {
                        if (mApplyAprList.getAprstatus() == 3) {    //반려
                            mblAutoReject = true;
                            mTvAprCon.setText(R.string.apr_auto_reject);
                            //자동반려는 신청취소 가능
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
