/*
 * Shows one batch leave request, received as the serialized "anualaprlist" extra: its status,
 * total difference, reason, and a list of its sub-dates. onCreate fills these views from that
 * object, then queues an asynchronous request for the approval line. The response writes the
 * approver text and, for an automatic rejection, sets mblAutoReject and shows the cancel button
 * again. mOnClick and onCreate apply the same status rules to decide whether a cancel may go
 * ahead. A confirmed cancel sends a delete request, and a result of 1 returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.norvofen.arasohEE.page_anual;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.AnualAprList;
import com.norvofen.arasohEE.model.AnualAprSub;
import com.norvofen.arasohEE.model.AprStatus;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnualAprBatchViewActivity extends BaseActivity {
    /**
     * Kept as the Context for the anonymous callbacks and listeners below, where a bare this would
     * refer to the inner object.
     */
    AnualAprBatchViewActivity mActivity = this;

    private TextView mTvAprCon;
    private Button mBtnCancel;

    private AnualAprList mAnualAprList;

    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;

    /**
     * Stays false until the approval-line response marks an automatic rejection, which turns a
     * status-3 request back into one that can be cancelled.
     */
    private boolean mblAutoReject = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anualaprbatchview);

        // Every later step dereferences this object, so the caller must always pass the extra.
        mAnualAprList = (AnualAprList) getIntent().getSerializableExtra("anualaprlist");
        final String[] strAprStatus = getResources().getStringArray(R.array.apr_status);
        final String[] strAprStatusColor = getResources().getStringArray(R.array.apr_status_color);

        TextView tvAprStatus = findViewById(R.id.tv_apr_status);
        TextView tvAnualDiff = findViewById(R.id.tv_anualdiff);
        TextView tvReason = findViewById(R.id.tv_reason);
        mTvAprCon = findViewById(R.id.tv_aprcon);
        mBtnCancel = findViewById(R.id.btn_cancel);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView = findViewById(R.id.rv_aprdt);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps the request's sub list and binds one row per sub-date.
        mAdapter = new RecyclerViewAdapter(mAnualAprList.getAnualaprsub());
        mRecyclerView.setAdapter(mAdapter);

        DisplayMetrics metrics = new DisplayMetrics();
        // 176 dp in px, e.g. density 2.75 gives 2.75 * 176 = 484 px.
        int max_h = (int) (getResources().getDisplayMetrics().density * 176);
        Log.d("AnualAprBatchActivity", "max_h : " + max_h);
        // With more than four sub-rows the list is capped at max_h and scrolls inside it. With
        // four or fewer, the layout's own height is kept.
        if (mAnualAprList.getAnualaprsub().size() > 4) {
            mRecyclerView.getLayoutParams().height = max_h;
        }

        // A request with status 2 shows the "used" label when DateNowCompare is true for its date.
        // Otherwise the status value indexes the apr_status array, so it must lie within that
        // array's bounds.
        if (AppHelper.DateNowCompare(mAnualAprList.getAprdt()) && mAnualAprList.getAprstatus() == 2)
            tvAprStatus.setText(R.string.used);
        else
            tvAprStatus.setText(strAprStatus[mAnualAprList.getAprstatus()]);
        // When DateNowCompare is true the text is grey whatever the status. Otherwise the colour
        // comes from apr_status_color at the same index as the label.
        if (AppHelper.DateNowCompare(mAnualAprList.getAprdt()))
            tvAprStatus.setTextColor(Color.parseColor("#606060"));
        else
            tvAprStatus.setTextColor(Color.parseColor(strAprStatusColor[mAnualAprList.getAprstatus()]));
        // The difference is stored in minutes and formatted by StringHelper.
        tvAnualDiff.setText(StringHelper.getMinToHm(mAnualAprList.getDiffmin()));
        // With no reason, the text view keeps whatever its layout sets.
        if (mAnualAprList.getAprreason() != null) {
            tvReason.setText(mAnualAprList.getAprreason());
        }

        //결재내용
        getAnualAprStatus();

        // mblAutoReject is set only in the getAnualAprStatus response, which is queued
        // asynchronously just above. So here the button is hidden for every status 3, and that
        // response shows it again for an automatic rejection.
        if (mAnualAprList.getAprstatus() == 2 || (mAnualAprList.getAprstatus() == 3 && !mblAutoReject))
            mBtnCancel.setVisibility(View.GONE);

    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_cancel:
                // Status 2, or status 3 without an automatic rejection, only shows a toast. Every
                // other status opens the confirmation dialog.
                if (mAnualAprList.getAprstatus() == 2 ||
                        (mAnualAprList.getAprstatus() == 3 && !mblAutoReject)) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.apr_not_cancel), Toast.LENGTH_SHORT).show();
                } else {
                    onCheckDeldialog();
                }

                break;
        }
    }

    private void onCheckDeldialog() {
        // The view is inflated with no parent because the AlertDialog supplies its own container
        // through setView.
        View checkDialog = mActivity.getLayoutInflater().inflate(R.layout.dialog_checkdel, null);
        TextView tv_msg = checkDialog.findViewById(R.id.tv_msg);
        Button btnDone = checkDialog.findViewById(R.id.btn_done);
        Button btnCancel = checkDialog.findViewById(R.id.btn_cancel);

        tv_msg.setText(R.string.anualapr_check_cancel);

        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        // The transparent window background lets the dialog layout's own background show.
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete call is only queued here, and its result arrives after the dialog has
                // already closed.
                delAnualApr();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(checkDialog);
        dialog.show();
    }

    //연차내역 삭제
    private void delAnualApr() {
        Interface.AnualAprService service = new NetworkClient<Interface.AnualAprService>()
                .getJsonClient(Interface.AnualAprService.class, "https://server.example/android/");
        // Sends the request's sid together with the logged-in member's empsid taken from
        // SharedPrefData.
        Call<ResultData> call = service.delAnualApr(mAnualAprList.getSid(), SharedPrefData.getMemberData().getEmpsid());

        call.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("del_anualapr.jsp ==> " + response.toString());

                // A response with no body, such as an error status, is passed to onFailure, so it
                // shows the same network toast as a failed connection.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData resultData = response.body();
                // A result of 1 counts as a successful cancel. RESULT_OK tells the list screen to
                // drop this row before the activity closes.
                if (resultData.getResult() == 1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.anualapr_cancel_sucess), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.anualapr_cancel_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    // 연차결재선 가져오기
    private void getAnualAprStatus() {
        // The approver's state, getApr(), indexes this apr_status_view array, which is separate
        // from the apr_status array used for the header label.
        final String[] strAprStatus = getResources().getStringArray(R.array.apr_status_view);

        Interface.AnualAprService service = new NetworkClient<Interface.AnualAprService>()
                .getJsonClient(Interface.AnualAprService.class, "https://server.example/android/");
        Call<AprStatus> call = service.getAnualAprStatus(mAnualAprList.getSid());

        call.enqueue(new Callback<AprStatus>() {
            @Override
            public void onResponse(Call<AprStatus> call, Response<AprStatus> response) {
                Logs.Debug("get_anualapr_status.jsp ==> " + response.toString());

                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                AprStatus aprStatus = response.body();
                Logs.Debug("aprStatus.getName() ======> " + aprStatus.getName());
                if (aprStatus.getName() != null) {
                    // Builds "name spot state" from the response. The trim calls need getSpot to
                    // be non-null whenever getName is.
                    mTvAprCon.setText(aprStatus.getName().trim() + " " + aprStatus.getSpot().trim() + " " + strAprStatus[aprStatus.getApr()]);
                } else {
                    // With no approver, an anlsid of 0 marks automatic approval. A status-3
                    // request is an automatic rejection, and the flag lets it be cancelled.
                    if (mAnualAprList.getAnlsid() == 0) {
                        mTvAprCon.setText(R.string.apr_auto);
                    } else {
                        if (mAnualAprList.getAprstatus() == 3) {
                            mblAutoReject = true;
                            mTvAprCon.setText(R.string.apr_auto_reject);
                            mBtnCancel.setVisibility(View.VISIBLE);
                        } else
                            mTvAprCon.setText(R.string.apr_setline);
                    }
                }
            }

            @Override
            public void onFailure(Call<AprStatus> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }//end

    /**
     * Binds the request's sub-dates, one row each. Its fields are read-only apart from removeAll.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolders> {
        /**
         * Loaded once when the adapter is built. getSubtype() indexes it in onBindViewHolder.
         */
        final String[] strAnualAprType = getResources().getStringArray(R.array.anualapr_type);
        ArrayList<AnualAprSub> arItem;



        public RecyclerViewAdapter(ArrayList<AnualAprSub> arItem) {
            this.arItem = arItem;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listitem_anualaprbatch, parent, false);
            return new RecyclerViewHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, int position) {
            // The date's hyphens become dots, and StringHelper derives the weekday from the same
            // date string. Both are filled into the selectdt_value format.
            holder.tvAprDt.setText(String.format(getString(R.string.selectdt_value), arItem.get(position).getSubaprdt().replaceAll("-", "."), StringHelper.getKorDateDay(arItem.get(position).getSubaprdt())));
            holder.tvAnualType.setText(strAnualAprType[arItem.get(position).getSubtype()]);

            // Only a value of 1 shows the deduct label. Any other value shows not_deduct.
            if (arItem.get(position).getSubddctn() == 1)
                holder.tvDdctn.setText(R.string.deduct);
            else
                holder.tvDdctn.setText(R.string.not_deduct);

        }

        /**
         * Giving each position its own view type means RecyclerView never reuses a holder from one
         * row for a different row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return arItem.size();
        }

        /**
         * Empties the list passed to the constructor and redraws the whole list.
         */
        public void removeAll() {
            arItem.clear();
            notifyDataSetChanged();
        }

        public class RecyclerViewHolders extends RecyclerView.ViewHolder {
            private TextView tvAprDt, tvAnualType, tvDdctn;

            private RecyclerViewHolders(View itemView) {
                super(itemView);
                tvAprDt = itemView.findViewById(R.id.tv_aprdt);
                tvAnualType = itemView.findViewById(R.id.tv_anualtype);
                tvDdctn = itemView.findViewById(R.id.tv_ddctn);
            }
        }
    }

}
