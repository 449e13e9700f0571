/*
 * Shows the employee's messages as a list loaded from the server in pages of mListCnt, starting at
 * mCurKey. A page is requested on creation and again whenever the user starts a touch scroll while
 * mCanUpdateList is set. Each request clears that flag, and only a full page (or a failure) sets
 * it again, so at most one request is pending. Tapping a row opens MsgViewActivity for a result;
 * RESULT_OK resets the key, empties the list and reloads from the first page.
 */
package com.norvofen.arasohEE.page_pinpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.EmpMsg;
import com.norvofen.arasohEE.model.EmpMsgData;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgListActivity extends BaseActivity {
    /**
     * Request code for MsgViewActivity, matched in onActivityResult to trigger the reload.
     */
    private static final int ACT_MSGVIEW_RESUTL = 1;

    MsgListActivity mActivity = this;
    private ListView mListView;
    private ListAdapter mAdapter;
    private ArrayList<EmpMsg> mDataSet = new ArrayList<>();
    private int mListCnt = 30;          //한번에 가져오는 list count
    private int mCurKey = 0;            //가져온 다음 page 시작
    /**
     * Gate for loading the next page. It is false until a full page has arrived and while a
     * request is pending.
     */
    private boolean mCanUpdateList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msglist);

        mAdapter = new ListAdapter(mActivity, 0, mDataSet);
        mListView = findViewById(R.id.lv_empmsg);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading is triggered by the start of any finger drag, not by reaching the end of
                // the list, so one drag with the flag set fetches exactly one more page.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (mCanUpdateList) {
                        updateData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        // The no-data panel starts hidden and is shown only if the first page comes back empty.
        setNodataLayout(false);
        updateData();
    }

    private void updateData() {
        // Cleared before the request is sent, so a second drag while it is pending cannot request
        // the same key twice.
        mCanUpdateList = false;

        new NetworkClient<Interface.EmpMsgService>().getJsonClient(Interface.EmpMsgService.class, "https://server.example/android/")
                .getEmpMsgList(SharedPrefData.getMemberData().getEmpsid(), mCurKey, mListCnt)
                .enqueue(new Callback<EmpMsgData>() {
                    @Override
                    public void onResponse(Call<EmpMsgData> call, Response<EmpMsgData> response) {
                        Logs.Debug("empmsg_list.jsp URL : " + response.toString());

                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.toString()));
                            return;
                        }
                        EmpMsgData empMsgData = response.body();

                        if (empMsgData.getEmpmsg() != null && empMsgData.getEmpmsg().size() > 0) {
                            mDataSet.addAll(empMsgData.getEmpmsg());

                            // With mListCnt 30, a page of 30 means more may follow, so the key
                            // advances to the server's nextkey. A page of 12 ends paging. If
                            // exactly 30 were left, the next request returns nothing and, since
                            // mCurKey is then non-zero, the no-data panel stays hidden.
                            if (empMsgData.getEmpmsg().size() >= mListCnt) {
                                mCanUpdateList = true;
                                mCurKey = empMsgData.getNextkey();
                            } else {
                                mCanUpdateList = false;
                            }

                        } else {
                            // An empty result counts as "no data" only on the first page (key 0);
                            // empty later pages change nothing.
                            if (mCurKey == 0) {
                                setNodataLayout(true);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<EmpMsgData> call, Throwable t) {
                        // mCurKey is left unchanged here.
                        mCanUpdateList = true;      // 다음 스크롤에서 같은 page를 다시 가져옴
                        Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void setNodataLayout(boolean isNodata) {
        LinearLayout llNodata = findViewById(R.id.ll_nodata);

        if (isNodata) {
            llNodata.setVisibility(View.VISIBLE);
        } else {
            llNodata.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ACT_MSGVIEW_RESUTL) {
            if(resultCode == RESULT_OK) {
                // Starting again at key 0 with an empty list makes the reload look like a fresh
                // first load.
                mCurKey = 0;
                mDataSet.clear();
                mAdapter.clear();
                updateData();
            }
        }
    }

    /*************************************************
     * Event Listener
     *************************************************/
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**************************************************
     * Listview Adapter
     **************************************************/
    public class ListAdapter extends ArrayAdapter<EmpMsg> {
        ArrayList<EmpMsg> arItem;
        LayoutInflater inflater;
        /**
         * Message-type labels are indexed directly by EmpMsg.getType, so the type must lie within
         * the msg_type array.
         */
        final String strMsgType[] = getResources().getStringArray(R.array.msg_type);

        public ListAdapter(Context context, int textViewResourceId, ArrayList<EmpMsg> objects) {
            super(context, textViewResourceId, objects);
            this.arItem = objects;
            this.inflater = mActivity.getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;

            // Rows are recycled, so every view below is set on each call, including clearing the
            // marker image.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.listitem_msglist, parent, false);

                viewHolder.llMsgItem = view.findViewById(R.id.ll_layout);
                viewHolder.ivNew = view.findViewById(R.id.iv_new);
                viewHolder.tvMsgType = view.findViewById(R.id.tv_title);
                viewHolder.tvSender = view.findViewById(R.id.tv_sender);
                viewHolder.tvDate = view.findViewById(R.id.tv_day);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // An unread message (read == 0) shows the marker image; setImageResource(0) removes it
            // for read messages.
            if (arItem.get(position).getRead() == 0) {
                viewHolder.ivNew.setImageResource(R.drawable.r_ef3829);
            } else {
                viewHolder.ivNew.setImageResource(0);
            }

            viewHolder.tvMsgType.setText(strMsgType[arItem.get(position).getType()]);
            viewHolder.tvSender.setText(String.format(getString(R.string.name_spot),
                    arItem.get(position).getName(), arItem.get(position).getSpot()));

            // The registration date is shown with dots instead of dashes, together with the day
            // text from StringHelper.getKorDateDay, through the selectdt_value format.
            viewHolder.tvDate.setText(String.format(getString(R.string.selectdt_value),
                    arItem.get(position).getRegdt().replaceAll("-", "."), StringHelper.getKorDateDay(arItem.get(position).getRegdt())));

            // The listener is replaced on every bind so that a recycled row opens the message now
            // at this position, not the one it showed before.
            viewHolder.llMsgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, MsgViewActivity.class);
                    // Passing EmpMsg through putExtra requires it to be Serializable or
                    // Parcelable.
                    intent.putExtra("empmsg", arItem.get(position));
                    startActivityForResult(intent, ACT_MSGVIEW_RESUTL);
                }
            });

            return view;
        }
    }

    /**
     * Holds the row's child views, stored as the row view's tag so recycled rows skip the lookups.
     */
    public class ViewHolder {
        private LinearLayout llMsgItem;
        private ImageView ivNew;
        private TextView tvMsgType;
        private TextView tvSender;
        private TextView tvDate;
    }
}
