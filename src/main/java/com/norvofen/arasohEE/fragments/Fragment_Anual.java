/*
 * Shows a month calendar of the member's leave days, blocked days and holidays, and below it a
 * list of leave requests for the tapped day, along with the member's remaining leave time and a
 * remaining count. Month changes and an OK result from a request screen call updateAnualData,
 * which rebuilds the date lists that the calendar decorators read. Each tap calls updateData,
 * which appends rows to mDataSet; the RecyclerViewAdapter shares that list. mSelectDt holds the
 * last tapped date so that updateData can drop replies for earlier taps. The proposal button opens
 * a single or a batch request screen, depending on how many dates are selected.
 */
package com.norvofen.arasohEE.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvofen.arasohEE.customwidget.AllAnualDecorator;
import com.norvofen.arasohEE.customwidget.AmAnualDecorator;
import com.norvofen.arasohEE.customwidget.HoliDayDecorator;
import com.norvofen.arasohEE.customwidget.NotDayDecorator;
import com.norvofen.arasohEE.customwidget.PmAnualDecorator;
import com.norvofen.arasohEE.customwidget.SelectDecorator;
import com.norvofen.arasohEE.customwidget.TodayDecorator;
import com.norvofen.arasohEE.model.AnualApr;
import com.norvofen.arasohEE.model.AnualAprData;
import com.norvofen.arasohEE.model.AnualAprMonthData;
import com.norvofen.arasohEE.model.HoliDay;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.MyAnualapr;
import com.norvofen.arasohEE.model.NotDay;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_anual.AnualAprActivity;
import com.norvofen.arasohEE.page_anual.AnualAprBatchActivity;
import com.norvofen.arasohEE.page_anual.AnualAprListActivity;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import java.util.ArrayList;
import java.util.Calendar;

import org.threeten.bp.DayOfWeek;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields are shared between the listeners set up in onCreateView and the Retrofit callbacks. The
 * date lists are rebuilt each time month data arrives.
 */
public class Fragment_Anual extends BaseFragment {
    /**
     * Set in onCreate from getActivity(). The cast throws ClassCastException if the host activity
     * is not a MainActivity.
     */
    MainActivity mActivity;

    /**
     * Backing list for the day list. The adapter holds this same list object, so the adapter's
     * removeAll and a clear here act on one list.
     */
    private ArrayList<AnualApr> mDataSet = new ArrayList<>();
    /**
     * Raw month records from the last getAnualList reply. mHoliDayDataSet stays index-aligned with
     * mHoliDayDates because both are built in the same loop order, and the holiday-name lookup in
     * onDateSelected relies on that.
     */
    private ArrayList<MyAnualapr> mMyAnualDataSet = new ArrayList<>();
    private ArrayList<NotDay> mNotDayDataSet = new ArrayList<>();
    private ArrayList<HoliDay> mHoliDayDataSet = new ArrayList<>();
    /**
     * CalendarDay lists derived from the raw records. They are passed to the decorators, and the
     * tap handler tests membership with contains, which relies on CalendarDay equality.
     */
    private ArrayList<CalendarDay> mNotDayDates = new ArrayList<CalendarDay>();
    private ArrayList<CalendarDay> mAllAnualDates = new ArrayList<CalendarDay>();
    private ArrayList<CalendarDay> mAmAnualDates = new ArrayList<CalendarDay>();
    private ArrayList<CalendarDay> mPmAnualDates = new ArrayList<CalendarDay>();
    private ArrayList<CalendarDay> mHoliDayDates = new ArrayList<CalendarDay>();
    /**
     * Date strings for a batch request. The list is filled only when more than one date is
     * proposed, and is cleared in onResume.
     */
    private ArrayList<String> mSelectDates = new ArrayList<>();
    /**
     * Scratch list of indexes into mHoliDayDates that match the tapped day. It is cleared at the
     * start of each tap.
     */
    private ArrayList<Integer> mHoliIndexs = new ArrayList<>();
    private MaterialCalendarView materialCalendarView;
    private View mView;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    private TextView mTvAnual;
    private TextView mTvRemainCnt;
    private TextView mTvHoliDay;
    private LinearLayout mLlRemainHelp;
    private Button mBtnAnualApr;
    private RelativeLayout mRlAprList;
    /**
     * Last tapped date as a string. updateData callbacks compare their requested date with it and
     * ignore replies for any other date.
     */
    private String mSelectDt = null;
    private MemberData mMemberData;
    /**
     * Counts every onDateSelected call, deselections included. This class only ever increments it,
     * so the multi-select dialog can only open on the second call.
     */
    private int mSelectCnt = 0;
    /**
     * Request code shared by the list, single and batch request screens. onActivityResult reloads
     * the data for an OK result from any of them.
     */
    private final int ACT_ANUALAPR_RESUTL = 1;
    private MainData mMainData;
    /**
     * Read once in onCreateView. A value of 1 makes updateData call getDayAnualList; any other
     * value makes it call getTeamAnualList.
     */
    private int nStDAnual;

     /**
      * Caches the host activity before onCreateView runs, because the layout manager, toasts,
      * dialogs and Glide calls all use mActivity.
      */
     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in mView so that setNoDataLayout can look up the no-data layout later.
        mView = inflater.inflate(R.layout.fragment_anual, null);
        // mMemberData supplies the ids for every request. mMainData supplies nStDAnual, which
        // fixes the day-list service for the life of this view.
        mMemberData = SharedPrefData.getMemberData();
        mMainData = SharedPrefData.getMainData();
        nStDAnual = mMainData.getStDAnual();

        //RecyclerView -----------------------------------------------------------------------------
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(mActivity);

        mRecyclerView = mView.findViewById(R.id.rv_anualapr);
        mRecyclerView.setLayoutManager(recyclerViewLayoutManager);
        // The adapter wraps mDataSet itself, so updateData fills the list by adding to mDataSet
        // and calling notifyDataSetChanged.
        mAdapter = new RecyclerViewAdapter(mDataSet);
        mRecyclerView.setAdapter(mAdapter);

        //View -------------------------------------------------------------------------------------
        mTvAnual = mView.findViewById(R.id.tv_anual);
        mTvRemainCnt = mView.findViewById(R.id.tv_remaincnt);
        mLlRemainHelp = mView.findViewById(R.id.ll_remain_help);
        mBtnAnualApr = mView.findViewById(R.id.btn_anualapr);
        mRlAprList = mView.findViewById(R.id.rl_aprlist);
        mTvHoliDay = mView.findViewById(R.id.tv_holiday);

        //ListView Btn Click Event -----------------------------------------------------------------
        mRlAprList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mActivity, AnualAprListActivity.class);
                // Uses the shared request code, so an OK result from the list screen also triggers
                // the reload in onActivityResult.
                startActivityForResult(i, ACT_ANUALAPR_RESUTL);
            }
        });

        //Leave Proposal Button Click Event --------------------------------------------------------
        mBtnAnualApr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, a toast is shown and no screen opens.
                if(materialCalendarView.getSelectedDates().size() <= 0) {
                    Toast.makeText(mActivity, getResources().getString(R.string.anual_day_not_select), Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // One selected date opens the single request screen with that date under
                    // aprdt. Two or more open the batch screen with the list under aprdts.
                    if (materialCalendarView.getSelectedDates().size() == 1) {
                        Intent i = new Intent(mActivity, AnualAprActivity.class);
                        // getDate() returns a LocalDate whose toString has the ISO form
                        // yyyy-MM-dd. The tap handler stores this same form in mSelectDt.
                        i.putExtra("aprdt", materialCalendarView.getSelectedDates().get(0).getDate().toString());
                        startActivityForResult(i, ACT_ANUALAPR_RESUTL);
                    } else {
                        // Appends every selected date in selection order. The ArrayList goes to
                        // the batch screen through the Serializable overload of putExtra.
                        for (int nIndex = 0; nIndex < materialCalendarView.getSelectedDates().size(); nIndex++) {
                            mSelectDates.add(materialCalendarView.getSelectedDates().get(nIndex).getDate().toString());
                        }

                        Intent i = new Intent(mActivity, AnualAprBatchActivity.class);
                        i.putExtra("aprdts", mSelectDates);
                        startActivityForResult(i, ACT_ANUALAPR_RESUTL);
                    }
                }
            }
        });

        //Calendar View ----------------------------------------------------------------------------
        Calendar calendar = Calendar.getInstance();
        // Moves the calendar one year ahead so its fields can serve as the latest selectable day.
        calendar.add(Calendar.YEAR, 1);             //1년 후 까지 제한

        materialCalendarView = mView.findViewById(R.id.calendarView);
        materialCalendarView.setCurrentDate(CalendarDay.today());       //초기 선택 날짜
        materialCalendarView.setSelectedDate(CalendarDay.today());      //현재 선택 날짜
        materialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);  //선택 모드 (단일)
        materialCalendarView.setDynamicHeightEnabled(true);     //달별로 유동적으로 높이 변경

        // Calendar.MONTH is zero-based, while CalendarDay.from takes months 1 to 12, hence the +1.
        // A Calendar month of 0 becomes month 1 in the maximum date.
        materialCalendarView.state().edit()
                .setFirstDayOfWeek(DayOfWeek.SUNDAY)
                .setMaximumDate(CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();

        // Titles show the year, a dot, then the month without zero padding. The third month of a
        // year therefore shows as the year followed by .3.
        materialCalendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                StringBuffer sb = new StringBuffer();
                int year = day.getYear();
                int month = day.getMonth();

                sb.append(year).append(".").append(month);
                return sb;
            }
        });

        // Seeds mSelectDt before the first updateData call, so that call's reply passes the
        // stale-date check as long as AppHelper.getToday returns the same string.
        mSelectDt = AppHelper.getToday();
        // Runs on every user selection or deselection. It reloads the day list, shows holiday
        // names, applies the 25-date, blocked-day and leave-day rules, repaints decorators, and on
        // the second call offers multi-select.
        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {           //날짜 클릭
                Logs.Debug("onDateSelected  date ==========> " + date);

                mSelectCnt++;
                // Updated before updateData runs, so any reply still pending for the previous date
                // is ignored.
                mSelectDt = date.getDate().toString();

                // Clearing first keeps rows from two dates from mixing, because updateData only
                // appends.
                mAdapter.removeAll();
                mDataSet.clear();
                mHoliIndexs.clear();
                updateData(date.getDate().toString());

                // A date can appear more than once in mHoliDayDates, so every matching index is
                // collected. For matches at indexes 1 and 3, the label reads the name at 1, a
                // comma and space, then the name at 3.
                if(mHoliDayDates.contains(date)) {
                    mTvHoliDay.setVisibility(View.VISIBLE);

                    for(int nIndex = 0; nIndex < mHoliDayDates.size(); nIndex++) {
                        if(mHoliDayDates.get(nIndex).equals(date)) {
                            mHoliIndexs.add(nIndex);
                        }
                    }

                    StringBuffer sb = new StringBuffer(64);

                    for(int nIndex2 = 0; nIndex2 < mHoliIndexs.size(); nIndex2++) {
                        // Indexing mHoliDayDataSet with positions from mHoliDayDates works because
                        // updateAnualData adds one entry per holiday to both lists in the same
                        // order.
                        sb.append(mHoliDayDataSet.get(mHoliIndexs.get(nIndex2)).getHolinm());

                        // Adds a separator after every name except the last. With two names it
                        // runs only for index 0.
                        if(mHoliIndexs.size() - 1 > nIndex2) {
                            sb.append(", ");
                        }
                    }

                    mTvHoliDay.setText(sb.toString());
                }else {
                    mTvHoliDay.setVisibility(View.GONE);
                }

                // The check runs after the widget has applied the tap, so it is the tapped date
                // beyond the 25th that gets unselected again.
                if(materialCalendarView.getSelectedDates().size() > 25) {
                    //SET DAY TO UNSELECTED
                    materialCalendarView.setDateSelected(date, false);
                    Toast.makeText(mActivity, getResources().getString(R.string.multi_select_max), Toast.LENGTH_SHORT).show();
                }else {
                    // Blocked days and full-day leave days are checked separately, so a day in
                    // both lists is unselected twice and shows both toasts.
                    if (mNotDayDates.contains(date)) {
                        //SET DAY TO UNSELECTED
                        materialCalendarView.setDateSelected(date, false);
                        Toast.makeText(mActivity, getResources().getString(R.string.anual_limit), Toast.LENGTH_SHORT).show();
                    }

                    if(mAllAnualDates.contains(date)) {
                        materialCalendarView.setDateSelected(date, false);
                        Toast.makeText(mActivity, getResources().getString(R.string.anual_day), Toast.LENGTH_SHORT).show();
                    }

                    // Built for the tapped day but added only when that day also carries a today
                    // or half-day decorator.
                    SelectDecorator selectDecorator = new SelectDecorator(date, mActivity);

                    // In single mode, a fresh set of base decorators is built around the current
                    // selection. Decorators added here stay on the calendar until updateAnualData
                    // calls removeDecorators.
                    if (materialCalendarView.getSelectionMode() == MaterialCalendarView.SELECTION_MODE_SINGLE) {
                        // 일자 선택 시 초기화 된 컬러값을 초기값으로 리셋
                        materialCalendarView.addDecorators(new TodayDecorator(CalendarDay.today(), materialCalendarView.getSelectedDate(), mActivity),
                                new NotDayDecorator(mNotDayDates, materialCalendarView.getSelectedDate()),
                                new AllAnualDecorator(mAllAnualDates, materialCalendarView.getSelectedDate(), mActivity),
                                new AmAnualDecorator(mAmAnualDates, materialCalendarView.getSelectedDate(), mActivity),
                                new PmAnualDecorator(mPmAnualDates, materialCalendarView.getSelectedDate(), mActivity),
                                new HoliDayDecorator(mHoliDayDates));

                        if (date.equals(CalendarDay.today())) {
                            //중복 선택을 인식해서 데코레이터에 등록
                            materialCalendarView.addDecorator(selectDecorator);
                        }

                        if(mAmAnualDates.contains(date)) {
                            //중복 선택을 인식해서 데코레이터에 등록
                            materialCalendarView.addDecorator(selectDecorator);
                        }

                        if(mPmAnualDates.contains(date)) {
                            //중복 선택을 인식해서 데코레이터에 등록
                            materialCalendarView.addDecorator(selectDecorator);
                        }
                    }else {
                        // In multiple mode only the tapped day is repainted: selection adds the
                        // select decorator, and deselection adds the matching base decorator
                        // again.
                        if (selected) {
                            if (date.equals(CalendarDay.today())) {
                                materialCalendarView.addDecorator(selectDecorator);
                            }

                            if(mAmAnualDates.contains(date)) {
                                materialCalendarView.addDecorator(selectDecorator);
                            }

                            if(mPmAnualDates.contains(date)) {
                                materialCalendarView.addDecorator(selectDecorator);
                            }
                        }else {
                            // 일자 선택 시 초기화 된 컬러값을 초기값으로 리셋
                            if (date.equals(CalendarDay.today())) {
                                materialCalendarView.addDecorator(new TodayDecorator(CalendarDay.today(), materialCalendarView.getSelectedDate(), mActivity));
                            }

                            if(mAmAnualDates.contains(date)) {
                                materialCalendarView.addDecorator(new AmAnualDecorator(mAmAnualDates, materialCalendarView.getSelectedDate(), mActivity));
                            }

                            if(mPmAnualDates.contains(date)) {
                                materialCalendarView.addDecorator(new PmAnualDecorator(mPmAnualDates, materialCalendarView.getSelectedDate(), mActivity));
                            }
                        }
                    }

                    // dialog paint
                    if (mSelectCnt == 2) {
                        // Reached only when the tap was not rejected for exceeding 25 dates.
                        // Because the counter only grows, the dialog can appear only once per
                        // fragment instance.
                        showMultiDialog();
                    }
                }
            }
        });

        // Each month page change reloads that month, passing the yyyy-MM prefix of the page's
        // LocalDate string.
        materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {     //월 변경시
                Logs.Debug("onMonthChanged====================================================");

                updateAnualData(date.getDate().toString().substring(0, 7));
            }
        });

        mLlRemainHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });

        //------------------------------------------------------------------------------------------
        if(SharedPrefData.getMainData().getStAnual() > 0) {
            // A positive StAnual shows the stored anual value. Otherwise the shown minutes are
            // CalFicalmin plus Addmin minus Usemin, e.g. 4800 + 480 - 960 = 4320, passed to
            // getMinToDhm. setRemainMin applies the same rule after fetching a fresh value.
            mTvAnual.setText(StringHelper.getMinToDhm(SharedPrefData.getMainData().getAnual()));
        }else {
            mTvAnual.setText(StringHelper.getMinToDhm(SharedPrefData.getMainData().getCalFicalmin() + SharedPrefData.getMainData().getAddmin() - SharedPrefData.getMainData().getUsemin()));
        }

        // Loads the current month's marks and today's day list. The two requests run
        // independently, and their replies may arrive in either order.
        updateAnualData(AppHelper.getNowMonth());
        updateData(AppHelper.getToday());

        return mView;
    }

    /* 연차 잔여시간 체크 */
    public void setRemainMin() {
        // Fetches the member's remaining value, writes it into MainData through SharedPrefData,
        // and redraws mTvAnual with the same rule used in onCreateView.
        NetworkClient<Interface.MainService> networkClient = new NetworkClient<>();
        Interface.MainService retrofitSerivce = networkClient.getJsonClient(Interface.MainService.class, "https://api.example/android/");

        retrofitSerivce.getRemainMin(SharedPrefData.getMemberData().getEmpsid()).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("get_remainmin.jsp ==> " + response.toString());

                // A reply without a body is passed to onFailure so it gets the same
                // network-failure toast.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData resultData = response.body();
                // Reads, changes and writes back the whole MainData, so the other values stored
                // with it are kept.
                MainData mainData = SharedPrefData.getMainData();
                mainData.setAnual(resultData.getResult());
                SharedPrefData.setMainData(mainData);

                if(SharedPrefData.getMainData().getStAnual() > 0) {
                    mTvAnual.setText(StringHelper.getMinToDhm(mainData.getAnual()));
                }else {
                    mTvAnual.setText(StringHelper.getMinToDhm(mainData.getCalFicalmin() + mainData.getAddmin() - mainData.getUsemin()));
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, including the return from the request screens. Clearing
        // mSelectDates here means the next batch starts from an empty list.
        setRemainMin();
        mSelectDates.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or result leaves the screen as it is. The lists are emptied
        // before the month request, and updateAnualData empties them again once a reply arrives.
        if(requestCode == ACT_ANUALAPR_RESUTL) {
            if (resultCode == Activity.RESULT_OK) {
                mMyAnualDataSet.clear();
                mNotDayDataSet.clear();
                mHoliDayDataSet.clear();
                mAllAnualDates.clear();
                mAmAnualDates.clear();
                mPmAnualDates.clear();
                mNotDayDates.clear();
                mHoliDayDates.clear();

                // Reloads the month currently on screen, which may differ from the current month,
                // using its yyyy-MM prefix.
                updateAnualData(materialCalendarView.getCurrentDate().getDate().toString().substring(0, 7));     //현재 달 데이터 맞추기

                // The day list is fetched again for the last tapped date, so a request just
                // submitted shows up in the list.
                mAdapter.removeAll();
                mDataSet.clear();
                updateData(mSelectDt);
            }
        }
    }

    /* 날짜 다중 선택 */
    private void showMultiDialog() {
        // Asks whether to switch to multi-date selection. Only the done button changes the mode,
        // and after onCreateView nothing in this class sets single mode again.
        View mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_checkcmt, null);

        TextView tvMsg = mDialogView.findViewById(R.id.tv_msg);
        Button btnDone = mDialogView.findViewById(R.id.btn_done);
        Button btnCancel = mDialogView.findViewById(R.id.btn_cancel);

        tvMsg.setText(R.string.multi_select_msg);

        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //done --------------------------------------------------------------------------------------
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dates already selected stay selected. Later taps follow the multiple-mode branch
                // of the tap handler.
                materialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
            }
        });

        //cancel ------------------------------------------------------------------------------------
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(mDialogView);
        dialog.show();

        // The width is set after show(), once the dialog window exists. 300dp is converted to
        // pixels with the display density, e.g. 600 px at density 2.0.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        dialog.getWindow().setAttributes(params);
    }

    // Help Dialog ----------------------------------------------------------------------------------
    private void showHelpDialog() {
        // Shows fixed help text from string resources in the same transparent-window style as the
        // multi-select dialog.
        View mDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_showhelp, null);

        TextView tvTitle = mDialogView.findViewById(R.id.tv_title);
        TextView tvRed = mDialogView.findViewById(R.id.tv_red);
        TextView tvBlack = mDialogView.findViewById(R.id.tv_black);
        Button btnDone = mDialogView.findViewById(R.id.btn_done);

        tvTitle.setText(getResources().getString(R.string.anual_help_title));
        tvRed.setText(getResources().getString(R.string.anual_help_red));
        tvBlack.setText(getResources().getString(R.string.anual_help_black));

        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Button Click ------------------------------------------------------------------------------------
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(mDialogView);
        dialog.show();
    }

    /* 연차신청 월 데이터 조회 ======================================================================= */
    private void updateAnualData(String strYearMonth) {
        // Requests the member's leave days, blocked days and holidays for one yyyy-MM month, then
        // rebuilds every date list and the decorator set from the reply.
        NetworkClient<Interface.AnualAprService> networkClient = new NetworkClient<>();
        Interface.AnualAprService retrofitSerivce = networkClient.getJsonClient(Interface.AnualAprService.class, "https://api.example/android/");

        // The month string is URL-encoded by Encoder. The four ids come from the mMemberData read
        // in onCreateView.
        retrofitSerivce.getAnualList(mMemberData.getEmpsid(), mMemberData.getCmpsid(), mMemberData.getTtmsid(), mMemberData.getTemsid(), Encoder.urlEncode(strYearMonth)).enqueue(new Callback<AnualAprMonthData>() {
            @Override
            public void onResponse(Call<AnualAprMonthData> call, Response<AnualAprMonthData> response) {
                Logs.Debug("AnualAprMonthData URL : " + response.toString());

                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                // Decorators and lists are cleared only once a body has arrived, so a failed
                // request leaves the previous marks on the calendar.
                materialCalendarView.removeDecorators();
                mMyAnualDataSet.clear();
                mNotDayDataSet.clear();
                mHoliDayDataSet.clear();
                mAllAnualDates.clear();
                mAmAnualDates.clear();
                mPmAnualDates.clear();
                mNotDayDates.clear();
                mHoliDayDates.clear();

                // The reply's three lists must be non-null, because size() is called on each one.
                // Empty lists are simply skipped.
                AnualAprMonthData anualAprMonthData = response.body();
                //Calendar Data Set
                if(anualAprMonthData.getMyAnualapr().size() > 0) {
                    mMyAnualDataSet.addAll(anualAprMonthData.getMyAnualapr());
                }

                if(anualAprMonthData.getNotDay().size() > 0) {
                    mNotDayDataSet.addAll(anualAprMonthData.getNotDay());
                }

                if(anualAprMonthData.getHoliDay().size() > 0) {
                    mHoliDayDataSet.addAll(anualAprMonthData.getHoliDay());
                }

                // Date strings are read as yyyy-MM-dd: characters 0 to 3 give the year, 5 and 6
                // the month, 8 and 9 the day. A shorter string throws
                // StringIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException.
                for(int nIndex = 0; nIndex < mNotDayDataSet.size(); nIndex++) {
                    CalendarDay mCalendarDay = CalendarDay.from(Integer.parseInt(mNotDayDataSet.get(nIndex).getDay().substring(0, 4)),
                            Integer.parseInt(mNotDayDataSet.get(nIndex).getDay().substring(5, 7)),
                            Integer.parseInt(mNotDayDataSet.get(nIndex).getDay().substring(8, 10)));
                    mNotDayDates.add(mCalendarDay);
                }

                for(int nIndex2 = 0; nIndex2 < mMyAnualDataSet.size(); nIndex2++) {
                    CalendarDay mCalendarDay = CalendarDay.from(Integer.parseInt(mMyAnualDataSet.get(nIndex2).getAprdt().substring(0, 4)),
                            Integer.parseInt(mMyAnualDataSet.get(nIndex2).getAprdt().substring(5, 7)),
                            Integer.parseInt(mMyAnualDataSet.get(nIndex2).getAprdt().substring(8, 10)));

                    // Type 0 goes to the full-day list, 1 to the morning list and 2 to the
                    // afternoon list. Any other value is treated as a full day.
                    switch (mMyAnualDataSet.get(nIndex2).getType()) {
                        case 0:
                            mAllAnualDates.add(mCalendarDay);
                            break;
                        case 1:
                            mAmAnualDates.add(mCalendarDay);
                            break;
                        case 2:
                            mPmAnualDates.add(mCalendarDay);
                            break;
                        default:
                            mAllAnualDates.add(mCalendarDay);
                            break;
                    }
                }

                for(int nIndex3 = 0; nIndex3 < mHoliDayDataSet.size(); nIndex3++) {
                    CalendarDay mCalendarDay = CalendarDay.from(Integer.parseInt(mHoliDayDataSet.get(nIndex3).getHolidt().substring(0, 4)),
                            Integer.parseInt(mHoliDayDataSet.get(nIndex3).getHolidt().substring(5, 7)),
                            Integer.parseInt(mHoliDayDataSet.get(nIndex3).getHolidt().substring(8, 10)));

                    // One CalendarDay is added per holiday record, so a date with two holidays
                    // appears twice. The tap handler joins their names.
                    mHoliDayDates.add(mCalendarDay);
                }

                //오버라이드한 decorator 를 MaterialCalendarView 에 추가 합니다.
                materialCalendarView.addDecorators(new TodayDecorator(CalendarDay.today(), materialCalendarView.getSelectedDate(), mActivity),
                        new NotDayDecorator(mNotDayDates, materialCalendarView.getSelectedDate()),
                        new AllAnualDecorator(mAllAnualDates, materialCalendarView.getSelectedDate(), mActivity),
                        new AmAnualDecorator(mAmAnualDates, materialCalendarView.getSelectedDate(), mActivity),
                        new PmAnualDecorator(mPmAnualDates, materialCalendarView.getSelectedDate(), mActivity),
                        new HoliDayDecorator(mHoliDayDates));
            }

            @Override
            public void onFailure(Call<AnualAprMonthData> call, Throwable t) {
                // Only a toast is shown. The lists and decorators keep their previous contents.
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    //연차 신청 Data manage ------------------------------------------------------------------------
    private void updateData(String strDate) {
        // Fetches the leave requests for one date along with the remaining count. The branches
        // differ only in calling getDayAnualList or getTeamAnualList, chosen by nStDAnual, and
        // they handle replies the same way.
        if(nStDAnual == 1) {
            NetworkClient<Interface.AnualAprService> networkClient = new NetworkClient<>();
            Interface.AnualAprService retrofitSerivce = networkClient.getJsonClient(Interface.AnualAprService.class, "https://api.example/android/");

            retrofitSerivce.getDayAnualList(mMemberData.getCmpsid(), mMemberData.getTtmsid(), mMemberData.getTemsid(), Encoder.urlEncode(strDate)).enqueue(new Callback<AnualAprData>() {
                @Override
                public void onResponse(Call<AnualAprData> call, Response<AnualAprData> response) {
                    Logs.Debug("AnualAprData(회사전체) URL : " + response.toString());

                    // This check comes before the body check, so a stale reply changes nothing,
                    // not even the no-data layout.
                    if (!strDate.equals(mSelectDt)) return;     // 앞서 누른 날짜의 늦은 응답
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.toString()));
                        return;
                    }
                    AnualAprData anualAprData = response.body();
                    // isAdded guards the getString calls and view updates for a reply that arrives
                    // after the fragment is detached.
                    if (isAdded()) {
                        // A null list leaves both the list and the no-data view as they were. An
                        // empty list shows the no-data layout.
                        if (anualAprData.getAnualapr() != null) {
                            if (anualAprData.getAnualapr().size() > 0) {
                                setNoDataLayout(false);
                                mDataSet.addAll(anualAprData.getAnualapr());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                setNoDataLayout(true);
                            }
                        }

                        // A count of 999999 shows the unlimited string. Any other count below 1 is
                        // clamped to 0 before formatting, so -2 is shown as 0 through the person
                        // string.
                        if (anualAprData.getRemaincnt() == 999999) {
                            mTvRemainCnt.setText(R.string.unlimited);
                        } else {
                            if(anualAprData.getRemaincnt() < 1) {
                                anualAprData.setRemaincnt(0);
                            }

                            mTvRemainCnt.setText(String.format(getString(R.string.person), anualAprData.getRemaincnt()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<AnualAprData> call, Throwable t) {
                    // A failed or bodiless reply for the current date only switches to the no-data
                    // layout, without a toast.
                    setNoDataLayout(true);
                }
            });
        }else {
            // Same flow as above, against the team service. The stale-date check, null handling
            // and remaining-count rules are repeated unchanged.
            NetworkClient<Interface.AnualAprService> networkClient = new NetworkClient<>();
            Interface.AnualAprService retrofitSerivce = networkClient.getJsonClient(Interface.AnualAprService.class, "https://api.example/android/");

            retrofitSerivce.getTeamAnualList(mMemberData.getCmpsid(), mMemberData.getTtmsid(), mMemberData.getTemsid(), Encoder.urlEncode(strDate)).enqueue(new Callback<AnualAprData>() {
                @Override
                public void onResponse(Call<AnualAprData> call, Response<AnualAprData> response) {
                    Log.d("Fragment_Anual", "AnualAprData(팀별) URL : " + response.toString());

                    if (!strDate.equals(mSelectDt)) return;     // 앞서 누른 날짜의 늦은 응답
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.toString()));
                        return;
                    }
                    AnualAprData anualAprData = response.body();
                    if (isAdded()) {
                        if (anualAprData.getAnualapr() != null) {
                            if (anualAprData.getAnualapr().size() > 0) {
                                setNoDataLayout(false);
                                mDataSet.addAll(anualAprData.getAnualapr());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                setNoDataLayout(true);
                            }
                        }

                        if (anualAprData.getRemaincnt() == 999999) {
                            mTvRemainCnt.setText(R.string.unlimited);
                        } else {
                            if(anualAprData.getRemaincnt() < 1) {
                                anualAprData.setRemaincnt(0);
                            }

                            mTvRemainCnt.setText(String.format(getString(R.string.person), anualAprData.getRemaincnt()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<AnualAprData> call, Throwable t) {
                    setNoDataLayout(true);
                }
            });
        }
    }

    //Set No Data View Layout  ---------------------------------------------------------------------
    private void setNoDataLayout(boolean isNodata) {
        // Looks up ll_nodata on every call and makes exactly one of it and the RecyclerView
        // visible.
        LinearLayout mLlNoData = mView.findViewById(R.id.ll_nodata);

        if (isNodata) {
            mRecyclerView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }

    // Call Adapter -------------------------------------------------------------------------------
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolders> {
        /**
         * arItem is the fragment's mDataSet itself, as the constructor stores the reference passed
         * in. The two string arrays are loaded once, when the adapter is built, and are indexed by
         * type and status codes.
         */
        ArrayList<AnualApr> arItem;
        final String[] strAnualAprType = getResources().getStringArray(R.array.anualapr_type);
        final String[] strAprStatus = getResources().getStringArray(R.array.apr_status);

        public RecyclerViewAdapter(ArrayList<AnualApr> Items) {
            this.arItem = Items;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, because RecyclerView
            // attaches item views itself.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_anualapr, parent, false);
            return new RecyclerViewHolders(layoutView);
        }

        /**
         * Fills one row: profile image, position and names, a coloured type icon and label, the
         * duration text, and the approval status with the approver line.
         */
        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, int position) {

            // A profile path containing the default-photo marker loads the bundled no_picture
            // drawable; any other path is loaded as given. Both are cropped to a circle, and
            // getProfimg must be non-null.
            if(arItem.get(position).getProfimg().contains("img_photo_default")) {
                Glide.with(mActivity).load(R.drawable.no_picture)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(holder.ivProfImg);
            }else {
                Glide.with(mActivity).load(arItem.get(position).getProfimg())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(holder.ivProfImg);
            }

            holder.tvSpot.setText(arItem.get(position).getSpot());
            // A blank English name, after trimming, shows only the name. Otherwise both names go
            // through the name_enname format.
            if(arItem.get(position).getEnname().trim().equals("")) {
                holder.tvName.setText(arItem.get(position).getName());
            }else {
                holder.tvName.setText(String.format(getString(R.string.name_enname), arItem.get(position).getName(), arItem.get(position).getEnname()));
            }

            holder.tvTemName.setText(arItem.get(position).getTname());

            // Types 0 to 2 and 9 share one text colour, 3 and 4 share another, and 6, 7, 8 and 10
            // share a third. 5 and 11 each have their own. Any other type leaves the icon and
            // colour the holder already had.
            switch (arItem.get(position).getType()) {
                case 0:
                    holder.ivType.setImageResource(R.drawable.r_45a7cb);
                    holder.tvType.setTextColor(Color.parseColor("#45a7cb"));
                    break;
                case 1:
                    holder.ivType.setImageResource(R.drawable.r_am);
                    holder.tvType.setTextColor(Color.parseColor("#45a7cb"));
                    break;
                case 2:
                    holder.ivType.setImageResource(R.drawable.r_pm);
                    holder.tvType.setTextColor(Color.parseColor("#45a7cb"));
                    break;
                case 3:
                    holder.ivType.setImageResource(R.drawable.r_6849af);
                    holder.tvType.setTextColor(Color.parseColor("#6849af"));
                    break;
                case 4:
                    holder.ivType.setImageResource(R.drawable.r_6849af);
                    holder.tvType.setTextColor(Color.parseColor("#6849af"));
                    break;
                case 5:
                    holder.ivType.setImageResource(R.drawable.r_808080);
                    holder.tvType.setTextColor(Color.parseColor("#808080"));
                    break;
                case 6:
                    holder.ivType.setImageResource(R.drawable.r_384dad);
                    holder.tvType.setTextColor(Color.parseColor("#384dad"));
                    break;
                case 7:
                    holder.ivType.setImageResource(R.drawable.r_384dad);
                    holder.tvType.setTextColor(Color.parseColor("#384dad"));
                    break;
                case 8:
                    holder.ivType.setImageResource(R.drawable.r_384dad);
                    holder.tvType.setTextColor(Color.parseColor("#384dad"));
                    break;
                case 9:
                    holder.ivType.setImageResource(R.drawable.r_45a7cb);
                    holder.tvType.setTextColor(Color.parseColor("#45a7cb"));
                    break;
                case 10:
                    holder.ivType.setImageResource(R.drawable.r_384dad);
                    holder.tvType.setTextColor(Color.parseColor("#384dad"));
                    break;
                case 11:
                    holder.ivType.setImageResource(R.drawable.r_eb5e89);
                    holder.tvType.setTextColor(Color.parseColor("#eb5e89"));
                    break;
                default:
                    break;
            }

            // The type and approval status are used as array indexes, so each must lie within the
            // length of its resource array.
            holder.tvType.setText(strAnualAprType[arItem.get(position).getType()]);
            // Diffmin is converted by StringHelper.getMinToDay and placed into the anual_diffmin
            // format.
            holder.tvDiffMin.setText(String.format(getString(R.string.anual_diffmin), StringHelper.getMinToDay(arItem.get(position).getDiffmin())));
            holder.tvAprStatus.setText(strAprStatus[arItem.get(position).getAprstatus()]);

            // Status 2 hides the approver line and uses the darker status colour. Every other
            // status shows the approver's name and position.
            if(arItem.get(position).getAprstatus() == 2) {
                holder.tvAprLine.setVisibility(View.GONE);
                holder.tvAprStatus.setTextColor(Color.parseColor("#272727"));
            }else {
                holder.tvAprLine.setVisibility(View.VISIBLE);
                holder.tvAprLine.setText(String.format(getString(R.string.anual_apr_line), arItem.get(position).getAprname(), arItem.get(position).getAprspot()));
                holder.tvAprStatus.setTextColor(Color.parseColor("#043956"));
            }
        }

        @Override
        public int getItemCount() {
            return this.arItem.size();
        }

        /**
         * Clears the list shared with the fragment and redraws it as empty.
         */
        public void removeAll() {
            arItem.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so a holder is only ever
            // reused for the same position.
            return position;
        }

        /**
         * Caches the row's views once per holder so onBindViewHolder does not repeat the
         * findViewById lookups.
         */
        public class RecyclerViewHolders extends RecyclerView.ViewHolder {
            private ImageView ivProfImg;
            private ImageView ivType;
            private TextView tvSpot;
            private TextView tvName;
            private TextView tvTemName;
            private TextView tvType;
            private TextView tvDiffMin;
            private TextView tvAprStatus;
            private TextView tvAprLine;

            private RecyclerViewHolders(View itemView) {
                super(itemView);

                ivProfImg = itemView.findViewById(R.id.iv_profimg);
                ivType = itemView.findViewById(R.id.iv_type);
                tvSpot = itemView.findViewById(R.id.tv_spot);
                tvName = itemView.findViewById(R.id.tv_name);
                tvTemName = itemView.findViewById(R.id.tv_temname);
                tvType = itemView.findViewById(R.id.tv_type);
                tvDiffMin = itemView.findViewById(R.id.tv_diffmin);
                tvAprStatus = itemView.findViewById(R.id.tv_apr_status);
                tvAprLine = itemView.findViewById(R.id.tv_apr_line);
            }
        }
    }
}
