/*
 * Lets an employee file an outside-work request for one chosen date, with the place, the reason
 * and either the day's scheduled hours or a custom time range. onCreate reads the stored schedule
 * and the "aprdt" date extra. The schedule's start and end decide whether all-day mode is allowed
 * and set the limits checked in the time picker. mOnClick routes layout clicks: the all-day
 * toggle, the two time fields, back and submit. The time fields and submit share state through
 * mStartTime/mEndTime, mStartEnd and mSchdl. regTripApr posts the request asynchronously and
 * closes the screen with RESULT_OK only when the server result is 1.
 */
package com.norvofen.arasohEE.page_apply;

import android.app.Activity;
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

public class TripAprActivity extends BaseActivity {

    /**
     * Kept so the anonymous listeners and callbacks below can pass the activity as a Context,
     * where `this` would be the listener itself.
     */
    TripAprActivity mActivity = this;

    private MainData mainData = null;
    /**
     * Parsed from the same schedule strings as mStartTime/mEndTime; the picker compares against
     * them only when mSchdl is 1.
     */
    private Time mMainStartTm, mMainEndTm;

    private String mSelectDt = null;
    /**
     * The "HH:mm" strings actually sent to the server; the picker and the all-day toggle update
     * them together with the matching TextViews.
     */
    private String mStartTime, mEndTime;

    private TextView mTvStartTm, mTvEndTm;
    private LinearLayout mLlTime;
    private ImageView mIvAllDay;
    private EditText mEditPlace, mEditReason;

    private int mAllDay = 1;  // All day / 0:사용자설정,  1:전체시간, default => 전체시간
    /**
     * Tells the shared picker listener which field to write: 0 for start, 1 for end; set just
     * before the dialog is shown.
     */
    private int mStartEnd = 0;
    /**
     * 1 when a schedule is registered, 0 when the server sent 00:00 for both ends; it gates
     * all-day mode, the time check on submit and the range checks in the picker.
     */
    private int mSchdl = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tripapr);

        // 시슨 가져오기(시작, 종료시간)
        mainData = SharedPrefData.getMainData();
        // Precondition: stored main data exists and its times are "HH:mm" strings, since
        // showTimeSetDialog later slices them by position.
        mStartTime = mainData.getStarttm();
        mEndTime = mainData.getEndtm();
        mMainStartTm = AppHelper.getStrToTime(mainData.getStarttm());
        mMainEndTm = AppHelper.getStrToTime(mainData.getEndtm());

        // 선택날짜 가져오기
        mSelectDt = getIntent().getStringExtra("aprdt");
        // The caller must pass the "aprdt" extra; its dashes become dots for the heading and the
        // raw value is what regTripApr encodes and sends.
        String topDate = String.format(getString(R.string.selectdt_value), mSelectDt.replaceAll("-", "."), StringHelper.getKorDateDay(mSelectDt));
        ((TextView) findViewById(R.id.tv_selectdt)).setText(topDate);

        mTvStartTm = findViewById(R.id.tv_starttm);
        mTvEndTm = findViewById(R.id.tv_endtm);
        mLlTime = findViewById(R.id.ll_time);
        mIvAllDay = findViewById(R.id.iv_allday);
        mEditPlace = findViewById(R.id.edit_place);
        mEditReason = findViewById(R.id.edit_reason);

        Logs.Debug("mStartTime ==================> " + mStartTime);

        // 00:00 ~ 00:00 로 수신이 되면 => 시슨 스케줄 등록이 되지 않은 상황 일때
        if (mStartTime.equals("00:00") && mEndTime.equals("00:00")) {
            mSchdl = 0;         // 시슨 스케줄이 등록이 되지 않았음.
            mAllDay = 0;        // 사용자 설정

            // The time fields are left empty here, so the submit check forces the user to pick
            // both times before the request can go out.
            mIvAllDay.setImageResource(R.drawable.btn_off);
            mLlTime.setVisibility(View.VISIBLE);
        } else {                // 시간이 정상 으로 왔을때
            // All-day stays at its default 1, and the fields show the schedule times that will be
            // sent unless the user switches to custom times.
            mTvStartTm.setText(mainData.getStarttm());
            mTvEndTm.setText(mainData.getEndtm());
        }
    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.btn_tripapr: {  // 외근신청
                // The checks run in this order and only the first failing one shows a toast;
                // nothing is sent until all pass.
                if (mEditPlace.getText().length() == 0) {
                    Toast.makeText(mActivity, getResources().getString(R.string.trip_place_hint), Toast.LENGTH_SHORT).show();

                } else if (mSchdl == 0 && (mTvStartTm.getText().length() == 0 || mTvEndTm.getText().length() == 0)) {
                    Toast.makeText(mActivity, getResources().getString(R.string.input_time_msg), Toast.LENGTH_SHORT).show();

                } else if (mEditReason.getText().length() == 0) {
                    Toast.makeText(mActivity, getResources().getString(R.string.trip_reason_hint), Toast.LENGTH_SHORT).show();

                } else {
                    regTripApr();
                }
            }
            break;

            case R.id.iv_allday: { //  All day 버튼: 스케줄 등록이 되지 않았으면 전체시간 선택 되지 않도록
                if (mSchdl == 0) {
                    Toast.makeText(mActivity, getResources().getString(R.string.schdl_allday_msg), Toast.LENGTH_SHORT).show();

                } else if (mAllDay == 1) {
                    // Switching to custom times keeps the current values, so the user edits
                    // starting from the schedule times.
                    mAllDay = 0;
                    mIvAllDay.setImageResource(R.drawable.btn_off);
                    mLlTime.setVisibility(View.VISIBLE);

                } else {
                    // Switching back to all-day drops any custom picks and restores the schedule
                    // times in both the fields and the request strings.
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


            case R.id.tv_starttm: { // 시작시간
                // Must be set before the dialog opens, because the listener reads it only when the
                // user confirms a time.
                mStartEnd = 0;
                // The picker always opens at the schedule start, not at the last value picked.
                showTimeSetDialog(mainData.getStarttm());
            }
            break;

            case R.id.tv_endtm: {   // 종료시간
                mStartEnd = 1;
                showTimeSetDialog(mainData.getEndtm());
            }
            break;
        }
    }

    /**
     * 신청한 내역을 서버에 저장
     */
    private void regTripApr() {
        NetworkClient<Interface.ApplyAprService> networkClient = new NetworkClient<>();
        Interface.ApplyAprService service = networkClient.getJsonClient(Interface.ApplyAprService.class, "https://api.example/android/");

        // The arguments are the employee id, type 0 for this screen (WorkAprActivity sends 1 or 2
        // through the same call), the encoded date, the raw times and the encoded place and
        // reason.
        Call<ResultData> call = service.regApplyApr(
                SharedPrefData.getMemberData().getEmpsid(),
                0,
                Encoder.urlEncode(mSelectDt), mStartTime, mEndTime,
                Encoder.urlEncode(mEditPlace.getText().toString()),
                Encoder.urlEncode(mEditReason.getText().toString())
        );

        retrofit2.Callback<ResultData> callback = new retrofit2.Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {

                Logs.Debug("reg_applyapr.jsp ==> " + response.toString());

                // Retrofit gives a null body for unsuccessful HTTP statuses; this routes that case
                // to onFailure so the user sees the same network toast.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                // Only a result of 1 counts as saved; RESULT_OK lets the calling screen know it
                // should refresh. Any other value keeps the form open for another try.
                if (response.body().getResult() == 1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.trip_sucess), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.trip_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                // The screen stays open with its inputs intact, so the user can submit again.
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        };
        call.enqueue(callback); // 실제적인 시작
    }

    /**************************************************************************************************
     * 시간설정 다이얼로그 TimePickerDailog
     *************************************************************************************************/
    private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        // Applies the same rules as the listener built in showTimeSetDialog, except that the
        // seconds are not cleared before the range check.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);

            Time getTime = new Time(cal.getTimeInMillis());
            String getStrTime = sdfTime.format(getTime);

            if (mSchdl == 0) {
                if (mStartEnd == 0) {
                    mTvStartTm.setText(mStartTime = getStrTime);
                    mTvStartTm.setTextColor(Color.BLACK);

                } else {
                    mTvEndTm.setText(mEndTime = getStrTime);
                    mTvEndTm.setTextColor(Color.BLACK);
                }

            } else {
                if (mStartEnd == 0) {
                    if (getTime.before(mMainStartTm)) {
                        Toast.makeText(mActivity, getResources().getString(R.string.starttm_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        mTvStartTm.setText(mStartTime = getStrTime);
                        mTvStartTm.setTextColor(Color.BLACK);
                    }

                } else {
                    if (getTime.after(mMainEndTm)) {
                        Toast.makeText(mActivity, getResources().getString(R.string.endtm_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        mTvEndTm.setText(mEndTime = getStrTime);
                        mTvEndTm.setTextColor(Color.BLACK);
                    }
                }
            }
        }
    };

    // 시간설정 다이얼로그를 보여준다.
    public void showTimeSetDialog(String startTime) {
        // Expects a two-digit hour and minute at fixed positions, e.g. "18:30" gives hour 18 and
        // minute 30.
        int hour = Integer.parseInt(startTime.substring(0, 2));
        int min = Integer.parseInt(startTime.substring(3, 5));

        // The final false shows a 12-hour AM/PM picker, while the listener still receives 0–23
        // hours and formats them with HH.
        TimePickerDialog dlg = new TimePickerDialog(mActivity, android.R.style.Theme_Holo_Light_Dialog,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

                        // The Calendar keeps today's date; hour and minute are replaced and the
                        // seconds cleared, as in mMainStartTm/mMainEndTm, before the comparison.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        Time getTime = new Time(cal.getTimeInMillis());
                        // For example, a pick of 1:05 PM arrives as hourOfDay 13 and minute 5 and
                        // becomes "13:05".
                        String getStrTime = sdfTime.format(getTime);

                        // Without a schedule there are no limits, and any picked time is written
                        // straight to the chosen field.
                        if (mSchdl == 0) {
                            if (mStartEnd == 0) {
                                mTvStartTm.setText(mStartTime = getStrTime);
                                mTvStartTm.setTextColor(Color.BLACK);

                            } else {
                                mTvEndTm.setText(mEndTime = getStrTime);
                                mTvEndTm.setTextColor(Color.BLACK);
                            }

                        } else {
                            if (mStartEnd == 0) {
                                // For a schedule of 09:00–18:00, a start of 08:30 is rejected with
                                // a toast, while 09:00 is not before the limit and is accepted.
                                if (getTime.before(mMainStartTm)) {
                                    Toast.makeText(mActivity, getResources().getString(R.string.starttm_msg), Toast.LENGTH_SHORT).show();
                                } else {
                                    mTvStartTm.setText(mStartTime = getStrTime);
                                    mTvStartTm.setTextColor(Color.BLACK);
                                }

                            } else {
                                // An end of 18:30 falls after 18:00 and is rejected. A rejected
                                // pick leaves both the field and mStartTime/mEndTime at their
                                // previous values.
                                if (getTime.after(mMainEndTm)) {
                                    Toast.makeText(mActivity, getResources().getString(R.string.endtm_msg), Toast.LENGTH_SHORT).show();
                                } else {
                                    mTvEndTm.setText(mEndTime = getStrTime);
                                    mTvEndTm.setTextColor(Color.BLACK);
                                }
                            }
                        }
                    }
                }, hour, min, false);

        // The window background is set to transparent before the dialog is shown.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.show();
    }
}
