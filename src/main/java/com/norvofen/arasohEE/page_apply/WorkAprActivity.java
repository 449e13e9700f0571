/*
 * Lets an employee file an overtime request, either night work or holiday work, for the date
 * passed in "aprdt". It uses the same server call as the outside-work screen and sends the work
 * type as the request type. The work-type dialog and the all-day toggle both reset the start and
 * end times, and mWorkType decides which resets and picker defaults apply. The time pickers write
 * any chosen time without limits. regWorkApr submits asynchronously and finishes with RESULT_OK
 * only on a server result of 1.
 */
package com.norvofen.arasohEE.page_apply;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class WorkAprActivity extends BaseActivity {

    /**
     * Gives the anonymous listeners and the Retrofit callback a Context, since `this` inside them
     * is the listener.
     */
    WorkAprActivity mActivity = this;

    private MainData mainData = null;
    private Time mMainStartTm, mMainEndTm;

    private String mSelectDt = null;
    private String mStartTime, mEndTime;

    private TextView mTvStartTm, mTvEndTm, mTvWorkType;
    private LinearLayout mLlTime;
    private ImageView mIvAllDay;
    private EditText mEditReason;

    /**
     * mWorkType is 1 for night work and 2 for holiday work, with night as the default. It is sent
     * as the request type and decides whether all-day is allowed and where the start picker opens.
     */
    private int mAllDay = 0, mStartEnd = 0, mWorkType = 1; // All day / 0:사용자설정,  1:전체시간, default => 사용자설정

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workapr);

        mainData = SharedPrefData.getMainData();
        // Night work is the default, so the start time begins at the schedule end; mEndTime also
        // starts at the schedule end.
        mStartTime = mainData.getEndtm();
        mEndTime = mainData.getEndtm();
        mMainStartTm = AppHelper.getStrToTime(mainData.getStarttm());
        mMainEndTm = AppHelper.getStrToTime(mainData.getEndtm());

        // 선택날짜 가져오기
        mSelectDt = getIntent().getStringExtra("aprdt");
        // The caller must supply "aprdt"; the dashed value is shown with dots and sent
        // URL-encoded.
        final String topDate = String.format(getString(R.string.selectdt_value), mSelectDt.replaceAll("-", "."), StringHelper.getKorDateDay(mSelectDt));
        ((TextView) findViewById(R.id.tv_selectdt)).setText(topDate);

        mTvWorkType = findViewById(R.id.tv_worktype);
        mTvStartTm = findViewById(R.id.tv_starttm);
        mTvEndTm = findViewById(R.id.tv_endtm);
        mLlTime = findViewById(R.id.ll_time);
        mIvAllDay = findViewById(R.id.iv_allday);
        mEditReason = findViewById(R.id.edit_reason);

        // Only the start field is filled here. The submit check reads the TextView text, so the
        // end time has to be picked (or set by choosing holiday work) even though mEndTime already
        // holds the schedule end.
        mTvStartTm.setText(mainData.getEndtm());
    }


    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.btn_workapr: { // 신청완료
                // Both TextViews must hold text; the checks run in order and only the first
                // failing one shows a toast.
                if (mTvStartTm.getText().length() == 0 || mTvEndTm.getText().length() == 0) {
                    Toast.makeText(mActivity, getResources().getString(R.string.input_time_msg), Toast.LENGTH_SHORT).show();

                } else if (mEditReason.getText().length() == 0) {
                    Toast.makeText(mActivity, getResources().getString(R.string.work_reason_hint), Toast.LENGTH_SHORT).show();
                } else {
                    regWorkApr();
                }
            }
            break;

            case R.id.ll_select_work: { // 휴일근무 OR 평일야근
                onSelectWorkDialog();
            }
            break;

            case R.id.iv_allday: { // all day 버튼
                // Night work cannot use all-day mode, so the toggle only works after holiday work
                // is chosen.
                if (mWorkType == 1) {
                    Toast.makeText(mActivity, getResources().getString(R.string.work_allday_msg), Toast.LENGTH_SHORT).show();

                } else if (mAllDay == 1) {
                    // Switching to custom times keeps whatever times are currently shown.
                    mAllDay = 0;
                    mIvAllDay.setImageResource(R.drawable.btn_off);
                    mLlTime.setVisibility(View.VISIBLE);

                } else {
                    // Restores the schedule times into both the fields and the request strings,
                    // and hides the custom time row.
                    mAllDay = 1;
                    mTvStartTm.setText(mStartTime = mainData.getStarttm());
                    mTvStartTm.setTextColor(Color.parseColor("#DADADA"));

                    mTvEndTm.setText(mEndTime = mainData.getEndtm());
                    mTvEndTm.setTextColor(Color.parseColor("#DADADA"));

                    mIvAllDay.setImageResource(R.drawable.ee_btn_on);
                    mLlTime.setVisibility(View.GONE);
                }
            }
            break;

            case R.id.tv_starttm: {
                mStartEnd = 0;
                // Night work starts the picker at the schedule end and holiday work at the
                // schedule start; the end picker always starts at the schedule end.
                if (mWorkType == 1) {
                    showTimeSetDialog(mainData.getEndtm());
                } else {
                    showTimeSetDialog(mainData.getStarttm());
                }
            }
            break;

            case R.id.tv_endtm: {
                // Set before the dialog opens because the listener reads it when the user
                // confirms.
                mStartEnd = 1;
                showTimeSetDialog(mainData.getEndtm());
            }
            break;
        }
    }


    /**
     * Shows a two-option dialog whose click handlers switch mWorkType and reset the times and the
     * all-day state to suit the chosen work type.
     */
    private void onSelectWorkDialog() {
        AlertDialog dialog;
        View view;
        TextView tvNight, tvHoliday;

        view = mActivity.getLayoutInflater().inflate(R.layout.dialog_selectwork, null);

        tvNight = view.findViewById(R.id.tv_night);
        tvHoliday = view.findViewById(R.id.tv_holiday);

        // Gives the current choice the #F7F7FA background and the other option white.
        if (mWorkType == 1) {
            tvNight.setBackgroundColor(Color.parseColor("#F7F7FA"));
            tvHoliday.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            tvNight.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvHoliday.setBackgroundColor(Color.parseColor("#F7F7FA"));
        }

        // The dialog is created before the click handlers are attached, so each handler can
        // dismiss it.
        dialog = new AlertDialog.Builder(mActivity).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Night work resets start to the schedule end, clears the end field and turns
                // all-day off with the time row visible, so the user must pick an end time again.
                mWorkType = 1;
                mTvWorkType.setText(R.string.night_work);
                mTvStartTm.setText(mStartTime = mainData.getEndtm());
                mTvStartTm.setTextColor(Color.parseColor("#DADADA"));

                mTvEndTm.setText("");

                mAllDay = 0;
                mIvAllDay.setImageResource(R.drawable.btn_off);
                mLlTime.setVisibility(View.VISIBLE);

                dialog.dismiss();
            }
        });

        tvHoliday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Holiday work fills both fields with the schedule times but leaves the all-day
                // flag, its icon and the time row as they were.
                mWorkType = 2;
                mTvWorkType.setText(R.string.holiday_work);
                mTvStartTm.setText(mStartTime = mainData.getStarttm());
                mTvStartTm.setTextColor(Color.parseColor("#DADADA"));

                mTvEndTm.setText(mEndTime = mainData.getEndtm());
                mTvEndTm.setTextColor(Color.parseColor("#DADADA"));
                dialog.dismiss();
            }
        });

        // The inflated view is attached before show so the two options appear in the dialog.
        dialog.setView(view);
        dialog.show();
    }


    /**
     * 신청한 내역을 서버에 저장
     */
    private void regWorkApr() {
        NetworkClient<Interface.ApplyAprService> networkClient = new NetworkClient<>();
        Interface.ApplyAprService service = networkClient.getJsonClient(Interface.ApplyAprService.class, "https://api.example/android/");

        // The request type is mWorkType (1 or 2); place is sent as null because this form has no
        // place field; only the date and reason are URL-encoded.
        Call<ResultData> call = service.regApplyApr(
                SharedPrefData.getMemberData().getEmpsid(),
                mWorkType, Encoder.urlEncode(mSelectDt), mStartTime, mEndTime, null,
                Encoder.urlEncode(mEditReason.getText().toString())
        );

        retrofit2.Callback<ResultData> callback = new retrofit2.Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {

                Logs.Debug("reg_applyapr.jsp ==> " + response.toString());

                // A null body, which Retrofit gives for unsuccessful statuses, is handled like a
                // network failure.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                // Only a result of 1 means saved; RESULT_OK tells the caller to refresh. Any other
                // result keeps the form open.
                if (response.body().getResult() == 1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.work_sucess), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.work_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                // The form stays open with its inputs intact for another attempt.
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        };
        call.enqueue(callback); // 실제적인 시작
    }

    /**************************************************************************************************
     * 시간설정 다이얼로그 TimePickerDailog
     *************************************************************************************************/
    private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        // Writes the picked time to the field chosen by mStartEnd, with no range check.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);

            Time getTime = new Time(cal.getTimeInMillis());
            String getStrTime = sdfTime.format(getTime);

            if (mStartEnd == 0) {
                mTvStartTm.setText(mStartTime = getStrTime);
                mTvStartTm.setTextColor(Color.BLACK);
            } else {
                mTvEndTm.setText(mEndTime = getStrTime);
                mTvEndTm.setTextColor(Color.BLACK);
            }
        }
    };

    // 시간설정 다이얼로그를 보여준다.
    public void showTimeSetDialog(String startTime) {
        // Needs "HH:mm" with a two-digit hour, e.g. "22:00" opens the picker at hour 22, minute 0.
        int hour = Integer.parseInt(startTime.substring(0, 2));
        int min = Integer.parseInt(startTime.substring(3, 5));

        TimePickerDialog dlg = new TimePickerDialog(mActivity, android.R.style.Theme_Holo_Light_Dialog,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

                        // Only the hour and minute are replaced; the output keeps just "HH:mm", so
                        // the leftover seconds do not show.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);

                        Time getTime = new Time(cal.getTimeInMillis());
                        String getStrTime = sdfTime.format(getTime);

                        // Unlike the outside-work picker, there is no check against the schedule
                        // or between start and end; any pick is accepted as is.
                        if (mStartEnd == 0) {
                            mTvStartTm.setText(mStartTime = getStrTime);
                            mTvStartTm.setTextColor(Color.BLACK);
                        } else {
                            mTvEndTm.setText(mEndTime = getStrTime);
                            mTvEndTm.setTextColor(Color.BLACK);
                        }

                    }
                }, hour, min, false);

        // The window background is set to transparent before the dialog is shown.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.show();
    }
}
