/*
 * Lists the member's leave requests page by page, with a header row that shows the remaining
 * leave. mDataSet is shared by the activity and its adapter, and index 0 always holds an empty
 * placeholder that occupies the header position. updateData fetches the next page whenever the
 * list scrolls to its last row, using the keys saved from the previous full page. Tapping a row
 * opens the batch or single view for it with startActivityForResult. A RESULT_OK coming back
 * removes that row and makes this screen return RESULT_OK to its own caller.
 */
package com.norvofen.arasohEE.page_anual;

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
import com.norvofen.arasohEE.model.AnualAprList;
import com.norvofen.arasohEE.model.AnualAprListData;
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

public class AnualAprListActivity extends BaseActivity {
    AnualAprListActivity mActivity = this;

    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    /**
     * Holds the header placeholder at index 0, followed by the server rows in the order they
     * arrived.
     */
    public ArrayList<AnualAprList> mDataSet = new ArrayList<AnualAprList>();
    /**
     * Page size. A page that returns at least this many rows means more may follow.
     */
    private int mListCnt = 30;
    /**
     * Null means the next request is for the first page. It holds the server's next key after each
     * full page.
     */
    private String mCurKey = null;
    /**
     * Second paging key, sent alongside mCurKey and replaced with it after each full page.
     */
    private int mAprKey= 0;
    /**
     * Blocks further loads while a request is in flight and after a short page, so repeated scroll
     * events cannot fetch the same page twice.
     */
    private boolean mCanUpdateList = false;
    /**
     * The tapped row's adapter position, kept so that onActivityResult removes the same row.
     */
    private int mPosition = 0;
    final int ACT_VIEW_RESULT = 1;

    /**
     * Set once a viewed request has been cancelled, so back navigation reports RESULT_OK.
     */
    private boolean mDeleteApr = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anualaprlist);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        View headeritem = LayoutInflater.from(mActivity).inflate(R.layout.header_anualaprlist, mRecyclerView, false);
        TextView tvAnual = headeritem.findViewById(R.id.tv_anual);

        // A positive getStAnual shows the stored getAnual value. Otherwise the remainder is total
        // plus adjustment minus used, for example 6000 + 480 - 1200 = 5280 minutes, which is
        // passed to getMinToDhm.
        if (SharedPrefData.getMainData().getStAnual() > 0)
            tvAnual.setText(StringHelper.getMinToDhm(SharedPrefData.getMainData().getAnual()));
        else    //잔여휴가=연차총량+연차조정-소진
            tvAnual.setText(StringHelper.getMinToDhm(SharedPrefData.getMainData().getCalFicalmin() + SharedPrefData.getMainData().getAddmin() - SharedPrefData.getMainData().getUsemin()));

        mAdapter = new RecyclerViewAdapter(mDataSet, headeritem);
        mRecyclerView.setAdapter(mAdapter);

        //더보기 리스트
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The list is at its bottom when the last fully visible position equals the
                // adapter's last index, which includes the header placeholder.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                    //Bottom of the list
                    if (mCanUpdateList) {
                        updateData();
                    }
                }
            }
        });

        // Resets to a first-page state (cleared list, null and zero keys) before the first load.
        setNodataLayout(false);
        mAdapter.removeAll();
        mDataSet.clear();
        mCurKey = null;
        mAprKey = 0;
        updateData();

    }//end

    private void updateData() {
        // Cleared before the request is queued. Only a full page in the response sets it again.
        mCanUpdateList = false;

        Interface.AnualAprService service = new NetworkClient<Interface.AnualAprService>()
                .getJsonClient(Interface.AnualAprService.class, "https://server.example/android/");
        Call<AnualAprListData> call = service.getAnualAprList(SharedPrefData.getMemberData().getEmpsid(), mCurKey, mAprKey, mListCnt);

        call.enqueue(new Callback<AnualAprListData>() {
            @Override
            public void onResponse(Call<AnualAprListData> call, Response<AnualAprListData> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                AnualAprListData anualAprListData = response.body();
                Logs.Debug("getAnualAprList URL : " + response.toString());

                // The first page adds an empty AnualAprList at index 0, so server rows start at 1
                // and line up with the adapter's header offset.
                if (mCurKey == null) {
                    AnualAprList anualAprList = new AnualAprList();
                    mDataSet.add(anualAprList);
                }

                if (anualAprListData.getAnualaprlist().size() > 0) {
                    Logs.Debug("anualAprListData.getAnualaprlist().size() =====> " + anualAprListData.getAnualaprlist().size());
                    mDataSet.addAll(anualAprListData.getAnualaprlist());
                    // A full page, for example 30 rows when mListCnt is 30, saves both keys and
                    // allows another load. A page of 12 rows ends paging.
                    if (anualAprListData.getAnualaprlist().size() >= mListCnt) {
                        mCanUpdateList = true;
                        mCurKey = anualAprListData.getNextkey();
                        mAprKey = anualAprListData.getAprkey();
                    } else
                        mCanUpdateList = false;
                } else if (mCurKey == null)
                    setNodataLayout(true);

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<AnualAprListData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setNodataLayout(boolean val) {
        LinearLayout llNoData = findViewById(R.id.ll_nodata);

        if (val) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                if (mDeleteApr)
                    setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ACT_VIEW_RESULT is the request code used by both view screens. RESULT_OK from them means
        // the request was cancelled.
        if (requestCode == ACT_VIEW_RESULT) {
            if (resultCode == RESULT_OK) {
                //삭제 후
                mAdapter.delete(mPosition);
                mDeleteApr = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mDeleteApr)
            setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    /**
     * Batch requests (getBatch() == 1) open AnualAprBatchViewActivity and all others open
     * AnualAprViewActivity. Both pass the row under the same extra key and the same request code.
     */
    private void onAnualAprView(int position) {
        mPosition = position;
        if (mDataSet.get(position).getBatch() == 1) {
            Intent intent = new Intent(mActivity, AnualAprBatchViewActivity.class);
            intent.putExtra("anualaprlist", mDataSet.get(position));
            startActivityForResult(intent, ACT_VIEW_RESULT);
        } else {
            Intent intent = new Intent(mActivity, AnualAprViewActivity.class);
            intent.putExtra("anualaprlist", mDataSet.get(position));
            startActivityForResult(intent, ACT_VIEW_RESULT);
        }
    }

    /**
     * Position 0 is always bound as the header view passed to the constructor. Every other
     * position binds the mDataSet row at that same index.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolders> {
        private static final int ITEM_VIEW_TYPE_HEADER = 0;
        private static final int ITEM_VIEW_TYPE_ITEM = 1;

        final String[] strAnualAprType = getResources().getStringArray(R.array.anualapr_type);
        final String[] strAprStatus = getResources().getStringArray(R.array.apr_status);
        final String[] strAprStatusColor = getResources().getStringArray(R.array.apr_status_color);
        private final View header;
        private ArrayList<AnualAprList> dataSet;

        private RecyclerViewAdapter(ArrayList<AnualAprList> datamodels, View header) {
            // A null header is rejected because onCreateViewHolder returns it directly for
            // position 0.
            if (header == null) {
                throw new IllegalArgumentException("header may not be null");
            }
            this.dataSet = datamodels;
            this.header = header;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                // The header view is reused as is and is never inflated from a layout.
                return new RecyclerViewHolders(header, ITEM_VIEW_TYPE_HEADER);
            }
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listitem_anualaprlist, parent, false);
            return new RecyclerViewHolders(layoutView, ITEM_VIEW_TYPE_ITEM);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, int position) {
            // The header has no bound fields, and the placeholder object at index 0 is never read.
            if (isHeader(position)) {
                return;
            }

            holder.tvAprDt.setText(String.format(getString(R.string.selectdt_value), dataSet.get(position).getAprdt().replaceAll("-", "."), dataSet.get(position).getAprwd()));
            // Batch rows show the batch label and getBatchdiff formatted as hours. Single rows
            // show the type label from anualapr_type and getDiffmin formatted as days.
            if (dataSet.get(position).getBatch() == 1) {
                holder.tvAprType.setText(R.string.anual_batch);
                holder.tvAprDiff.setText(StringHelper.getHourToDh(dataSet.get(position).getBatchdiff()));
            } else {
                holder.tvAprType.setText(strAnualAprType[dataSet.get(position).getType()]);
                holder.tvAprDiff.setText(StringHelper.getMinToDay(dataSet.get(position).getDiffmin()));
            }

            // The same rules as the batch screen: status 2 reads "used" when DateNowCompare is
            // true. Otherwise the status indexes apr_status and apr_status_color, and the colour
            // is grey whenever DateNowCompare is true.
            if (AppHelper.DateNowCompare(dataSet.get(position).getAprdt()) && dataSet.get(position).getAprstatus() == 2)
                holder.tvAprStatus.setText(R.string.used);
            else
                holder.tvAprStatus.setText(strAprStatus[dataSet.get(position).getAprstatus()]);

            if (AppHelper.DateNowCompare(dataSet.get(position).getAprdt()))
                holder.tvAprStatus.setTextColor(Color.parseColor("#606060"));
            else
                holder.tvAprStatus.setTextColor(Color.parseColor(strAprStatusColor[dataSet.get(position).getAprstatus()]));



        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public void removeAll() {
            dataSet.clear();
            notifyDataSetChanged();
        }

        /**
         * Removes the row at the tapped position from the shared mDataSet. A position outside the
         * list is caught and only printed.
         */
        public void delete(int position) {
            try {
                notifyItemRemoved(position);
                mDataSet.remove(position);
                notifyItemChanged(position, mListCnt - 1);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        private boolean isHeader(int position) {
            return position == 0;
        }

        public class RecyclerViewHolders extends RecyclerView.ViewHolder {
            private LinearLayout llAprItem;
            private TextView tvAprDt, tvAprDiff, tvAprType, tvAprStatus;

            /**
             * Header holders skip the lookups, so their fields stay null and are never read
             * because onBindViewHolder returns early for position 0.
             */
            private RecyclerViewHolders(View itemView, int viewType) {
                super(itemView);
                if (viewType != ITEM_VIEW_TYPE_HEADER) {
                    llAprItem = itemView.findViewById(R.id.ll_apritem);
                    tvAprDt = itemView.findViewById(R.id.tv_aprdt);
                    tvAprType = itemView.findViewById(R.id.tv_aprtype);
                    tvAprDiff = itemView.findViewById(R.id.tv_aprdiff);
                    tvAprStatus = itemView.findViewById(R.id.tv_aprstatus);

                    llAprItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition counts the header, which matches mDataSet because
                            // of the placeholder at index 0.
                            onAnualAprView(getAdapterPosition());
                        }
                    });

                }
            }
        }
    }
}
