/*
 * Lets the user review a batch of chosen dates as leave rows and submit them together. Each date
 * becomes an AnualAprSub row, sorted by date, that starts as type 0 with deduction on and the main
 * data's work hours, or 09:00–18:00 when both are "00:00". Tapping a row opens
 * SelectAnualActivity, and its result rewrites that row's type, deduction flag and times and moves
 * the hour total by four hours for half-day changes. The time dialog can override the hour and
 * minute totals. On submit, the rows are serialized to JSON and passed with the reason to
 * ActivityTimeCheck, and an OK result from it closes this screen with RESULT_OK.
 */
package com.norvofen.arasohEE.page_anual;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.AnualAprSub;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnualAprBatchActivity extends BaseActivity {
    /****************************************Variable****************************************/

    AnualAprBatchActivity mActivity = this;

    //데이터 구조
    private MainData mainData = null;

    //리싸이클러뷰1
    private RecyclerView mRecyclerView;
    /**
     * Shares mDataSet as its list, so changes made in onActivityResult show up after
     * notifyDataSetChanged.
     */
    private RecyclerViewAdapter mAdapter;
    private ArrayList<AnualAprSub> mDataSet = new ArrayList<>();
    /**
     * Dates received from the caller, expected as "yyyy-MM-dd" strings because DateCompare parses
     * that pattern.
     */
    private ArrayList<String> mSelectDates = new ArrayList<>();

    private EditText mEditReason;
    private TextView tv_hour, tv_min;
    private LinearLayout lv_gettime;

    /**
     * Index of the row whose type is being chosen, set in onSelectAnual and read when
     * SELECT_ANUAL_RESULT returns.
     */
    private int mPosition = 0;
    /**
     * Sent unchanged to the confirmation screen and the service call; no code here assigns it
     * after its initial 0.
     */
    private int mAnualDiff = 0;
    private int m_nTime = 0;

    /**
     * JSON of all rows, rebuilt by setAnualJsonData just before each submit.
     */
    private String mAnualJson = null;

    /**
     * Request codes that onActivityResult uses to tell the row-type selection result from the
     * confirmation result.
     */
    final int SELECT_ANUAL_RESULT = 1;
    final int REG_ANUAL_BATCH = 2;

    /****************************************OnCreate****************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anualaprbatch);

        mainData = SharedPrefData.getMainData();
        mEditReason = findViewById(R.id.edit_reason);
        tv_hour = findViewById(R.id.tv_hour);
        tv_min = findViewById(R.id.tv_min);
        lv_gettime = findViewById(R.id.lv_gettime);

        // The "aprdts" extra must be present, because the loop below calls size() on it without a
        // null check.
        mSelectDates = getIntent().getStringArrayListExtra("aprdts");
        for(int i=0; i<mSelectDates.size(); i++){
            AnualAprSub item = new AnualAprSub();
            item.setSubaprdt(mSelectDates.get(i));
            item.setSubtype(0);
            item.setSubddctn(1);
            // A main-data schedule of 00:00 to 00:00 counts as unset, so the row falls back to
            // 09:00–18:00.
            if (mainData.getStarttm().equals("00:00") && mainData.getEndtm().equals("00:00")) {
                item.setSubstarttm("09:00");
                item.setSubendtm("18:00");
            } else {
                item.setSubstarttm(mainData.getStarttm());
                item.setSubendtm(mainData.getEndtm());
            }
            mDataSet.add(item);
        }

        // Sorts chronologically so the list and the JSON rows follow date order regardless of how
        // the caller ordered the dates.
        Collections.sort(mDataSet, new DateCompare());

        //리싸이클러뷰 생성/결합/설정
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView = findViewById(R.id.rv_selectdt);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecyclerViewAdapter(mDataSet);
        mRecyclerView.setAdapter(mAdapter);

        // Converts 176 dp to pixels, the height of four rows; for example, densityDpi 480 gives
        // 480 * 176 / 160 = 528 px.
        int maxHeight = getResources().getDisplayMetrics().densityDpi * 176 / 160;
        Log.d("AnualAprBatchActivity", "max_h : " + maxHeight);

        // With four rows or fewer the list keeps its layout height, and with more it is capped at
        // four rows and scrolls.
        if (mDataSet.size() > 4) {
            mRecyclerView.getLayoutParams().height = maxHeight; //176 dp - 4개 높이
        }

        // Starts at 8 hours per date, so 3 dates show 24 hours and 0 minutes until a half day or
        // the dialog changes it.
        nAnual_hour = mSelectDates.size() * 8;
        tv_hour.setText(String.valueOf(nAnual_hour));
        tv_min.setText(String.valueOf(nAnual_minute));

        Log.d("Pinpl", "기존 내역 ===============> " + mSelectDates);
    }

    /****************************************mOnClick****************************************/
    public void mOnClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back: {
                this.finish();
                break;
            }
            case R.id.lv_gettime:
                // Opens the manual hour/minute picker, and the transparent background lets the
                // dialog layout draw its own shape.
                AnualtimeDialog dialog = new AnualtimeDialog(mActivity);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                break;
            case R.id.btn_anualapr:

                // An empty reason only shows the hint toast and nothing is submitted.
                if (mEditReason.getText().length() == 0) {
                    Toast.makeText(mActivity, getResources().getString(R.string.anual_reason_hint), Toast.LENGTH_SHORT).show();
                }else {
                    setAnualJsonData();
                    Intent intent = new Intent(mActivity, ActivityTimeCheck.class);
                    intent.putExtra("type",1);
                    intent.putExtra("mAnualDiff", mAnualDiff);
                    intent.putExtra("mAnualJson", mAnualJson);
                    // Passes the total as minutes; for example, 20 hours 30 minutes gives 20 * 60
                    // + 30 = 1230.
                    intent.putExtra("m_nTime", nAnual_hour * 60 + nAnual_minute);
                    intent.putExtra("mEditReason", String.valueOf(mEditReason.getText().toString()));
                    startActivityForResult(intent, REG_ANUAL_BATCH);
                }
                break;
        }
    }

    /****************************************RecyclerViewAdapter****************************************/
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolders> {

        /**
         * Labels are indexed by subtype, so every type returned from the selection screen must be
         * a valid index into this array.
         */
        final String[] strAnualAprType = getResources().getStringArray(R.array.anualapr_type);
        ArrayList<AnualAprSub> arItem;

        public class RecyclerViewHolders extends RecyclerView.ViewHolder {
            private LinearLayout llSelectAnual;
            private TextView tvSelectDt, tvAnualType, tvDdctn;

            private RecyclerViewHolders(View itemView) {
                super(itemView);
                llSelectAnual = itemView.findViewById(R.id.ll_select_anual);
                tvSelectDt = itemView.findViewById(R.id.tv_selectdt);
                tvAnualType = itemView.findViewById(R.id.tv_anualtype);
                tvDdctn = itemView.findViewById(R.id.tv_ddctn);

                llSelectAnual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's current adapter position so the result can be applied
                        // to the matching mDataSet entry.
                        onSelectAnual(RecyclerViewHolders.this.getAdapterPosition());
                    }
                });
            }
        }

        public RecyclerViewAdapter(ArrayList<AnualAprSub> arItem) {
            this.arItem = arItem;
        }

        @Override
        public AnualAprBatchActivity.RecyclerViewAdapter.RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.listitem_selectdt, parent, false);
            return new AnualAprBatchActivity.RecyclerViewAdapter.RecyclerViewHolders(view);
        }

        @Override
        public void onBindViewHolder(AnualAprBatchActivity.RecyclerViewAdapter.RecyclerViewHolders holder, int position) {

            // Shows the date with dots instead of dashes, for example 2024-03-05 as 2024.03.05,
            // together with the weekday text from StringHelper.
            holder.tvSelectDt.setText(String.format(getString(R.string.selectdt_value), arItem.get(position).getSubaprdt().replaceAll("-", "."), StringHelper.getKorDateDay(arItem.get(position).getSubaprdt())));
            holder.tvAnualType.setText(strAnualAprType[arItem.get(position).getSubtype()]);

            // A deduction flag of 1 shows the "deduct" label, and any other value shows "not
            // deduct".
            if (arItem.get(position).getSubddctn() == 1)
                holder.tvDdctn.setText(R.string.deduct);
            else
                holder.tvDdctn.setText(R.string.not_deduct);
        }

        @Override
        public int getItemCount() {
            return this.arItem.size();
        }

        /**
         * Empties the shared list itself, so mDataSet is cleared as well.
         */
        public void removeAll() {
            arItem.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position)
        {
            // Gives each position its own view type, so a holder is never reused for a different
            // row position.
            return position;
        }

    }

    /****************************************onSelectAnual****************************************/
    public void onSelectAnual(int position) {
        mPosition = position;
        Intent intent = new Intent(mActivity, SelectAnualActivity.class);
        // Sends the row's current type along with the batch flag to the selection screen.
        intent.putExtra("type", mDataSet.get(position).getSubtype());
        intent.putExtra("batch", 1);
        startActivityForResult(intent, SELECT_ANUAL_RESULT);
    }

    /****************************************onActivityResult****************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == SELECT_ANUAL_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                int m_prevtype = mDataSet.get(mPosition).getSubtype();
                // Falls back to type 0 when the result carries no "type" extra.
                int type = intent.getIntExtra("type", 0);
                String halfDayTime = null;

                mDataSet.get(mPosition).setSubtype(type);

                // Types 0, 1 and 2 deduct from the balance, and every other type is stored with
                // deduction off.
                if(type == 0||type==1||type==2)
                    mDataSet.get(mPosition).setSubddctn(1);
                else
                    mDataSet.get(mPosition).setSubddctn(0);

                mAdapter.notifyDataSetChanged();

                String starttm = mainData.getStarttm();
                String endtm = mainData.getEndtm();

                // Applies the same 00:00/00:00 fallback as onCreate, so replaced times match the
                // defaults rows started with.
                if (starttm.equals("00:00") && endtm.equals("00:00")) {
                    starttm = "09:00";
                    endtm = "18:00";
                }

                // Types 1 and 2 are half days, and their times are derived from the workday
                // bounds; other types keep the full workday.
                if(type==1||type==2){
                    Calendar m_calendar = Calendar.getInstance();

                    SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.KOREA);

                    // Assumes "HH:mm" strings with a two-digit hour, taking the hour from
                    // characters 0–1 and the minutes after the colon.
                    int starttmH = Integer.parseInt(starttm.substring(0,2));
                    int starttmM = Integer.parseInt(starttm.substring(3));
                    int endtmH = Integer.parseInt(endtm.substring(0,2));
                    int endtmM = Integer.parseInt(endtm.substring(3));

                    if(type == 1){
                        // Type 1 keeps the start and ends five hours later; for example, 09:00
                        // becomes 09:00–14:00. Only the time of day from today's calendar is
                        // formatted.
                        m_calendar.set(Calendar.HOUR_OF_DAY, starttmH+5);
                        m_calendar.set(Calendar.MINUTE, starttmM);
                        mDataSet.get(mPosition).setSubstarttm(starttm);
                        halfDayTime = df.format(m_calendar.getTime());
                        mDataSet.get(mPosition).setSubendtm(halfDayTime);
                    } else {
                        // Type 2 keeps the end and starts four hours earlier; for example, an
                        // 18:00 end gives 14:00–18:00.
                        m_calendar.set(Calendar.HOUR_OF_DAY, endtmH-4);
                        m_calendar.set(Calendar.MINUTE, endtmM);
                        halfDayTime = df.format(m_calendar.getTime());
                        mDataSet.get(mPosition).setSubstarttm(halfDayTime);
                        mDataSet.get(mPosition).setSubendtm(endtm);
                    }
                } else{
                    mDataSet.get(mPosition).setSubstarttm(starttm);
                    mDataSet.get(mPosition).setSubendtm(endtm);
                }

                // Moves the total by four hours only when a row crosses between half day and not
                // half day. For example, 24 hours with one full day switched to type 1 becomes 20,
                // and switching it back gives 24 again. Half-day to half-day changes leave it
                // alone.
                if(m_prevtype == 1 || m_prevtype == 2){
                    if(!(type==1 || type==2)){
                        nAnual_hour = nAnual_hour + 4 ;
                    }
                }else{
                    if(type == 1 || type == 2){
                        nAnual_hour = nAnual_hour - 4 ;
                    }
                }

                // Only the hour label changes here, because the half-day adjustment never touches
                // the minutes.
                tv_hour.setText(String.valueOf(nAnual_hour));
            }
        }else if(requestCode == REG_ANUAL_BATCH){

            // An OK result from the confirmation screen means the request was handled, so this
            // screen closes too and passes RESULT_OK on, so the calendar reloads the month.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /****************************************setAnualJsonData****************************************/
    private void setAnualJsonData() {

        // Builds {"aprsub":[{type, aprdt, starttm, endtm, ddctn}, ...]} with one entry per row in
        // list order.
        JSONObject jObj = new JSONObject();
        JSONArray ja = new JSONArray();

        try {
            for (int i = 0; i < mDataSet.size(); i++) {
                AnualAprSub item = mDataSet.get(i);

                JSONObject jo = new JSONObject();
                jo.put("type", item.getSubtype());
                jo.put("aprdt", item.getSubaprdt());
                jo.put("starttm", item.getSubstarttm());
                jo.put("endtm", item.getSubendtm());
                jo.put("ddctn", item.getSubddctn());
                ja.put(jo);
            }
            jObj.put("aprsub", ja);

        } catch (JSONException e) {
            // After a JSONException, the string below still holds whatever was added before the
            // failure.
            e.printStackTrace();
        }

        mAnualJson = jObj.toString();
    }

    /****************************************regAnualAprBatch****************************************/
    private void regAnualAprBatch() {
        NetworkClient<Interface.AnualAprService> networkClient = new NetworkClient<>();
        Interface.AnualAprService anual_service = networkClient.getJsonClient(Interface.AnualAprService.class, "https://server.example/android/");

        // Sends the member's employee id, the URL-encoded reason, mAnualDiff, the row JSON and
        // m_nTime.
        Call<ResultData> call_reg_anualapr = anual_service.regAunalAprBatch(SharedPrefData.getMemberData().getEmpsid(), Encoder.urlEncode(mEditReason.getText().toString()), mAnualDiff, mAnualJson, m_nTime);
        call_reg_anualapr.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {

                Logs.Debug("reg_anualapr_batch.jsp ==> " + response.toString());

                // A response without a body is handled like a network failure, so the user sees
                // the same toast.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData rData = response.body();

                // A result of 1 is success and closes the screen with RESULT_OK, -1 means a limit
                // was hit, and any other value is a general failure; the two failure cases keep
                // the screen open.
                switch (rData.getResult()) {
                    case 1:
                        Toast.makeText(mActivity, mActivity.getString(R.string.anual_sucess), Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    case -1:
                        Toast.makeText(mActivity, mActivity.getString(R.string.anual_fail_limit), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(mActivity, mActivity.getString(R.string.anual_fail), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Running totals shown in tv_hour and tv_min, set in onCreate, shifted by half-day selections
     * and overwritten by the dialog's confirm.
     */
    int nAnual_hour = 0;
    int nAnual_minute = 0;

    /**
     * Lets the user pick the total directly, with hours from 0 to 1000 and minutes from 0 to 59,
     * starting at the current totals.
     */
    public class AnualtimeDialog extends Dialog {

        TextView cancel, confirm;
        NumberPicker anual_hour, anual_minute;

        public AnualtimeDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_anualtime); //layout xml 파일 연결

            cancel = findViewById(R.id.cancel);
            confirm = findViewById(R.id.confirm);
            anual_hour = findViewById(R.id.anual_hour);
            anual_minute = findViewById(R.id.anual_minute);

            anual_hour.setMaxValue(1000);
            anual_minute.setMaxValue(59);
            anual_hour.setValue(nAnual_hour);
            anual_minute.setValue(nAnual_minute);

            // Only the hour wheel stops at its ends, and the minute wheel keeps its default
            // wrapping behavior.
            anual_hour.setWrapSelectorWheel(false);

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Confirm copies both picker values into the totals and labels, and cancel
                    // leaves them unchanged.
                    nAnual_hour = anual_hour.getValue();
                    nAnual_minute = anual_minute.getValue();

                    Logs.Debug("시간 : " + nAnual_hour);
                    Logs.Debug("분 : " + nAnual_minute);

                    tv_hour.setText(String.valueOf(nAnual_hour));
                    tv_min.setText(String.valueOf(nAnual_minute));

                    dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Orders rows by their "yyyy-MM-dd" date, earliest first.
     */
    class DateCompare implements Comparator<AnualAprSub> {

        @Override
        public int compare(AnualAprSub lhs, AnualAprSub rhs) {
            long date1 = 0;
            long date2 = 0;

            // Both times are assigned only after both parses succeed, so a date that fails to
            // parse makes the pair compare as equal (0).
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date date_1 = dateFormat.parse(lhs.getSubaprdt());
                Date date_2 = dateFormat.parse(rhs.getSubaprdt());

                date1 = date_1.getTime();
                date2 = date_2.getTime();
            } catch (ParseException e) {
                Logs.Debug("ParseException===============");
            }

            if (date1 > date2) {
                return 1;
            } else if (date1 < date2) {
                return -1;
            } else {
                return 0;
            }
        }

    }
}
