/*
 * Shows the signed-in employee's leave balance, join date and one month of work records, and lets
 * the user step back and forth by month. onCreate fills the header from SharedPrefData and
 * requests the current month, and mOnClick moves the shared Calendar one month and requests again.
 * updateData fetches the records for a month-start string and appends them to mDataSet, the same
 * list the ListAdapter draws from. ListAdapter.getView turns each Commute into a row, choosing an
 * icon, colour and label from its type and approval type.
 */
package com.norvofen.arasohEE.page_more;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Commute;
import com.norvofen.arasohEE.model.CommuteData;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkHistoryActivity extends BaseActivity {
    /**
     * Kept so the anonymous callbacks and the inner adapter can reach the activity as a Context.
     */
    WorkHistoryActivity mActivity = this;

    private TextView mTvMonth;
    private ListView mListView;
    private ListAdapter mAdapter;
    /**
     * Backing list handed to ListAdapter, so appending here and then calling notifyDataSetChanged
     * is how rows reach the screen.
     */
    private ArrayList<Commute> mDataSet = new ArrayList<>();
    /**
     * Holds the month being shown; mOnClick moves it and mDate is always reformatted from it.
     */
    private Calendar mCal = Calendar.getInstance();
    /**
     * With the pattern yyyy-MM, mDate plus "-01" gives the yyyy-MM-01 string that updateData sends
     * and that its response check compares against.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    private String mDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workhistory);

        // Starts at the month of the current device time.
        mDate = sdf.format(mCal.getTime());

        TextView tvAnual = findViewById(R.id.tv_anual);
        TextView tvJoinDt = findViewById(R.id.tv_joindt);
        mTvMonth = findViewById(R.id.tv_month);

        mAdapter = new ListAdapter(mActivity, 0, mDataSet);
        mListView = findViewById(R.id.lv_workhistory);
        mListView.setAdapter(mAdapter);

        // A positive getStAnual selects the stored getAnual value. Otherwise the balance is
        // computed in minutes as (getCalFicalmin + getAddmin) - getUsemin, for example (600 + 120)
        // - 240 = 480, and then formatted by StringHelper.getMinToDhm.
        if (SharedPrefData.getMainData().getStAnual() > 0) {
            tvAnual.setText(StringHelper.getMinToDhm(SharedPrefData.getMainData().getAnual()));
        } else {
            tvAnual.setText(StringHelper.getMinToDhm((SharedPrefData.getMainData().getCalFicalmin() + SharedPrefData.getMainData().getAddmin()) - SharedPrefData.getMainData().getUsemin()));
        }

        // A join date containing 1900-01-01 is shown blank; any other value is shown with its
        // dashes replaced by dots.
        if (SharedPrefData.getMainData().getJoindt().contains("1900-01-01")) {
            tvJoinDt.setText("");
        } else {
            tvJoinDt.setText(SharedPrefData.getMainData().getJoindt().replaceAll("-", "."));
        }

        mTvMonth.setText(mDate.replaceAll("-", "."));
        // The first fetch always targets day 01 of the current month.
        updateData(mDate + "-01");

    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.ll_prev:
                // Calendar.add carries across the year, so stepping back from January gives
                // December of the previous year and yyyy-MM changes in both parts.
                mCal.add(mCal.MONTH, -1);
                mDate = sdf.format(mCal.getTime());
                mTvMonth.setText(mDate.replaceAll("-", "."));
                // The list is emptied before the new month is requested, because onResponse only
                // appends; without this, rows of two months would be mixed.
                mAdapter.clear();
                mDataSet.clear();
                updateData(mDate + "-01");

                break;

            case R.id.ll_next:
                // Same steps as ll_prev, one month forward; nothing stops moving past the current
                // month.
                mCal.add(mCal.MONTH, 1);
                mDate = sdf.format(mCal.getTime());
                mTvMonth.setText(mDate.replaceAll("-", "."));
                mAdapter.clear();
                mDataSet.clear();
                updateData(mDate + "-01");

                break;
        }
    }

    /**
     * Runs asynchronously. The response is applied only if date still matches the month on screen,
     * so a fast series of month taps leaves just the last month's rows.
     */
    private void updateData(String date) {
        new NetworkClient<Interface.MoreService>().getJsonClient(Interface.MoreService.class, "https://server.example/android/")
                .getEmpCmtList(SharedPrefData.getMemberData().getEmpsid(), date)
                .enqueue(new Callback<CommuteData>() {
                    @Override
                    public void onResponse(Call<CommuteData> call, Response<CommuteData> response) {
                        Logs.Debug("CommuteData URL : " + response.toString());

                        if (!date.equals(mDate + "-01")) return;     // 앞서 고른 달의 늦은 응답
                        if (response.body() == null) {
                            // A response without a body goes through onFailure, so the user sees
                            // the same network-failure toast as for a failed call.
                            onFailure(call, new Throwable(response.toString()));
                            return;
                        }
                        CommuteData commuteData = response.body();

                        // A null record list leaves the list empty, with no message shown.
                        if (commuteData.getCommute() != null) {
                            Logs.Debug("commuteData.getJoindt() ===> " + commuteData.getJoindt());

                            mDataSet.addAll(commuteData.getCommute());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommuteData> call, Throwable t) {
                        Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }

    public class ListAdapter extends ArrayAdapter<Commute> {
        /**
         * Label arrays are read once, when the adapter is created. They are indexed directly by
         * type and aprType, so those values must lie within the arrays.
         */
        final String strWorkType[] = getResources().getStringArray(R.array.work_type);
        final String strAprType[] = getResources().getStringArray(R.array.apr_type);

        ArrayList<Commute> arItem;
        LayoutInflater inflater;

        public ListAdapter(Context context, int textViewResourceId, ArrayList<Commute> objects) {
            super(context, textViewResourceId, objects);
            this.arItem = objects;
            this.inflater = mActivity.getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;

            // A row layout is inflated only when no recycled view is offered; otherwise the cached
            // ViewHolder is reused. Every field below must therefore be set on each call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.listitem_workhistory, parent, false);
                viewHolder.ivWorkType = view.findViewById(R.id.iv_worktype);
                viewHolder.tvDate = view.findViewById(R.id.tv_date);
                viewHolder.tvWorkType = view.findViewById(R.id.tv_worktype);
                viewHolder.tvTime = view.findViewById(R.id.tv_time);
                viewHolder.tvStartTm = view.findViewById(R.id.tv_starttm);
                viewHolder.tvEndTm = view.findViewById(R.id.tv_endtm);
                viewHolder.tvEndDt = view.findViewById(R.id.tv_enddt);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tvDate.setText(arItem.get(position).getDtday() + " " + arItem.get(position).getDayweek() );
            // The date label is made INVISIBLE rather than GONE when the row has the same day as
            // the row above, so rows of one day share one label and keep their alignment. This
            // works only if the server returns rows of the same day next to each other.
            if (position == 0) {
                viewHolder.tvDate.setVisibility(View.VISIBLE);
            } else {
                if (arItem.get(position).getDtday().equals(arItem.get(position - 1).getDtday())) {
                    viewHolder.tvDate.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tvDate.setVisibility(View.VISIBLE);
                }
            }

            // Picks the icon drawable and text colour by type; types 4 and 5, 3 and 7, and 2 and 9
            // share a look. Type 8 varies further by aprType: aprType 0 and 9 share a look, 1 and
            // 2 get their own icons in the same colour, and 5 and 11 differ. Any other aprType
            // falls to the last branch.
            switch (arItem.get(position).getType()) {
                case 1:
                    viewHolder.ivWorkType.setImageResource(R.drawable.r_043956);
                    viewHolder.tvWorkType.setTextColor(Color.parseColor("#043956"));
                    break;
                case 2:
                    viewHolder.ivWorkType.setImageResource(R.drawable.r_ef3829);
                    viewHolder.tvWorkType.setTextColor(Color.parseColor("#ef3829"));
                    break;
                case 3:
                    viewHolder.ivWorkType.setImageResource(R.drawable.r_6849af);
                    viewHolder.tvWorkType.setTextColor(Color.parseColor("#6849af"));
                    break;
                case 4:
                    viewHolder.ivWorkType.setImageResource(R.drawable.r_ea6f45);
                    viewHolder.tvWorkType.setTextColor(Color.parseColor("#ea6f45"));
                    break;
                case 5:
                    viewHolder.ivWorkType.setImageResource(R.drawable.r_ea6f45);
                    viewHolder.tvWorkType.setTextColor(Color.parseColor("#ea6f45"));
                    break;
                case 6:
                    viewHolder.ivWorkType.setImageResource(R.drawable.r_229d93);
                    viewHolder.tvWorkType.setTextColor(Color.parseColor("#229d93"));
                    break;
                case 7:
                    viewHolder.ivWorkType.setImageResource(R.drawable.r_6849af);
                    viewHolder.tvWorkType.setTextColor(Color.parseColor("#6849af"));
                    break;
                case 8:
                    if (arItem.get(position).getAprType() == 0 || arItem.get(position).getAprType() == 9) {
                        viewHolder.ivWorkType.setImageResource(R.drawable.r_45a7cb);
                        viewHolder.tvWorkType.setTextColor(Color.parseColor("#45a7cb"));
                    } else if (arItem.get(position).getAprType() == 1) {
                        viewHolder.ivWorkType.setImageResource(R.drawable.r_am);
                        viewHolder.tvWorkType.setTextColor(Color.parseColor("#45a7cb"));
                    } else if (arItem.get(position).getAprType() == 2) {
                        viewHolder.ivWorkType.setImageResource(R.drawable.r_pm);
                        viewHolder.tvWorkType.setTextColor(Color.parseColor("#45a7cb"));
                    } else if (arItem.get(position).getAprType() == 5) {
                        viewHolder.ivWorkType.setImageResource(R.drawable.r_808080);
                        viewHolder.tvWorkType.setTextColor(Color.parseColor("#808080"));
                    } else if (arItem.get(position).getAprType() == 11) {
                        viewHolder.ivWorkType.setImageResource(R.drawable.r_eb5e89);
                        viewHolder.tvWorkType.setTextColor(Color.parseColor("#eb5e89"));
                    } else {
                        viewHolder.ivWorkType.setImageResource(R.drawable.r_384dad);
                        viewHolder.tvWorkType.setTextColor(Color.parseColor("#384dad"));
                    }
                    break;
                case 9:
                    viewHolder.ivWorkType.setImageResource(R.drawable.r_ef3829);
                    viewHolder.tvWorkType.setTextColor(Color.parseColor("#ef3829"));
                    break;
            }

            // Type 0 hides the icon and label. Both views are made visible again for other types
            // because a recycled row may have hidden them.
            if (arItem.get(position).getType() == 0) {
                viewHolder.ivWorkType.setVisibility(View.GONE);
                viewHolder.tvWorkType.setVisibility(View.GONE);
            } else {
                viewHolder.ivWorkType.setVisibility(View.VISIBLE);
                viewHolder.tvWorkType.setVisibility(View.VISIBLE);

                // Type 8 rows take their label from the approval-type array, and all other types
                // from the work-type array.
                if (arItem.get(position).getType() == 8) {
                    viewHolder.tvWorkType.setText(strAprType[arItem.get(position).getAprType()]);
                } else {
                    viewHolder.tvWorkType.setText(strWorkType[arItem.get(position).getType()]);
                }
            }

            // Zero worked minutes shows the zero_workmin string instead of a formatted duration.
            if (arItem.get(position).getWorkmin() == 0) {
                viewHolder.tvTime.setText(R.string.zero_workmin);
            } else {
                viewHolder.tvTime.setText(StringHelper.getMinToHm(arItem.get(position).getWorkmin()));
            }

            // Start and end values are expected as yyyy-MM-dd followed by a space and the time, so
            // substring(11) keeps just the time. An empty or blank value shows the zero string
            // instead.
            if (arItem.get(position).getStartdt().trim().length() == 0) {
                viewHolder.tvStartTm.setText(R.string.zero);
            } else {
                viewHolder.tvStartTm.setText(arItem.get(position).getStartdt().substring(11));
            }

            if (arItem.get(position).getEnddt().trim().length() == 0) {
                viewHolder.tvEndTm.setText(R.string.zero);
                viewHolder.tvEndDt.setVisibility(View.GONE);
            } else {
                // The end date is shown only when there is a start value and its first 10
                // characters (the day) differ from the end's. In that case substring(5, 10) gives
                // MM-dd, shown as MM.dd. An end value shorter than 10 characters would throw here.
                if (arItem.get(position).getStartdt().trim().length() == 0
                        || (arItem.get(position).getStartdt().substring(0, 10).equals(arItem.get(position).getEnddt().substring(0, 10)))) {
                    viewHolder.tvEndTm.setText(arItem.get(position).getEnddt().substring(11));
                    viewHolder.tvEndDt.setVisibility(View.GONE);
                } else {
                    viewHolder.tvEndDt.setText(arItem.get(position).getEnddt().substring(5, 10).replaceAll("-","."));
                    viewHolder.tvEndTm.setText(arItem.get(position).getEnddt().substring(11));
                    viewHolder.tvEndDt.setVisibility(View.VISIBLE);
                }
            }

            return view;
        }
    }

    /**
     * Caches the row's child views so getView can skip repeated findViewById calls; one instance
     * is stored as each row view's tag.
     */
    public class ViewHolder {
        private ImageView ivWorkType;
        private TextView tvDate;
        private TextView tvWorkType;
        private TextView tvTime;             // 근무시간
        private TextView tvStartTm;         // 출근시간
        private TextView tvEndTm;           // 퇴근시간
        private TextView tvEndDt;
    }
}
