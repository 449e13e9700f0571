/*
 * Lists the holidays of the member's company. onCreate wires an adapter to a list that starts
 * empty, hides the no-data panel and starts one asynchronous Retrofit request keyed by the company
 * id from SharedPrefData. The callback appends the returned holidays to that same list and
 * notifies the adapter, or shows the no-data panel when the body is missing or empty. Each row
 * shows the holiday name, its date with a weekday, and a repeat label chosen by the holiday's
 * repeat setting.
 */
package com.norvofen.arasohEE.page_more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.CmpHoliday;
import com.norvofen.arasohEE.model.CmpHolidayData;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CmpHolidayListActivity extends BaseActivity {
    /**
     * Reference to the outer activity for the anonymous callback and the inner adapter, where
     * `this` would mean those objects instead.
     */
    CmpHolidayListActivity mActivity = this;
    private ListAdapter mAdapter;
    private ListView mListView;

    /**
     * The adapter is given this same list object, so rows appear only by adding to it and then
     * calling notifyDataSetChanged.
     */
    private ArrayList<CmpHoliday> mDataSet = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmpholidaylist);

        // Resource id 0 is fine because getView inflates its own row layout and never uses
        // ArrayAdapter's default text binding.
        mAdapter = new ListAdapter(mActivity, 0, mDataSet);

        /* 리스트 */
        mListView = findViewById(R.id.lv_holiday);
        mListView.setAdapter(mAdapter);

        // Stays hidden until a response shows there is nothing to list.
        setNodataLayout(false);

        // Results are appended with addAll, so a second call without clearing mDataSet would show
        // every holiday twice.
        updateData();
    }

    /**
     * 데이터를 서버에 요청
     */
    private void updateData() {
        // Service 생성
        Interface.MoreService serviceInterface = new NetworkClient<Interface.MoreService>().
                getJsonClient(Interface.MoreService.class, "https://api.example/android/");

        // 회사 휴일 목록을 서버에 요청
        Call<CmpHolidayData> serverData = serviceInterface.getCmpHolidayList(SharedPrefData.getMemberData().getCmpsid());

        serverData.enqueue(new Callback<CmpHolidayData>() {
            @Override
            public void onResponse(Call<CmpHolidayData> call, Response<CmpHolidayData> response) {
                Logs.Debug("cmp_holidaylist.jsp URL : " + response.toString());
                CmpHolidayData holidayData = response.body();
                // Both a null body, which Retrofit returns for an unsuccessful response, and an
                // empty holiday list lead to the no-data branch.
                if(holidayData != null && holidayData.getCmpholiday().size() > 0) {
                    mDataSet.addAll(holidayData.getCmpholiday());

                    // 리스트 갱신
                    mAdapter.notifyDataSetChanged();
                }else{
                    setNodataLayout(true);
                }
            }

            @Override
            public void onFailure(Call<CmpHolidayData> call, Throwable e) {
                // On a transport failure only a toast appears; the no-data panel stays hidden and
                // the list stays empty.
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setNodataLayout(boolean show) {
        // The panel is looked up on each call rather than kept in a field.
        LinearLayout ll_nodata = findViewById(R.id.ll_nodata);
        if(show)
            ll_nodata.setVisibility(View.VISIBLE);
        else
            ll_nodata.setVisibility(View.GONE);
    }

    /**
     * Click Method
     */
    public void mOnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back: finish(); break;
        }
    }


    /**
     * Custom Adapter Class
     */
    public class ViewHolder {
        /**
         * Holds the three row views so a recycled row skips findViewById.
         */
        private TextView tvHoliNm;
        private TextView tvHoliDt;
        private TextView tvHoliRpt;
    }

    public class ListAdapter extends ArrayAdapter<CmpHoliday> {
        ArrayList<CmpHoliday> arItem;
        LayoutInflater inflater;
        final String[] strHoliRpt;

        /**
         * objects is kept as arItem and is the same list as mDataSet, so getView reads whatever
         * the callback added.
         */
        public ListAdapter(Context context, int textViewResourceId, ArrayList<CmpHoliday> objects) {
            super(context, textViewResourceId, objects);
            arItem = objects;
            // The labels are indexed directly by getRptsetting(), so the array order must match
            // the setting values; a setting of 0 shows element 0.
            strHoliRpt = getResources().getStringArray(R.array.holi_rpt);
            inflater = mActivity.getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder viewHolder;
            // A new row is inflated and tagged with its holder only when there is no recycled
            // view; otherwise the holder is taken back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.listitem_cmpholidaylist, parent, false);

                viewHolder.tvHoliNm = view.findViewById(R.id.tv_holinm);
                viewHolder.tvHoliDt = view.findViewById(R.id.tv_holidt);
                viewHolder.tvHoliRpt = view.findViewById(R.id.tv_holirpt);

                view.setTag(viewHolder);
            }else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tvHoliNm.setText(arItem.get(position).getHolinm());

            // With repeat setting 1, the stored date first goes through StringHelper.getNowYearDt,
            // and the weekday is worked out from that result. Any other setting uses holidt
            // unchanged. In both cases every '-' becomes '.', so "a-b-c" is shown as "a.b.c".
            if(arItem.get(position).getRptsetting() == 1){
                viewHolder.tvHoliDt.setText(
                        String.format(getString(R.string.selectdt_value),
                                StringHelper.getNowYearDt(arItem.get(position).getHolidt()).replaceAll("-","."),
                                StringHelper.getKorDateDay(StringHelper.getNowYearDt(arItem.get(position).getHolidt()))));
            }else
                viewHolder.tvHoliDt.setText(
                        String.format(getString(R.string.selectdt_value),
                                arItem.get(position).getHolidt().replaceAll("-","."),
                                StringHelper.getKorDateDay(arItem.get(position).getHolidt())));
            // Uses the same repeat value that chose the date branch above.
            viewHolder.tvHoliRpt.setText(strHoliRpt[arItem.get(position).getRptsetting()]);
            return view;
        }

    }

}
