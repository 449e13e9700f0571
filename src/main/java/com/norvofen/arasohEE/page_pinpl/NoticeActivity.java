/*
 * Lists notices in three tabs chosen by nType: team notices (1), master notices (2) and document
 * messages (3), all held in the one list mNoticeList that the inner NoticeAdapter reads. The team
 * and master tabs load a single page through getMasterNotice, while the document tab pages through
 * getNotice using mCurKey and mListCnt, with a scroll listener asking for the next page when the
 * last row is fully visible. Each load ends with setItemViewType, which picks the row layout and
 * redraws. Tapping a row opens MsgViewActivity for documents or NoticeDetailActivity otherwise,
 * and a RESULT_OK coming back reloads through getNotice from the first page.
 */
package com.norvofen.arasohEE.page_pinpl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.EmpMsg;
import com.norvofen.arasohEE.model.EmpMsgData;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeActivity extends BaseActivity {
	NoticeActivity mActivity = this;

	String TAG = "NoticeActivity";


	NoticeAdapter mNoticeAdapter;
	private ArrayList<EmpMsg> mNoticeList = new ArrayList<>();
	/**
	 * Page size for getNotice; a returned page at least this long is taken to mean more rows may
	 * follow.
	 */
	private int mListCnt = 30;
	/**
	 * Paging cursor sent to the server: 0 asks for the first page, and after a full page it holds
	 * the nextkey from the response.
	 */
	private int mCurKey = 0;
	/**
	 * Gate for the scroll listener: false while a page request is in flight or after a short page,
	 * true after a full page.
	 */
	boolean mCanUpdateList = false;
	/**
	 * Request code for NoticeDetailActivity; MsgViewActivity is started with the same value 1, so
	 * onActivityResult cannot tell the two apart.
	 */
	int ACT_NOTICE_RESULT = 1;

	LinearLayout ll_doc, ll_pinpl, ll_team;

	TextView tv_no, tv_team, tv_doc, tv_pinpl;

	// 1:사내, 2:핀플, 3:문서
	int nType = 1;

	RecyclerView rv_cmp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice);

		ll_team = findViewById(R.id.ll_team);
		ll_doc = findViewById(R.id.ll_doc);
		ll_pinpl = findViewById(R.id.ll_pinpl);
		tv_team = findViewById(R.id.tv_team);
		tv_doc = findViewById(R.id.tv_doc);
		tv_pinpl = findViewById(R.id.tv_pinpl);
		tv_no = findViewById(R.id.tv_no);
		rv_cmp = findViewById(R.id.rv_cmp);

		//리얼뷰 어댑터 붙여주기
		mNoticeAdapter = new NoticeAdapter(mActivity,mNoticeList, nType);
		//어뎁터 연결
		rv_cmp.setLayoutManager(new LinearLayoutManager(mActivity));
		// The adapter holds the same list instance as mNoticeList, so adding to or clearing that
		// list and notifying is how rows change.
		rv_cmp.setAdapter(mNoticeAdapter);

		// The screen starts on the team tab (nType 1), so the first load goes through
		// getMasterNotice.
		getMasterNotice();
		rv_cmp.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				// The next page is fetched only when the very last row is completely visible; with
				// 30 rows, position 29 must be fully shown.
				int lastVisibleItemPosiotion = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
				int itemTotalCount = recyclerView.getAdapter().getItemCount() -1;

				// The loop body runs at most once; each break skips the fetch for one reason: not
				// at the end, paging closed, or not the document tab.
				while(true) {
					if(lastVisibleItemPosiotion != itemTotalCount)
						break;
					if(!mCanUpdateList)
						break;
					if(nType != 3)
						break;
					getNotice();
					break;
				}
			}
		});
	}

	public void mOnClick(View v) {
		switch(v.getId()) {
			case R.id.ll_back:
				finish();
				break;

			case R.id.ll_doc:
				// Switching to documents clears the list and resets mCurKey to 0 before getNotice,
				// so the first page replaces the old rows rather than appending.
				nType = 3;
				ll_doc.setBackgroundResource(R.drawable.bg_tab_employee);
				tv_doc.setTextColor(getResources().getColor(R.color.dft_text_color));

				ll_team.setBackgroundColor(Color.parseColor("#F7F7FA"));
				tv_team.setTextColor(Color.parseColor("#CBCBD3"));
				ll_pinpl.setBackgroundColor(Color.parseColor("#F7F7FA"));
				tv_pinpl.setTextColor(Color.parseColor("#CBCBD3"));

				mNoticeList.clear();
				mNoticeAdapter.notifyDataSetChanged();
				mCurKey = 0;
				getNotice();
				break;

			case R.id.ll_pinpl:
				nType = 2;
				ll_pinpl.setBackgroundResource(R.drawable.bg_tab_employee);
				tv_pinpl.setTextColor(getResources().getColor(R.color.dft_text_color));

				ll_team.setBackgroundColor(Color.parseColor("#F7F7FA"));
				tv_team.setTextColor(Color.parseColor("#CBCBD3"));
				ll_doc.setBackgroundColor(Color.parseColor("#F7F7FA"));
				tv_doc.setTextColor(Color.parseColor("#CBCBD3"));

				// getMasterNotice clears the list itself, so the pinpl and team tabs need no reset
				// here.
				getMasterNotice();
				break;
			case R.id.ll_team:
				nType = 1;
				ll_team.setBackgroundResource(R.drawable.bg_tab_employee);
				tv_team.setTextColor(getResources().getColor(R.color.dft_text_color));

				ll_doc.setBackgroundColor(Color.parseColor("#F7F7FA"));
				tv_doc.setTextColor(Color.parseColor("#CBCBD3"));
				ll_pinpl.setBackgroundColor(Color.parseColor("#F7F7FA"));
				tv_pinpl.setTextColor(Color.parseColor("#CBCBD3"));

				getMasterNotice();
				break;
		}
	}

	private void getMasterNotice() {
		// Clearing and notifying first keeps the adapter from binding rows of the previous tab
		// while the new request is pending.
		mNoticeList.clear();
		mNoticeAdapter.notifyDataSetChanged();
		Interface.EmpMsgService service = new NetworkClient<>().getJsonClient(Interface.EmpMsgService.class, "https://api.example/android/");
		Call<EmpMsgData> call;
		// Tabs above 1 use the master-notice call, tab 1 the team call; both ask for page 1 with
		// the member's empsid and are never paged further.
		if(nType > 1) {
			call = service.getMasterNotice(SharedPrefData.getMemberData().getEmpsid(), 1);
		}
		else {
			call = service.getNotice(SharedPrefData.getMemberData().getEmpsid(), 1);
		}

		Callback<EmpMsgData> callback = new Callback<EmpMsgData>() {
			@Override
			public void onResponse(Call<EmpMsgData> call, Response<EmpMsgData> response) {
				if (response.body() == null) {
					onFailure(call, new Throwable(response.toString()));
					return;
				}
				EmpMsgData data = response.body();

				Log.d(TAG,"공지사항 목록 URL : "+response.toString());
				// A null or empty notice list hides the RecyclerView and shows tv_no instead.
				if(data.getNoticeList() != null) {
					if(data.getNoticeList().size() > 0) {
						mNoticeList.addAll(data.getNoticeList());
						rv_cmp.setVisibility(View.VISIBLE);
						tv_no.setVisibility(View.GONE);
					} else {
						rv_cmp.setVisibility(View.GONE);
						tv_no.setVisibility(View.VISIBLE);
					}
				} else {
					rv_cmp.setVisibility(View.GONE);
					tv_no.setVisibility(View.VISIBLE);
				}

				// Runs after the data changes so every row is redrawn with the layout for the
				// nType current when the response arrives.
				mNoticeAdapter.setItemViewType(nType);
			}
			@Override
			public void onFailure(Call<EmpMsgData> call, Throwable t) {
				Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
			}
		};
		call.enqueue(callback);
	}

	private void getNotice() {
		// Closed before the request so further scroll events during the call cannot start a
		// duplicate page load.
		mCanUpdateList = false;
		Interface.EmpMsgService service = new NetworkClient<>().getJsonClient(Interface.EmpMsgService.class, "https://api.example/android/");
		service.getEmpMsgList(SharedPrefData.getMemberData().getEmpsid(), mCurKey, mListCnt).enqueue(new Callback<EmpMsgData>() {
			@Override
			public void onResponse(Call<EmpMsgData> call, Response<EmpMsgData> response) {

				Log.d(TAG,"공지사항 목록 URL : "+response.toString());
				if (response.body() == null) {
					onFailure(call, new Throwable(response.toString()));
					return;
				}
				EmpMsgData data = response.body();
				if (data.getEmpmsg() != null && data.getEmpmsg().size() > 0) {
					mNoticeList.addAll(data.getEmpmsg());
					rv_cmp.setVisibility(View.VISIBLE);
					tv_no.setVisibility(View.GONE);

                    // A full page (30 or more rows with the default mListCnt) reopens paging and
                    // moves the cursor to nextkey; a shorter one, say 12 rows, ends paging.
                    if(data.getEmpmsg().size() >= mListCnt) {
                        mCanUpdateList = true;
                        mCurKey = data.getNextkey();
                    }
                    else
                        mCanUpdateList = false;
                } else {
					// An empty answer shows the empty text only for the first page; an empty later
					// page keeps the rows already loaded.
					if(mCurKey == 0) {
						rv_cmp.setVisibility(View.GONE);
						tv_no.setVisibility(View.VISIBLE);
					}
				}
				mNoticeAdapter.setItemViewType(nType);
			}
			@Override
			public void onFailure(Call<EmpMsgData> call, Throwable t) {
				mCanUpdateList = true;	// 다음 스크롤에서 같은 page를 다시 가져옴
				Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
			}
		});
	}

	// 새소식-> 확인한 후 다시 이 화면으로 왔을 때
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the paged message list from the first page so the read markers reflect the read
		// recorded by MsgViewActivity.
		if(requestCode == 1) {
			if(resultCode == RESULT_OK) {
				mCurKey = 0;
				mNoticeList.clear();
				mNoticeAdapter.notifyDataSetChanged();
				getNotice();
			}
		}
	}

	public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		Context context;
		ArrayList<EmpMsg> cmplist;

		public static final int VIEWTYPE_NORMAL = 1;
		public static final int VIEWTYPE_PINPL = 2;
		public static final int VIEWTYPE_DOC = 3;

		int mItemViewType;
		private NoticeAdapter(Context context, ArrayList<EmpMsg> list, int type) {
			this.context = context;
			this.cmplist = list;
			this.mItemViewType = type;
		}

		/**
		 * Stores the layout choice and redraws all rows; getItemViewType returns this one value
		 * for every position.
		 */
		public void setItemViewType(int viewType){
			this.mItemViewType = viewType;
			notifyDataSetChanged();
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view;
			// The layout follows the adapter-wide type, not the viewType argument, and both
			// layouts are bound through the same ViewHolder.
			if (mItemViewType == VIEWTYPE_DOC) {
				Log.d(TAG,"문서알림");
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_msglist, parent, false);
			}
			else {
				Log.d(TAG,"사내 및 핀플 공지");
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notice, parent, false);
			}
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof ViewHolder) {
				String[] msg_type = getResources().getStringArray(R.array.msg_type);
				EmpMsg item = cmplist.get(position);
				ViewHolder viewHolder = (ViewHolder) holder;
				// Shows the first ten characters of regdt with hyphens turned to dots, so a
				// YYYY-MM-DD value becomes YYYY.MM.DD, followed by the weekday in parentheses;
				// regdt needs at least ten characters.
				viewHolder.tv_day.setText(item.getRegdt().replaceAll("-","\\.").substring(0, 10) + "(" + StringHelper.getKorDateDay(item.getRegdt().substring(0, 10)) + ")");
				// Document rows take their title from msg_type indexed by type, show the sender's
				// name and spot, and mark unread messages (read 0) as new.
				if (mItemViewType == VIEWTYPE_DOC) {
					viewHolder.tv_title.setText(msg_type[item.getType()]);
					viewHolder.tv_sender.setText(String.format(getString(R.string.name_spot), item.getName(), item.getSpot()));
					if (cmplist.get(position).getRead() == 0) {
						viewHolder.iv_new.setVisibility(View.VISIBLE);
					} else {
						viewHolder.iv_new.setVisibility(View.GONE);
					}
				}
				else if (mItemViewType == VIEWTYPE_NORMAL) {
					viewHolder.tv_title.setText(item.getTitle());
					// Notice rows are marked new when the date part of regdt equals
					// AppHelper.getToday().
					if (AppHelper.getToday().equals(item.getRegdt().substring(0,10))) {
						viewHolder.iv_new.setVisibility(View.VISIBLE);
					} else {
						viewHolder.iv_new.setVisibility(View.GONE);
					}
				} else {
					viewHolder.tv_title.setText(item.getTitle());
					if (AppHelper.getToday().equals(item.getRegdt().substring(0,10))) {
						viewHolder.iv_new.setVisibility(View.VISIBLE);
					} else {
						viewHolder.iv_new.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public int getItemCount() {
			return cmplist.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Every row reports the same type, so after setItemViewType RecyclerView does not
			// reuse holders inflated for the other layout.
			return mItemViewType;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			LinearLayout ll_layout;
			TextView tv_title;
			TextView tv_day;
			ImageView iv_new;
			TextView tv_sender;
			private ViewHolder(@NonNull View convertView) {
				super(convertView);
				ll_layout = convertView.findViewById(R.id.ll_layout);
				tv_title = convertView.findViewById(R.id.tv_title);
				tv_day = convertView.findViewById(R.id.tv_day);
				iv_new = convertView.findViewById(R.id.iv_new);
				tv_sender =convertView.findViewById(R.id.tv_sender);

				ll_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getAdapterPosition gives the row's current position in cmplist at click
						// time, not the one it had when bound.
						listPosition(getAdapterPosition());
					}
				});
			}
			private void listPosition(int position) {
				// Document rows pass the whole EmpMsg with request code 1 so a read can trigger
				// the reload; other rows pass only nType and the sid to NoticeDetailActivity.
				if (mItemViewType == VIEWTYPE_DOC) {
					Intent intent = new Intent(mActivity, MsgViewActivity.class);
					intent.putExtra("empmsg", cmplist.get(position));
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(mActivity,NoticeDetailActivity.class);
					intent.putExtra("nType", nType);
					intent.putExtra("nNSid", cmplist.get(position).getSid());
					startActivityForResult(intent,ACT_NOTICE_RESULT);
				}
			}
		}
	}
}
