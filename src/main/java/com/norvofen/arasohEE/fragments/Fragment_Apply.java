/*
 * Shows a month calendar with holidays marked and, below it, the applications for the selected
 * day, plus buttons that open the trip form, the work form and the list screen. Two Retrofit calls
 * feed it. updateHoliData refills the holiday lists for one month and redraws the calendar
 * decorators. updateData appends the day's entries to mDataSet, which the adapter holds by
 * reference. Tapping a day or getting RESULT_OK back from a launched screen clears mDataSet before
 * calling updateData again, because that method only appends.
 */
package com.norvofen.arasohEE.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.customwidget.HoliDayDecorator;
import com.norvofen.arasohEE.customwidget.SelectDecorator;
import com.norvofen.arasohEE.customwidget.TodayDecorator;
import com.norvofen.arasohEE.model.ApplyApr;
import com.norvofen.arasohEE.model.ApplyAprData;
import com.norvofen.arasohEE.model.HoliDay;
import com.norvofen.arasohEE.model.HoliDayMonthData;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_apply.ApplyAprListActivity;
import com.norvofen.arasohEE.page_apply.TripAprActivity;
import com.norvofen.arasohEE.page_apply.WorkAprActivity;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;

import java.util.ArrayList;
import java.util.Calendar;

import org.threeten.bp.DayOfWeek;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Apply extends BaseFragment {
    /**
     * Cast in onCreate; a host that is not MainActivity throws ClassCastException there.
     */
    MainActivity mActivity;
    private MaterialCalendarView materialCalendarView;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    private View mView;
    private TextView mTvHoliDay;
    private Button mBtnTrip, mBtnWork;
    private RelativeLayout mRlAprList;
    private MemberData mMemberData;
    /**
     * The same list instance the adapter shows, so filling it must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ApplyApr> mDataSet = new ArrayList<>();
    /**
     * mHoliDayDataSet and mHoliDayDates stay index-aligned: date i is the parsed date of holiday
     * i, which lets a tapped date be mapped back to holiday names.
     */
    private ArrayList<HoliDay> mHoliDayDataSet = new ArrayList<>();
    private ArrayList<CalendarDay> mHoliDayDates = new ArrayList<>();
    /**
     * Indices into the holiday lists for the tapped day, rebuilt on every tap.
     */
    private ArrayList<Integer> mHoliIndexs = new ArrayList<>();
    private MainData mainData = null;
    /**
     * After a tap this holds LocalDate.toString output (ISO yyyy-MM-dd). It is passed to the forms
     * and compared in updateData to drop late responses.
     */
    private String mSelectDt = null;

    /**
     * Request codes. A RESULT_OK return for either one reloads the month's holidays and the
     * selected day's list.
     */
    final int ACT_TRIPAPR_RESUTL = 1;
    final int ACT_WORKAPR_RESUTL = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_apply, null);
        mMemberData = SharedPrefData.getMemberData();
        mainData = SharedPrefData.getMainData();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView = mView.findViewById(R.id.rv_applyapr);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter receives mDataSet itself, so clearing or filling that list changes the rows.
        mAdapter = new RecyclerViewAdapter(mDataSet);
        mRecyclerView.setAdapter(mAdapter);

        mTvHoliDay = mView.findViewById(R.id.tv_holiday);
        mBtnTrip = mView.findViewById(R.id.btn_trip);
        mBtnWork = mView.findViewById(R.id.btn_work);
        mRlAprList = mView.findViewById(R.id.rl_aprlist);

        mRlAprList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ApplyAprListActivity.class);
                // The list screen reuses the trip request code, so its RESULT_OK also reloads this
                // page.
                startActivityForResult(intent, ACT_TRIPAPR_RESUTL);
            }
        });

        mBtnTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, TripAprActivity.class);
                intent.putExtra("aprdt", mSelectDt);
                startActivityForResult(intent, ACT_TRIPAPR_RESUTL);
            }
        });

        mBtnWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WorkAprActivity.class);
                intent.putExtra("aprdt", mSelectDt);
                startActivityForResult(intent, ACT_WORKAPR_RESUTL);
            }
        });

        //달력세팅
        final Calendar instance = Calendar.getInstance();
        // One year from now becomes the latest selectable date.
        instance.add(Calendar.YEAR, +1);
        materialCalendarView = mView.findViewById(R.id.calendarView);

        materialCalendarView.setCurrentDate(CalendarDay.today());
        materialCalendarView.setSelectedDate(CalendarDay.today());

        materialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        materialCalendarView
                .setDynamicHeightEnabled(true);

        // Calendar.MONTH is zero-based while CalendarDay months run 1 to 12, hence the +1 in the
        // maximum date.
        materialCalendarView.state()
                .edit()
                .setFirstDayOfWeek(DayOfWeek.SUNDAY)
                .setMaximumDate(CalendarDay.from(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH)))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();

        materialCalendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                // Month is not zero-padded, so month 3 shows as the year followed by ".3".
                StringBuffer buffer = new StringBuffer();
                int year = day.getYear();
                int month = day.getMonth();
                return buffer.append(year).append(".").append(month);
            }
        });
        // Matches the initial selection and the initial updateData call below.
        mSelectDt = AppHelper.getToday();

        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {

            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

                // ISO yyyy-MM-dd text, the form sent to the server and compared by string equality
                // in updateData.
                mSelectDt = date.getDate().toString();

                // removeAll already empties mDataSet through the shared reference. The day's
                // request then appends to an empty list.
                mAdapter.removeAll();
                mDataSet.clear();
                mHoliIndexs.clear();
                updateData(date.getDate().toString());


                // Uses only the currently loaded month's holidays. Several holidays on one date
                // are joined in list order: matches at indices 4 and 5 give both names separated
                // by ", ".
                if (mHoliDayDates.contains(date)) {
                    mTvHoliDay.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mHoliDayDates.size(); i++) {
                        if (mHoliDayDates.get(i).equals(date))
                            mHoliIndexs.add(i);
                    }
                    StringBuffer holiday = new StringBuffer(64);
                    for (int j = 0; j < mHoliIndexs.size(); j++) {
                        holiday.append(mHoliDayDataSet.get(mHoliIndexs.get(j)).getHolinm());
                        if (mHoliIndexs.size() - 1 > j) holiday.append(", ");
                    }
                    mTvHoliDay.setText(holiday.toString());
                } else mTvHoliDay.setVisibility(View.INVISIBLE);

                // SelectDecorator is added when today is picked, otherwise TodayDecorator with
                // today and the new selection. These stay until updateHoliData removes all
                // decorators.
                if (date.equals(CalendarDay.today())) {
                    materialCalendarView.addDecorator(new SelectDecorator(CalendarDay.today(), mActivity));
                } else
                    materialCalendarView.addDecorator(new TodayDecorator(CalendarDay.today(), materialCalendarView.getSelectedDate(), mActivity));
            }
        });

        materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                Logs.Debug("onMonthChanged====================================================");
                // The first seven characters of the ISO date form the yyyy-MM month key the
                // holiday service takes.
                updateHoliData(date.getDate().toString().substring(0, 7));
            }
        });

        // Both loads are asynchronous, and the calendar and list fill in when each response
        // arrives.
        updateHoliData(AppHelper.getNowMonth());
        updateData(AppHelper.getToday());

        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACT_TRIPAPR_RESUTL || requestCode == ACT_WORKAPR_RESUTL) {
            Logs.Debug("onActivityResult ==============================================");

            // Reloads the calendar's displayed month, which may differ from mSelectDt's month,
            // together with the selected day's entries.
            if (resultCode == getActivity().RESULT_OK) {
                Logs.Debug("onActivityResult ==============================================RESULT_OK");
                mAdapter.removeAll();
                mDataSet.clear();
                mHoliDayDataSet.clear();
                mHoliDayDates.clear();
                updateHoliData(materialCalendarView.getCurrentDate().getDate().toString().substring(0, 7));
                updateData(mSelectDt);
            } else {
                Logs.Debug("onActivityResult ==============================================RESULT_NOT_OK");
            }
        }
    }

    /**
     * Requests one day's entries by the member's getCmpsid() value and the URL-encoded date, then
     * appends them to mDataSet, so callers clear the list first. Retrofit on Android runs these
     * callbacks on the main thread, which lets them touch views.
     */
    private void updateData(String serDt) {
        final NetworkClient<Interface.ApplyAprService> networkClient = new NetworkClient<>();
        Interface.ApplyAprService apiService = networkClient.getJsonClient(Interface.ApplyAprService.class, "https://api.example/android/");
        Call<ApplyAprData> call = apiService.getDayApplyList(mMemberData.getCmpsid(), Encoder.urlEncode(serDt));
        call.enqueue(new Callback<ApplyAprData>() {
            @Override
            public void onResponse(Call<ApplyAprData> call, Response<ApplyAprData> response) {
                Logs.Debug("ApplyAprData URL : " + response.toString());

                // A late answer for a day tapped before the shown one is dropped.
                if (!serDt.equals(mSelectDt)) return;
                // An empty body is sent to onFailure, so it shows the no-data layout like a
                // network error.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ApplyAprData data = response.body();
                // A null list leaves the layout as it is; an empty list shows the no-data view.
                if (data.getApplyapr() != null) {
                    if (0 < data.getApplyapr().size()) {
                        setNoDataLayout(false);
                        mDataSet.addAll(data.getApplyapr());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        setNoDataLayout(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplyAprData> call, Throwable t) {
                setNoDataLayout(true);
            }
        });
    }

    /**
     * Afterwards exactly one of the list and the empty-state view is visible.
     */
    private void setNoDataLayout(boolean nodata) {
        LinearLayout mLlNoData;

        mLlNoData = mView.findViewById(R.id.ll_nodata);
        if (nodata) {
            mRecyclerView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the holidays for a yyyy-MM month. It clears and refills both index-aligned lists, then
     * replaces every calendar decorator with one TodayDecorator and one HoliDayDecorator.
     */
    private void updateHoliData(String dt) {
        final NetworkClient<Interface.ApplyAprService> networkClient = new NetworkClient<>();
        Interface.ApplyAprService apiService = networkClient.getJsonClient(Interface.ApplyAprService.class, "https://api.example/android/");

        Call<HoliDayMonthData> call = apiService.getHoliDayList(mMemberData.getCmpsid(), Encoder.urlEncode(dt));
        call.enqueue(new Callback<HoliDayMonthData>() {
            @Override
            public void onResponse(Call<HoliDayMonthData> call, Response<HoliDayMonthData> response) {
                Logs.Debug("HoliDayMonthData URL : " + response.toString());
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                // This also removes the decorators added on date taps before the fresh pair is
                // added below.
                materialCalendarView.removeDecorators();

                mHoliDayDataSet.clear();
                mHoliDayDates.clear();

                HoliDayMonthData data = response.body();
                if (data.getHoliDay() != null && 0 < data.getHoliDay().size())
                    mHoliDayDataSet.addAll(data.getHoliDay());

                for (int i = 0; i < mHoliDayDataSet.size(); i++) {
                    // holidt is cut at fixed positions: characters 0-3 are the year, 5-6 the month
                    // and 8-9 the day. A shorter or non-numeric string makes substring or parseInt
                    // throw.
                    CalendarDay day = CalendarDay.from(Integer.parseInt(mHoliDayDataSet.get(i).getHolidt().substring(0, 4)),
                            Integer.parseInt(mHoliDayDataSet.get(i).getHolidt().substring(5, 7)),
                            Integer.parseInt(mHoliDayDataSet.get(i).getHolidt().substring(8, 10)));

                    mHoliDayDates.add(day);
                }

                materialCalendarView.addDecorators(new TodayDecorator(CalendarDay.today(), materialCalendarView.getSelectedDate(), mActivity), new HoliDayDecorator(mHoliDayDates));

            }

            @Override
            public void onFailure(Call<HoliDayMonthData> call, Throwable t) {
                // A null body also lands here through the redirect in onResponse.
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds ApplyApr rows. arItem is the fragment's mDataSet, so removeAll empties that list too.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolders> {

        ArrayList<ApplyApr> arItem;
        /**
         * getAprstatus() indexes this array, so it must lie between 0 and the array length minus
         * one.
         */
        final String[] strAprStatus = getResources().getStringArray(R.array.apr_status);

        public RecyclerViewAdapter(ArrayList<ApplyApr> arItem) {
            this.arItem = arItem;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_applyapr, parent, false);
            return new RecyclerViewHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, int position) {
            // Profile values containing img_photo_default show the bundled placeholder, and others
            // are loaded by Glide; both are cropped to a circle.
            if (arItem.get(position).getProfimg().contains("img_photo_default"))
                Glide.with(mActivity).load(R.drawable.no_picture).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.ivProfImg);
            else
                Glide.with(mActivity).load(arItem.get(position).getProfimg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.ivProfImg);
            holder.tvSpot.setText(arItem.get(position).getSpot());
            // A blank English name shows the name alone; otherwise both go through the name_enname
            // format.
            if (arItem.get(position).getEnname().trim().equals(""))
                holder.tvName.setText(arItem.get(position).getName());
            else
                holder.tvName.setText(String.format(getString(R.string.name_enname), arItem.get(position).getName(), arItem.get(position).getEnname()));
            holder.tvTemName.setText(arItem.get(position).getTname());

            holder.tvPlace.setText(String.format(getString(R.string.apply_place), arItem.get(position).getPlace()));
            holder.tvAprStatus.setText(strAprStatus[arItem.get(position).getAprstatus()]);
            // Status 2 hides the approver line and uses the dark text color. Every other status
            // shows the approver's name and spot.
            if (arItem.get(position).getAprstatus() == 2) {
                holder.tvAprLine.setVisibility(View.GONE);
                holder.tvAprStatus.setTextColor(Color.parseColor("#272727"));
            } else {
                holder.tvAprLine.setVisibility(View.VISIBLE);
                holder.tvAprLine.setText(String.format(getString(R.string.anual_apr_line), arItem.get(position).getAprname(), arItem.get(position).getAprspot()));
                holder.tvAprStatus.setTextColor(Color.parseColor("#043956"));
            }
        }

        @Override
        public int getItemCount() {
            return this.arItem.size();
        }

        public void removeAll() {
            arItem.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Giving each position its own view type means RecyclerView reuses a holder only for
            // the same position.
            return position;
        }

        public class RecyclerViewHolders extends RecyclerView.ViewHolder {
            private ImageView ivProfImg;
            private TextView tvSpot, tvName, tvTemName, tvPlace, tvAprStatus, tvAprLine;

            private RecyclerViewHolders(View itemView) {
                super(itemView);
                ivProfImg = itemView.findViewById(R.id.iv_profimg);
                tvSpot = itemView.findViewById(R.id.tv_spot);
                tvName = itemView.findViewById(R.id.tv_name);
                tvTemName = itemView.findViewById(R.id.tv_temname);

                tvPlace = itemView.findViewById(R.id.tv_place);
                tvAprStatus = itemView.findViewById(R.id.tv_apr_status);
                tvAprLine = itemView.findViewById(R.id.tv_apr_line);
            }
        }
    }

}
