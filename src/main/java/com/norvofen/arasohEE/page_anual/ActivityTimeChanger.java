/*
 * Lets the user adjust a leave period's start time, end date and end time in a dimmed full-screen
 * dialog, then hands the chosen values back to the calling activity. onCreate seeds the fields
 * from intent extras. A missing end date falls back to the start date, and missing times fall back
 * to 00:00. The time pickers and DialogDatePicker then overwrite mSelectStTm, mSelectEdTm and
 * mSelectEnd as the user picks. On save, mOnClick joins these into timestamps, rejects an end
 * before the start, and returns the durations and chosen values in the result intent.
 */
package com.norvofen.arasohEE.page_anual;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Utf8Encoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityTimeChanger extends BaseActivity {
    public String TAG = "ActivityTimeChanger";
    Utf8Encoder utf8;
    ActivityTimeChanger mActivity = this;
    String workerId;
    String optionDay;
    TextView time_change_tv_go;
    TextView time_change_tv_goDate;
    TextView time_change_tv_out;
    TextView time_change_tv_outDate;
    TextView time_change_tv_title;
    Button time_change_ib_save;
    ProgressBar mProgress;
    LinearLayout ll_dialog;
    LinearLayout view;

    String startDate;
    String endDate;
    String commuteId;
    String split = "/";
    String split2 = "-";
    String startTime;
    String endTime;

    String timeSet;
    /**
     * Shared by both time pickers, which set its hour and minute on each pick; its date part stays
     * at the moment the activity was created.
     */
    Calendar calendar = Calendar.getInstance();
    String urlDate;
    String titleDate;
    String pickedEndDate = "";

    /**
     * mSelectStart and mSelectEnd are kept in dotted form (yyyy.MM.dd) for display, while
     * mSelectDt keeps the dashed form it arrives in and serves as the fixed start date; times are
     * HH:mm strings.
     */
    String mSelectDt = "";
    String mSelectStart = "";
    String mSelectEnd = "";
    String mSelectStTm = "";
    String mSelectEdTm = "";
    String mSelectAllStTm = "";
    String mSelectAllEdTm = "";

    Date mAllStTm;
    Date mAllEdTm;
    /**
     * Parses the joined date-time strings on save, so the date part must use dashes; the dotted
     * display forms are converted before parsing.
     */
    SimpleDateFormat mDateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    int m_nDefaultStmt = 0;
    int m_nDefaultEdmt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_time_change);

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.7F;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(p);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Log.d(TAG, "onCreate");

        utf8 = new Utf8Encoder();

        time_change_tv_go = findViewById(R.id.time_change_tv_go);
        time_change_tv_goDate = findViewById(R.id.time_change_tv_goDate);

        time_change_tv_out = findViewById(R.id.time_change_tv_out);
        time_change_tv_outDate = findViewById(R.id.time_change_tv_outDate);
        time_change_tv_title = findViewById(R.id.time_change_tv_title);
        time_change_ib_save = findViewById(R.id.time_change_ib_save);
        ll_dialog = findViewById(R.id.ll_dialog);
        mProgress = findViewById(R.id.web_progress);

        // The start date comes only from mSelectDt and cannot be changed in this dialog; no
        // separate start-date extra is read.
        mSelectDt = getIntent().getStringExtra("mSelectDt");
        mSelectEnd = getIntent().getStringExtra("mSelectEnd");
        mSelectStTm = getIntent().getStringExtra("mSelectStTm");
        mSelectEdTm = getIntent().getStringExtra("mSelectEdTm");

        // A missing end date, sent either as an empty string or as the text "null", defaults to
        // the start date, so a one-day period is assumed.
        if (mSelectEnd.equals("null") || mSelectEnd.equals("")) {
            mSelectEnd = mSelectDt.replaceAll("-", ".");
        } else {
            mSelectEnd = getIntent().getStringExtra("mSelectEnd").replaceAll("-", ".");
        }

        // Missing times default to 00:00, so saving without picking any time on a one-day period
        // yields a zero duration.
        if (mSelectStTm.equals("null") || mSelectStTm.equals("")) {
            mSelectStTm = "00:00";
        }

        if (mSelectEdTm.equals("null") || mSelectEdTm.equals("")) {
            mSelectEdTm = "00:00";
        }
        time_change_tv_go.setText(mSelectStTm);
        time_change_tv_out.setText(mSelectEdTm);
        time_change_tv_goDate.setText(mSelectDt.replaceAll("-", "."));
        time_change_tv_outDate.setText(mSelectEnd);
        // Kept dotted like mSelectEnd; mOnClick turns both back into dashes before parsing.
        mSelectStart = mSelectDt.replaceAll("-", ".");

    }

    /**
     * Builds a year-month title and stores a year-month prefix in urlDate, zero-padding a
     * one-digit month: for a month part of "3", temp becomes "03", the title is the year followed
     * by "년03월", and urlDate is the year followed by "-03-". Any day part is ignored.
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
     * 선택한 날짜가 출근날짜와 같거나 이후이면 1, 이전이면 0
     */
    public Integer compareDate(int c_year, int c_month, int c_day) {
        Log.d(TAG, "$#$#$#$#$#$#$");
        Integer count = 0;
        Calendar call = Calendar.getInstance();

        // Calendar months are 0-based, so the 1-based c_month is shifted down; the same shift is
        // applied to the month of mSelectDt below.
        call.set(c_year, c_month - 1, c_day);

        Calendar nowCall = (Calendar) call.clone(); // 같은 시각으로 날짜만 비교

        nowCall.set(Integer.parseInt(mSelectDt.split("-")[0]), Integer.parseInt(mSelectDt.split("-")[1]) - 1, Integer.parseInt(mSelectDt.split("-")[2]));

        // Both calendars keep the clone's hour, minute, second and millisecond, so a later day
        // compares strictly greater and the same day compares exactly equal.
        if (call.getTimeInMillis() > nowCall.getTimeInMillis()) {
            Log.d(TAG, "출근날짜보다 이후입니다.");
            count = 1;
        } else if (call.getTimeInMillis() == nowCall.getTimeInMillis()) {
            Log.d(TAG, "출근날짜와 동일합니다.");
            count = 1;
        } else {
            count = 0; // 출근날짜보다 이전
        }

        return count;
    }

    int cyear;
    int cmonth;
    int cday;

    /**
     * Opens a date picker seeded with the current end date; a picked day on or after the start
     * date is stored dotted in mSelectEnd and shown, and an earlier day only triggers a toast.
     */
    private void DialogDatePicker() {
        // mSelectEnd may be dotted from onCreate or an earlier pick, so dots become dashes before
        // it is split into year, month and day. If the dialog is cancelled it stays dashed, which
        // saving handles because it replaces dots anyway.
        mSelectEnd = mSelectEnd.replace(".", "-");
        cyear = Integer.parseInt(mSelectEnd.split("-")[0]);
        cmonth = Integer.parseInt(mSelectEnd.split("-")[1]);
        cday = Integer.parseInt(mSelectEnd.split("-")[2]);


        // The dialog takes a 0-based month, hence cmonth - 1.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker reports a 0-based month while compareDate expects a 1-based
                        // one, hence month + 1.
                        if (compareDate(year, month + 1, day) != 0) {
                            pickedEndDate = year + "." + AppHelper.setTimeZero(month + 1) + "." + AppHelper.setTimeZero(day);
                            mSelectEnd = pickedEndDate;
                            time_change_tv_outDate.setText(pickedEndDate);
                        } else {
                            Toast.makeText(getApplicationContext(), "퇴근날짜를 확인하세요.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                cyear, cmonth - 1, cday);

        // Hides the calendar view so only the spinner fields of the Holo dialog theme are shown.
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        datePickerDialog.show();
    }

    /**
     * Dispatches clicks by view id for the save button, the start-time label, the end-date label
     * and the end-time label.
     */
    public void mOnClick(View v) throws ParseException {
        switch (v.getId()) {
            case R.id.time_change_ib_save:
                if (time_change_tv_go.getText().toString().equals("0") || time_change_tv_out.getText().toString().equals("") || time_change_tv_outDate.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "모든 양식을 입력하세요.", Toast.LENGTH_LONG).show();
                } else {
                    // Joins date and time into one string for each end, then turns dots into
                    // dashes so mDateFm can parse them; a value it cannot parse throws
                    // ParseException out of mOnClick.
                    mSelectAllStTm = mSelectStart + " " + mSelectStTm;
                    mSelectAllEdTm = mSelectEnd + " " + mSelectEdTm;

                    mSelectAllStTm = mSelectAllStTm.replace(".", "-");
                    mSelectAllEdTm = mSelectAllEdTm.replace(".", "-");

                    mAllStTm = mDateFm.parse(mSelectAllStTm);
                    mAllEdTm = mDateFm.parse(mSelectAllEdTm);

                    // All three durations are truncated, not rounded. Example: start 09:00 and end
                    // 18:30 on the same day give diffMin 570, diffTime 9 and diffother 570 % 60 =
                    // 30; an end one day later at 09:00 gives diffMin 1440 and diffTime 24.
                    long diffSec = (mAllEdTm.getTime() - mAllStTm.getTime()) / 1000;
                    long diffMin = (mAllEdTm.getTime() - mAllStTm.getTime()) / (60 * 1000);
                    long diffTime = (mAllEdTm.getTime() - mAllStTm.getTime()) / (60 * 60 * 1000);
                    long diffother = diffMin % 60;

                    Log.d(TAG, "테스트 초 : " + diffSec);
                    Log.d(TAG, "테스트 분 : " + diffMin);
                    Log.d(TAG, "테스트 시간 : " + diffTime);
                    Log.d(TAG, "테스트 입니다1: " + mSelectStart);
                    Log.d(TAG, "테스트 입니다2: " + mSelectEnd);

                    // A negative difference means the end lies before the start, for instance an
                    // earlier end time on the same day; no result is set and the dialog stays
                    // open.
                    if (diffSec < 0) {
                        Toast.makeText(getApplicationContext(), "퇴근 시간을 확인해주세요.", Toast.LENGTH_LONG).show();
                    } else {
                        // The result intent carries every duration as a string, both dates dashed,
                        // and mSelectDt unchanged under aprdt.
                        Intent i = new Intent(mActivity, AnualAprActivity.class);
                        i.putExtra("diffHor", String.valueOf(diffTime));
                        i.putExtra("mSelectStTm", String.valueOf(mSelectStTm));
                        i.putExtra("mSelectEdTm", String.valueOf(mSelectEdTm));
                        i.putExtra("mSelectStart", String.valueOf(mSelectStart).replace(".", "-"));
                        i.putExtra("mSelectEnd", String.valueOf(mSelectEnd).replace(".", "-"));
                        i.putExtra("diffother", String.valueOf(diffother));
                        i.putExtra("diffMin", String.valueOf(diffMin));
                        i.putExtra("aprdt", mSelectDt);

                        // RESULT_OK with this intent hands the values to the activity that started
                        // this one for a result.
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
                break;
            case R.id.time_change_tv_go:

                Log.d(TAG, "time_change_tv_go");

                // The start-time picker always opens at 09:00 in 12-hour display, regardless of
                // the current start time; confirming overwrites mSelectStTm and the label.
                TimePickerDialog mTimePicker = new TimePickerDialog(mActivity,
                        android.R.style.Theme_Holo_Light_Dialog,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                selHour = hourOfDay;
                                selMin = minute;

                                // The shared calendar is updated here, but the saved values come
                                // only from mSelectStTm and mSelectEdTm.
                                calendar.set(Calendar.HOUR_OF_DAY, selHour);
                                calendar.set(Calendar.MINUTE, selMin);

                                startTime = AppHelper.setTimeZero(selHour) + ":" + AppHelper.setTimeZero(selMin);
                                mSelectStTm = startTime;

                                time_change_tv_go.setText(startTime);
                            }
                        }, 9, 0, false);
                mTimePicker.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                mTimePicker.show();

                break;
            // The end date is picked through DialogDatePicker, which refuses days before the start
            // date.
            case R.id.time_change_tv_outDate:
                DialogDatePicker();

                break;
            case R.id.time_change_tv_out:
                Log.d(TAG, "time_change_tv_out");

                // The end-time picker opens at 18:00, and only when the start-time label does not
                // read "0"; otherwise a toast asks for the start time first.
                if (time_change_tv_go.getText().toString().equals("0")) {
                    Toast.makeText(getApplicationContext(), "출근시간이 등록되지 않았습니다.", Toast.LENGTH_LONG).show();
                } else {
                    TimePickerDialog mTimePicker1 = new TimePickerDialog(mActivity,
                            android.R.style.Theme_Holo_Light_Dialog,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay,
                                                      int minute) {
                                    selHour = hourOfDay;
                                    selMin = minute;

                                    calendar.set(Calendar.HOUR_OF_DAY, selHour);
                                    calendar.set(Calendar.MINUTE, selMin);

                                    endTime = AppHelper.setTimeZero(selHour) + ":" + AppHelper.setTimeZero(selMin);
                                    mSelectEdTm = endTime;

                                    time_change_tv_out.setText(endTime);
                                }
                            }, 18, 0, false);
                    mTimePicker1.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    mTimePicker1.show();

                    break;
                }
            default:
                break;
        }
    }

    /**
     * Last hour and minute chosen in either time picker, overwritten on each pick and read only
     * inside the listeners that set them.
     */
    int selHour;
    int selMin;
}
