/*
 * Shows a requested leave duration as hours and minutes in a dimmed full-screen dialog and, when
 * confirmed, submits the request to the server. onCreate reads all request values from intent
 * extras. The save button calls regAnualAprBatch when the "type" extra is 1 and regAnualApr
 * otherwise. Both send asynchronously through Retrofit and handle the reply the same way: result 1
 * shows success, sets RESULT_OK and finishes, -1 shows the limit message, and any other value
 * shows a general failure. A reply without a body is treated as a network failure.
 */
package com.norvofen.arasohEE.page_anual;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.Utf8Encoder;

import java.text.ParseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityTimeCheck extends BaseActivity {
    public String TAG = "ActivityTimeCheck";
    Utf8Encoder utf8;
    ActivityTimeCheck mActivity = this;

    TextView tv_hour;
    TextView tv_minute;

    String split = "/";
    String split2 = "-";

    String urlDate;

    String diffHor = "";
    String diffother = "";

    /**
     * Request values for a single registration, each copied from an intent extra in onCreate.
     */
    private int mAnualType;
    private String mSelectDt = null;
    private String mSelectStart = "";
    private String mSelectEnd = "";
    private String mSelectStTm = "";
    private String mSelectEdTm = "";
    private int mDdctn;
    private String mReason = "";
    private String diffMin = "";

    /**
     * m_nHour and m_nMinute hold only the displayed split of the duration; m_nTime is a total in
     * minutes.
     */
    private int m_nHour = 0;
    private int m_nMinute = 0;
    private int m_nType = 0;
    /**
     * mAnualDiff, mAnualJson and m_nTime are sent only by the batch request.
     */
    private int mAnualDiff = 0;
    private String mAnualJson = "";
    private int m_nTime = 0;

    private EditText mEditReason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timecheck);

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.7F;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(p);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);

        mSelectDt = getIntent().getStringExtra("mSelectDt");
        mAnualType = getIntent().getIntExtra("mAnualType", 0);
        mSelectStart = getIntent().getStringExtra("mSelectStart");
        mSelectEnd = getIntent().getStringExtra("mSelectEnd");
        mSelectStTm = getIntent().getStringExtra("mSelectStTm");
        mSelectEdTm = getIntent().getStringExtra("mSelectEdTm");
        mDdctn = getIntent().getIntExtra("mDdctn", 0);
        // The reason arrives under the extra key "mEditReason".
        mReason = getIntent().getStringExtra("mEditReason");
        diffMin = getIntent().getStringExtra("diffMin");
        m_nType = getIntent().getIntExtra("type", 0);
        mAnualDiff = getIntent().getIntExtra("mAnualDiff", 0);
        mAnualJson = getIntent().getStringExtra("mAnualJson");
        m_nTime = getIntent().getIntExtra("m_nTime", 0);

        // diffMin, a count of minutes held as a string, takes priority, and m_nTime is used only
        // without it. Example: diffMin "570" shows 9 hours and 30 minutes, since 570 / 60 = 9 and
        // 570 % 60 = 30.
        if (diffMin != null) {
            m_nHour = Integer.parseInt(diffMin) / 60;
            m_nMinute = Integer.parseInt(diffMin) % 60;
            tv_hour.setText(String.valueOf(m_nHour));
            tv_minute.setText(String.valueOf(m_nMinute));
        } else {
            m_nHour = m_nTime / 60;
            m_nMinute = m_nTime % 60;
            tv_hour.setText(String.valueOf(m_nHour));
            tv_minute.setText(String.valueOf(m_nMinute));
        }

        utf8 = new Utf8Encoder();
    }


    /**
     * Sends one request: date and reason are URL-encoded, the employee id comes from
     * SharedPrefData, and the duration is diffMin parsed as minutes.
     */
    private void regAnualApr() {
        Interface.AnualAprService service = new NetworkClient<>().getJsonClient(Interface.AnualAprService.class, "https://api.example/android/");
        Call<ResultData> call = service.regAunalApr(SharedPrefData.getMemberData().getEmpsid(), mAnualType, Encoder.urlEncode(mSelectDt), mSelectStTm, mSelectEdTm, mDdctn, Encoder.urlEncode(mReason), mSelectStart, mSelectEnd, Integer.parseInt(diffMin));
        call.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Log.d(TAG, "regAnualService URL : " + response.toString());

                // A reply without a body is routed into onFailure, so it shows the same
                // network-failure toast as a transport error.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData mData = response.body();

                // Only result 1 closes the dialog; after -1 or any other code it stays open so the
                // user can retry or cancel.
                if (mData.getResult() == 1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.anual_sucess), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else if (mData.getResult() == -1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.anual_fail_limit), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.anual_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Batch variant: instead of per-request dates and times it sends the reason, mAnualDiff, the
     * JSON payload from mAnualJson and the total minutes in m_nTime; its reply handling matches
     * regAnualApr.
     */
    private void regAnualAprBatch() {
        Logs.Debug("m_nTime ==> " + m_nTime);
        Interface.AnualAprService service = new NetworkClient<>().getJsonClient(Interface.AnualAprService.class, "https://api.example/android/");
        Call<ResultData> call = service.regAunalAprBatch(
                SharedPrefData.getMemberData().getEmpsid(),
                Encoder.urlEncode(mReason),
                mAnualDiff,
                mAnualJson,
                m_nTime);

        call.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("reg_anualapr_batchNew.jsp ==> " + response.toString());

                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData mData = response.body();

                if (mData.getResult() == 1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.anual_sucess), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else if (mData.getResult() == -1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.anual_fail_limit), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.anual_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same year-month title builder as in ActivityTimeChanger: a one-digit month is padded with a
     * leading zero and the prefix is stored in urlDate.
     */
    public String clickDate(String date) {
        String temp = date.split(split2)[1];

        if (Integer.parseInt(date.split(split2)[1]) < 10) {
            temp = "0" + date.split(split2)[1];
        }

        String title = date.split(split2)[0] + "년" + temp + "월";
        urlDate = date.split(split2)[0] + "-" + temp + "-";
        return title;
    }

    /**
     * The reset button closes the dialog without setting a result; save dispatches on m_nType,
     * read from the "type" extra.
     */
    public void mOnClick(View v) throws ParseException {
        switch (v.getId()) {
            case R.id.time_change_ib_reset:
                finish();
                break;
            case R.id.time_change_ib_save:
                if (m_nType == 1) {
                    regAnualAprBatch();
                } else {
                    regAnualApr();
                }
                break;
            default:
                break;
        }
    }
}
