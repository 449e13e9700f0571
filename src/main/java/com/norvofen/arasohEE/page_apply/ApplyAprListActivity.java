/*
 * Shows the signed-in member's application/approval history as a paged list with a summary header,
 * and opens an entry's detail screen when a row is tapped. onCreate resets the shared list and
 * calls updateData, which asks the server for 30 entries from the current keys and appends them.
 * Scrolling to the last row fetches the next page, but only while mCanUpdateList is true. When the
 * detail screen returns RESULT_OK, the tapped row is removed, and this screen in turn returns
 * RESULT_OK when closed. mDataSet is the same list object the adapter reads, and index 0 always
 * holds a placeholder that the adapter draws as the header.
 */
package com.norvofen.arasohEE.page_apply;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.ApplyAprList;
import com.norvofen.arasohEE.model.ApplyAprListData;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplyAprListActivity extends BaseActivity {

    ApplyAprListActivity mActivity = this;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;

    /*신청결재내역*/
    public ArrayList<ApplyAprList> mDataSet = new ArrayList<>();
    /**
     * Page size sent to the server; a page of this size or more means more pages may follow.
     */
    private int mListCnt = 30;
    /**
     * Paging cursor from the last full page; null means the first page has not been loaded yet,
     * which also decides whether a header placeholder is added.
     */
    private String mCurKey = null;
    private int mAprKey = 0;
    /**
     * Gate for scroll-triggered loading. It is true only after a full page, so a short or failed
     * page stops further requests.
     */
    private boolean mCanUpdateList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyaprlist);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(layoutManager);

        /*헤더 뷰*/
        final View headerView = LayoutInflater.from(mActivity).inflate(R.layout.header_applyaprlist, mRecyclerView, false);
        // The header shows the weekly work-hour type label, picked from w52h_type by the member's
        // wk52h value, and the total work time, converted from minutes by StringHelper.getMinToHm.
        TextView tv_worksum = headerView.findViewById(R.id.tv_worksum);
        TextView tv_worktm = headerView.findViewById(R.id.tv_worktm);
        String[] strWorkSum = getResources().getStringArray(R.array.w52h_type);
        tv_worksum.setText(String.format(getString(R.string.header_work_sum),
                strWorkSum[SharedPrefData.getMainData().getWk52h()]));
        tv_worktm.setText(StringHelper.getMinToHm(SharedPrefData.getMainData().getWorkmin()));

        mAdapter = new RecyclerViewAdapter(mDataSet, headerView);
        mRecyclerView.setAdapter(mAdapter);

        /*리스트스크롤 업데이트*/
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the final adapter position, header included, is fully on screen.
                if ((layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1)) {
                    //리스트의 제일 끝으로 왔을 때
                    if (mCanUpdateList) {
                        updateData();
                    }
                }
            }
        });

        // Full reset before the first request: the placeholder logic in updateData depends on
        // mCurKey being null and the list being empty.
        setNodataLayout(false);
        mAdapter.removeAll();
        mDataSet.clear();
        mCurKey = null;
        mAprKey = 0;
        updateData();
    }

    private void updateData() {
        // Cleared before the request, so repeated scroll events cannot start a second load while
        // this one is in flight.
        mCanUpdateList = false;
        Interface.ApplyAprService service = new NetworkClient<>().getJsonClient(
                Interface.ApplyAprService.class, "https://app.example/android/");
        Call<ApplyAprListData> call = service.getApplyAprList(
                SharedPrefData.getMemberData().getEmpsid(), mCurKey, mAprKey, mListCnt);
        call.enqueue(new Callback<ApplyAprListData>() {
            @Override
            public void onResponse(Call<ApplyAprListData> call, Response<ApplyAprListData> response) {
                if (response.body() == null) {
                    // An empty body is handled like a network failure: only a toast, and
                    // mCanUpdateList stays false.
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ApplyAprListData applyAprListData = response.body();
                Logs.Debug("getApplyAprList URL : " + response.toString());

                if (mCurKey == null) {
                    //처음이면 헤더 추가
                    ApplyAprList aprList = new ApplyAprList();
                    // An empty ApplyAprList at index 0 lines up list indexes with adapter
                    // positions, where position 0 is the header.
                    mDataSet.add(aprList);
                }

                if (applyAprListData.getApplyaprlist().size() > 0) {
                    Logs.Debug("applyAprListData.getApplyaprlist().size() =====> " + applyAprListData.getApplyaprlist().size());
                    mDataSet.addAll(applyAprListData.getApplyaprlist());
                    // For example, 30 rows returned store the next keys and allow another load,
                    // while 12 rows end paging.
                    if (applyAprListData.getApplyaprlist().size() >= mListCnt) {
                        mCanUpdateList = true;
                        mCurKey = applyAprListData.getNextkey();
                        mAprKey = applyAprListData.getAprkey();
                    } else {
                        mCanUpdateList = false;
                    }
                } else {
                    // The no-data layout is shown only when the very first page is empty, so the
                    // list then holds just the header placeholder.
                    if (mCurKey == null) {
                        setNodataLayout(true);
                    }
                }
                // Redraws the whole list, because rows may have been added with or without a new
                // header.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ApplyAprListData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows or hides the empty-state layout; it is re-found by id on each call.
     */
    private void setNodataLayout(boolean blvisible) {
        LinearLayout ll_nodata = findViewById(R.id.ll_nodata);
        if (blvisible) {
            ll_nodata.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.GONE);
        }
    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Tells the caller that at least one entry was cancelled on the detail screen.
                if (mDeleteApr) setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /*ApplyAprViewActivity*/
    final int ACT_VIEW_RESULT = 1;
    private int mPosition = 0;
    private boolean mDeleteApr = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ApplyAprViewActivity returns RESULT_OK only after the server confirms the cancellation,
        // so the row stored in mPosition is then removed here.
        if (requestCode == ACT_VIEW_RESULT && resultCode == RESULT_OK) {
            mAdapter.delete(mPosition);
            mDeleteApr = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (mDeleteApr) setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    // 신청결재내역 상세보기 이동
    private void onApplyAprView(int position) {
        // Stored so onActivityResult knows which row to remove; the item goes to the detail screen
        // as a Serializable under the key it reads back.
        mPosition = position;
        Intent intent = new Intent(mActivity, ApplyAprViewActivity.class);
        intent.putExtra("applyaprlist", mDataSet.get(position));
        startActivityForResult(intent, ACT_VIEW_RESULT);
    }

    /*****************************************************************************************************************************************
     ********************************RecyclerViewAdapter*******************************************************************************
     *****************************************************************************************************************************************/
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolders> {

        /**
         * Label and color arrays are indexed directly by an entry's type and aprstatus values.
         */
        final String strApplyAprType[] = getResources().getStringArray(R.array.applyapr_type);
        final String strAprStatus[] = getResources().getStringArray(R.array.apr_status);
        final String strAprStatusColor[] = getResources().getStringArray(R.array.apr_status_color);
        private ArrayList<ApplyAprList> DataSet;
        private static final int ITEM_VIEW_TYPE_HEADER = 0;
        private static final int ITEM_VIEW_TYPE_ITEM = 1;
        private final View header;

        public class RecyclerViewHolders extends RecyclerView.ViewHolder {
            private TextView tvAprDt, tvAprType, tvAprStatus;
            private LinearLayout llAprItem;

            private RecyclerViewHolders(View view, int viewType) {
                super(view);

                // The header holder has no text views or click handler; only item rows get them.
                if (viewType != ITEM_VIEW_TYPE_HEADER) {
                    llAprItem = view.findViewById(R.id.ll_apritem);
                    tvAprDt = view.findViewById(R.id.tv_aprdt);
                    tvAprType = view.findViewById(R.id.tv_aprtype);
                    tvAprStatus = view.findViewById(R.id.tv_aprstatus);
                    llAprItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition is also the index into mDataSet, because both
                            // include the header at 0.
                            onApplyAprView(getAdapterPosition());
                        }
                    });
                }
            }
        }

        private RecyclerViewAdapter(ArrayList<ApplyAprList> dataSet, View headView) {
            // A header view is required, since position 0 is always drawn with it.
            if (headView == null) {
                throw new IllegalArgumentException("header may not be null");
            }
            // Keeps a reference to the activity's mDataSet rather than a copy, so changes on
            // either side show in both.
            DataSet = dataSet;
            header = headView;
        }

        @Override
        public RecyclerViewAdapter.RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                // The single inflated header view is reused as-is, without inflating a new one.
                return new RecyclerViewHolders(header, ITEM_VIEW_TYPE_HEADER);
            }

            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_applyaprlist, parent, false);
            return new RecyclerViewHolders(layoutView, ITEM_VIEW_TYPE_ITEM);
        }

        @Override
        public void onBindViewHolder(RecyclerViewAdapter.RecyclerViewHolders holder, int position) {
            if (isHeader(position)) {
                return;
            }

            // Dashes in aprdt become dots, e.g. "a-b-c" shows as "a.b.c", followed by the aprwd
            // value in the selectdt_value format.
            holder.tvAprDt.setText(String.format(getString(R.string.selectdt_value),
                    DataSet.get(position).getAprdt().replaceAll("-", "."), DataSet.get(position).getAprwd()));
            holder.tvAprType.setText(strApplyAprType[DataSet.get(position).getType()]);

            //종료 일 때 날짜 비교후 사용외 표시
            if (AppHelper.DateNowCompare(DataSet.get(position).getAprdt()) && DataSet.get(position).getAprstatus() == 2) {
                holder.tvAprStatus.setText(R.string.used);
            } else {
                holder.tvAprStatus.setText(strAprStatus[DataSet.get(position).getAprstatus()]);
            }
            // The same date check also overrides the per-status color with a fixed color.
            if(AppHelper.DateNowCompare(DataSet.get(position).getAprdt())){
                holder.tvAprStatus.setTextColor(Color.parseColor("#606060"));
            }else{
                holder.tvAprStatus.setTextColor(Color.parseColor(strAprStatusColor[DataSet.get(position).getAprstatus()]));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return DataSet.size();
        }

        /**
         * Clears the shared list too, because DataSet and mDataSet are the same list.
         */
        public void removeAll() {
            DataSet.clear();
            notifyDataSetChanged();
        }

        /**
         * Removes the row from the shared list and notifies the adapter; an out-of-range index is
         * caught and only logged.
         */
        public void delete(int postion){
            try{
                notifyItemRemoved(postion);
                mDataSet.remove(postion);
                this.notifyItemChanged(postion, mListCnt -1);
            }catch(IndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }

        /**
         * 첫번째 헤더 설정 하는 함수
         *
         * @param position 리스트에서의 현재 position
         * @return First index = true, others return false.
         */
        private boolean isHeader(int position) {
            return position == 0;
        }
    }
}
