/*
 * Collects an annual-leave request for one date and hands it to a submission screen. onCreate
 * fills the date, time range and duration from the launching intent, falling back to the workday
 * start and end from the main data when no times were passed. mOnClick opens a leave-type picker,
 * a time-range changer, the submission screen (each started for a result), or an hours-and-minutes
 * dialog. onActivityResult and the dialog write their results back into shared fields that the
 * submit branch later reads. A successful submission is passed back to the caller and the activity
 * closes.
 */
package com.norvofen.arasohEE.page_anual;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.StringHelper;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AnualAprActivity extends BaseActivity {

    /**
     * Kept as an explicit Context so anonymous listeners and the inner dialog can build intents,
     * toasts and dialogs, since `this` inside them would be the listener.
     */
    AnualAprActivity mActivity = this;

    private EditText mEditReason;
    private TextView mTvAnualType, mTvStartTm, mTvEndTm, mTvDdctn, mTvHalf, tv_hour, tv_min;
    private ImageView mIvAllDay;
    private LinearLayout mLlTime, mLlHalf;

    private MainData mainData = null;

    /**
     * These strings come from intent extras, so they are null until either onCreate's fallback or
     * a time-changer result fills them.
     */
    private String mSelectDt = null;
    private String mSelectStart = "";
    private String mSelectEnd = "";
    private String mSelectStTm = "";
    private String mSelectEdTm = "";
    /**
     * diffHor holds whole hours and diffother the remaining minutes, both for display; diffMin is
     * what the submission screen receives, and after the duration dialog it holds the total in
     * minutes.
     */
    private String diffHor = "";
    private String diffMin = "";
    private String diffother = "";

    /**
     * Index into R.array.anualapr_type; it stays 0 until the type picker returns, and it decides
     * both the time validation on submit and the deduction flag.
     */
    private int mAnualType = 0;
    private int mAllDay = 1;
    private int mAnualDdctn2 = 0;
    private int mAnualddctn3 = 0;

    private String mStartTime, mEndTime;

    private Time mMainStartTm, mMainEndTm;

    /**
     * Chooses which field a picked time updates: 0 writes the start, any other value writes the
     * end.
     */
    private int mStartEnd = 0;
    private LinearLayout lv_gettime;

    private int mDdctn = 1;         // 1 : 차감,  0 : 미차감

    /**
     * Request codes that let onActivityResult tell the type picker, the submission screen and the
     * time changer apart.
     */
    final int SELECT_ANUAL_RESULT = 1;
    final int REG_ANUAL_RESULT = 2;
    final int CHANGE_TIME_RESULT = 3;


    /**
     * With 0, submitting requires both times for every leave type, and picked times are not
     * checked against the workday bounds.
     */
    private int mSchdl = 1;         // 1 : 반차 및 연차 사용  0 : 시간 선택

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anualapr);

        // The workday start and end are kept twice: as strings for display defaults and as Time
        // values used as bounds by the time pickers.
        mainData = SharedPrefData.getMainData();
        mAnualDdctn2 = mainData.getAnualddctn2();
        mAnualddctn3 = mainData.getAnualddctn3();


        mStartTime = mainData.getStarttm();
        mEndTime = mainData.getEndtm();
        mMainStartTm = AppHelper.getStrToTime(mainData.getStarttm());
        mMainEndTm = AppHelper.getStrToTime(mainData.getEndtm());
        // The date is required: it is used right away with replaceAll, so a missing "aprdt" extra
        // throws a NullPointerException; a value like "yyyy-MM-dd" is shown as "yyyy.MM.dd".
        mSelectDt = getIntent().getStringExtra("aprdt");

        diffHor = getIntent().getStringExtra("diffHor");
        diffMin = getIntent().getStringExtra("diffMin");
        diffother = getIntent().getStringExtra("diffother");
        mSelectStTm = getIntent().getStringExtra("mSelectStTm");
        mSelectEdTm = getIntent().getStringExtra("mSelectEdTm");

        mSelectStart = getIntent().getStringExtra("mSelectStart");
        mSelectEnd = getIntent().getStringExtra("mSelectEnd");

        ((TextView) findViewById(R.id.tv_selectdt))
                .setText(String.format(getString(R.string.selectdt_value), mSelectDt.replaceAll("-", "."),
                        StringHelper.getKorDateDay(mSelectDt)));

        mTvAnualType = findViewById(R.id.tv_anualtype);
        mTvStartTm = findViewById(R.id.tv_starttm);
        mTvEndTm = findViewById(R.id.tv_endtm);
        mTvDdctn = findViewById(R.id.tv_ddctn);
        mTvHalf = findViewById(R.id.tv_half);
        mLlTime = findViewById(R.id.ll_time);
        mLlHalf = findViewById(R.id.ll_half);
        mIvAllDay = findViewById(R.id.iv_allday);
        mEditReason = findViewById(R.id.edit_reason);
        tv_hour = findViewById(R.id.tv_hour);
        tv_min = findViewById(R.id.tv_min);
        lv_gettime = findViewById(R.id.lv_gettime);

        // If either time is missing, the range collapses to the selected day with workday times
        // and zero duration. This also keeps the parseInt calls below from receiving null. Callers
        // that pass both times must therefore also pass diffHor and diffother.
        if (mSelectStTm == null || mSelectEdTm == null) {
            mSelectStart = mSelectEnd = mSelectDt;
            mSelectStTm = mStartTime;
            mSelectEdTm = mEndTime;
            diffHor = "0";
            diffother = "0";
            diffMin = "0";
            // Both workday bounds being "00:00" switches the screen to free time selection and
            // shows the all-day toggle as off.
            if (mSelectStTm.equals("00:00") && mEndTime.equals("00:00")) {

                mSchdl = 0;
                mAllDay = 0;
                mIvAllDay.setImageResource(R.drawable.btn_off);
            }
        }

        mTvStartTm.setText(mSelectStTm);
        mTvEndTm.setText(mSelectEdTm);
        tv_hour.setText(diffHor);
        tv_min.setText(diffother);
        // These seed the number pickers the next time the duration dialog opens.
        nAnual_hour = Integer.parseInt(diffHor);
        nAnual_minute = Integer.parseInt(diffother);


    }

    public void mOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_anualapr:

                // Checks run in order (times, then reason), and the first failure shows a toast
                // and returns without launching anything.
                if(mSchdl == 0){
                    if (mTvStartTm.getText().length() == 0 || mTvEndTm.getText().length() == 0) {
                        Toast.makeText(mActivity, R.string.input_time_msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                if (mSchdl == 1) {


                    // Under mSchdl 1 only types 3 and 4 require explicit times; the other types go
                    // through without this check.
                    if (mAnualType == 3 || mAnualType == 4) {
                        if (mTvStartTm.getText().length() == 0 || mTvEndTm.getText().length() == 0) {
                            Toast.makeText(mActivity, getResources().getString(R.string.input_time_msg), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                if (mEditReason.getText().length() == 0) {
                    Toast.makeText(mActivity, getResources().getString(R.string.anual_reason_hint), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The times sent are the text currently shown, not mSelectStTm/mSelectEdTm, so
                // values set by a time picker are the ones submitted.
                Intent regIntent = new Intent(mActivity, ActivityTimeCheck.class);
                regIntent.putExtra("mAnualType", mAnualType);
                regIntent.putExtra("mSelectDt", String.valueOf(mSelectDt));
                regIntent.putExtra("mSelectStTm", String.valueOf(mTvStartTm.getText()));
                regIntent.putExtra("mSelectEdTm", String.valueOf(mTvEndTm.getText()));
                regIntent.putExtra("mDdctn", mDdctn);
                regIntent.putExtra("mEditReason", String.valueOf(mEditReason.getText()));
                regIntent.putExtra("mSelectStart", String.valueOf(mSelectStart));
                regIntent.putExtra("mSelectEnd", String.valueOf(mSelectEnd));
                regIntent.putExtra("diffMin", diffMin);
                startActivityForResult(regIntent, REG_ANUAL_RESULT);
                break;

            case R.id.ll_select_anual:
                Intent intent = new Intent(mActivity, SelectAnualActivity.class);
                // The current type is passed along with the request; the picker's answer comes
                // back under "type".
                intent.putExtra("type", mAnualType);
                startActivityForResult(intent, SELECT_ANUAL_RESULT);
                break;
            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_starttm:
            case R.id.tv_endtm:
                // Both time views open the same changer, which receives the stored range rather
                // than the displayed text.
                Intent transintent = new Intent(mActivity, ActivityTimeChanger.class);
                transintent.putExtra("mSelectDt", mSelectDt);
                transintent.putExtra("mSelectStart", String.valueOf(mSelectStart));
                transintent.putExtra("mSelectEnd", String.valueOf(mSelectEnd));
                transintent.putExtra("mSelectStTm", String.valueOf(mSelectStTm));
                transintent.putExtra("mSelectEdTm", String.valueOf(mSelectEdTm));
                startActivityForResult(transintent, CHANGE_TIME_RESULT);

                break;
            case  R.id.lv_gettime:
                // Because the dialog is an inner class, its confirm button writes straight into
                // this activity's duration fields and views.
                AnualtimeDialog dialog = new AnualtimeDialog(mActivity);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                break;
        }
    }



    /**
     * Turns the picked hour and minute into "HH:mm". Under mSchdl 1, a start earlier than the
     * workday start or an end later than the workday end is rejected with a toast, and the field
     * keeps its old value.
     */
    private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
            // Only hour and minute are replaced, so the Time also carries the current date and
            // seconds; the "HH:mm" format drops them for display.
            Calendar currentTime = Calendar.getInstance();
            currentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            currentTime.set(Calendar.MINUTE, minute);
            Time time = new Time(currentTime.getTimeInMillis());
            String pickedTime = sdfTime.format(time);

            if (mSchdl == 0) {
                if (mStartEnd == 0) {
                    mStartTime = pickedTime;
                    mTvStartTm.setText(pickedTime);
                    mTvStartTm.setTextColor(Color.BLACK);
                } else {
                    mEndTime = pickedTime;
                    mTvEndTm.setText(pickedTime);
                    mTvEndTm.setTextColor(Color.BLACK);
                }
            } else {
                if (mStartEnd == 0) {
                    if (time.before(mMainStartTm)) {
                        Toast.makeText(mActivity, getResources().getString(R.string.starttm_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        mStartTime = pickedTime;
                        mTvStartTm.setText(pickedTime);
                        mTvStartTm.setTextColor(Color.BLACK);
                    }
                } else {
                    if (time.after(mMainEndTm)) {
                        Toast.makeText(mActivity, getResources().getString(R.string.endtm_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        mEndTime = pickedTime;
                        mTvEndTm.setText(pickedTime);
                        mTvEndTm.setTextColor(Color.BLACK);
                    }
                }
            }
        }
    };

    /**
     * Expects "HH:mm": for example "09:30" opens the picker at hour 9, minute 30. The picker runs
     * in 12-hour mode and applies the same bounds rules as timeListener.
     */
    public void showTimeSetDialog(String time) {
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(3, 5));

        TimePickerDialog timePickerDialog = new TimePickerDialog(mActivity, android.R.style.Theme_Holo_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
                Calendar currentTime = Calendar.getInstance();
                currentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                currentTime.set(Calendar.MINUTE, minute);
                Time time = new Time(currentTime.getTimeInMillis());
                String pickedTime = sdfTime.format(time);

                if (mSchdl == 0) {
                    if (mStartEnd == 0) {
                        mStartTime = pickedTime;
                        mTvStartTm.setText(pickedTime);
                        mTvStartTm.setTextColor(Color.BLACK);
                    } else {
                        mEndTime = pickedTime;
                        mTvEndTm.setText(pickedTime);
                        mTvEndTm.setTextColor(Color.BLACK);
                    }
                } else {
                    if (mStartEnd == 0) {
                        if (time.before(mMainStartTm)) {
                            Toast.makeText(mActivity, getResources().getString(R.string.starttm_msg), Toast.LENGTH_SHORT).show();
                        } else {
                            mStartTime = pickedTime;
                            mTvStartTm.setText(pickedTime);
                            mTvStartTm.setTextColor(Color.BLACK);
                        }
                    } else {
                        if (time.after(mMainEndTm)) {
                            Toast.makeText(mActivity, getResources().getString(R.string.endtm_msg), Toast.LENGTH_SHORT).show();
                        } else {
                            mEndTime = pickedTime;
                            mTvEndTm.setText(pickedTime);
                            mTvEndTm.setTextColor(Color.BLACK);
                        }
                    }
                }
            }


        }, hour, minute, false);
        // The transparent window background removes the default dialog frame around the themed
        // picker.
        timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timePickerDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_ANUAL_RESULT) {
            if (resultCode == RESULT_OK) {
                // A new type resets both time views under mSchdl 1 to the workday bounds, shown in
                // grey to mark them as defaults; picking or changing a time later turns them
                // black.
                if (mSchdl == 1) {
                    mStartTime = mainData.getStarttm();
                    mTvStartTm.setText(mStartTime);
                    mTvStartTm.setTextColor(Color.parseColor("#DADADA"));

                    mEndTime = mainData.getEndtm();
                    mTvEndTm.setText(mEndTime);
                    mTvEndTm.setTextColor(Color.parseColor("#DADADA"));
                }
                // The returned type indexes the string array directly, so it must be within that
                // array's range.
                mAnualType = data.getIntExtra("type", 0);
                String[] anualTypes = getResources().getStringArray(R.array.anualapr_type);
                mTvAnualType.setText(anualTypes[mAnualType]);

                // Types 0, 1, 2 and 5 always deduct. Type 3 deducts only when anualddctn2 is 1,
                // and type 4 only when anualddctn3 is 1. For example, type 4 with anualddctn3 = 0
                // is marked not deducted, and mDdctn 0 is sent on submit.
                if (mAnualType == 0 || mAnualType == 1 || mAnualType == 2 || mAnualType == 5 ||
                        (mAnualType == 3 && mAnualDdctn2 == 1) ||
                        (mAnualType == 4 && mAnualddctn3 == 1)) {
                    mDdctn = 1;
                    mTvDdctn.setText(R.string.deduct);
                } else {
                    mDdctn = 0;
                    mTvDdctn.setText(R.string.not_deduct);
                }
            }
        } else if (requestCode == REG_ANUAL_RESULT) {
            if (resultCode == RESULT_OK) {
                // Passes the successful submission back to this screen's caller before closing.
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == CHANGE_TIME_RESULT) {
            if (resultCode == RESULT_OK) {
                // The changer's result replaces the whole range and duration. diffHor and
                // diffother must be present, since they are parsed as integers below.
                mSelectDt = data.getStringExtra("aprdt");
                diffHor = data.getStringExtra("diffHor");
                diffMin = data.getStringExtra("diffMin");
                diffother = data.getStringExtra("diffother");
                mSelectStTm = data.getStringExtra("mSelectStTm");
                mSelectEdTm = data.getStringExtra("mSelectEdTm");
                mSelectStart = data.getStringExtra("mSelectStart");
                mSelectEnd = data.getStringExtra("mSelectEnd");

                mTvStartTm.setText(mSelectStTm);
                mTvEndTm.setText(mSelectEdTm);

                mTvStartTm.setTextColor(Color.BLACK);
                mTvEndTm.setTextColor(Color.BLACK);

                tv_hour.setText(diffHor);
                tv_min.setText(diffother);
                nAnual_hour = Integer.parseInt(diffHor);
                nAnual_minute = Integer.parseInt(diffother);
            }
        }
    }

    /**
     * Last confirmed duration, shared by onCreate, the time-changer result and the duration
     * dialog, which reads it as its starting values and overwrites it on confirm.
     */
    int nAnual_hour;
    int nAnual_minute;

    /**
     * Lets the user type a leave duration as hours and minutes with two number pickers.
     */
    public class AnualtimeDialog extends Dialog {
        TextView cancel, confirm;
        NumberPicker anual_hour, anual_minute;

        public AnualtimeDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_anualtime);

            cancel = findViewById(R.id.cancel);
            confirm = findViewById(R.id.confirm);

            anual_hour = findViewById(R.id.anual_hour);
            anual_minute = findViewById(R.id.anual_minute);

            // Hours range up to 1000 and minutes up to 59, and the pickers open on the last
            // confirmed duration.
            anual_hour.setMaxValue(1000);
            anual_minute.setMaxValue(59);
            anual_hour.setValue(nAnual_hour);
            anual_minute.setValue(nAnual_minute);
            // Stops the hour wheel at its ends instead of wrapping from 1000 back to 0; the minute
            // wheel keeps its default wrapping.
            anual_hour.setWrapSelectorWheel(false);

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nAnual_hour = anual_hour.getValue();
                    nAnual_minute = anual_minute.getValue();
                    tv_hour.setText(String.valueOf(nAnual_hour));
                    tv_min.setText(String.valueOf(nAnual_minute));
                    // For example, 2 hours 15 minutes shows "2" and "15" but stores diffMin as
                    // "135", the total minutes sent on submit.
                    diffMin = String.valueOf(nAnual_hour*60+nAnual_minute);
                    dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes without touching nAnual_hour, nAnual_minute or diffMin, so the
                    // previous duration stays in effect.
                    dismiss();
                }
            });
        }
    }
}
