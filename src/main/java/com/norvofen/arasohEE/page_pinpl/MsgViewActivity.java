/*
 * Shows one message handed over as the serialized "empmsg" extra, filling the header, type label,
 * date and body from it. When the message is still unread on open, readEmpMsg asks the server to
 * mark it read, and only a successful answer lowers the cached main-screen message count and sets
 * mReadMsg. The back area, the confirm button and system back then return RESULT_OK while mReadMsg
 * is 1, so the calling list can reload. For the two signature-related types a button opens the
 * matching web page through an ACTION_VIEW intent.
 */
package com.norvofen.arasohEE.page_pinpl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.EmpMsg;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgViewActivity extends BaseActivity {
	MsgViewActivity mActivity = this;
	private EmpMsg mEmpMsg;
	private int mReadMsg = 0;				// '1'이면 '확인함' 처리 변경됨
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_msgview);

		// The caller puts the EmpMsg under "empmsg" (NoticeActivity.listPosition does), and the
		// rest of onCreate reads every field from it.
		mEmpMsg = (EmpMsg)getIntent().getSerializableExtra("empmsg");
		
		ImageView ivProfimg = findViewById(R.id.iv_profimg);
		TextView tvSpot = findViewById(R.id.tv_spot);
		TextView tvName = findViewById(R.id.tv_name);
    	TextView tvTemname = findViewById(R.id.tv_temname);
    	TextView tvMsgtype = findViewById(R.id.tv_msgtype);
    	TextView tvRegdt = findViewById(R.id.tv_regdt);
    	TextView tvMsg = findViewById(R.id.tv_msg);
        Button btnSignature = findViewById(R.id.btn_signature);
    	String[] msg_type = getResources().getStringArray(R.array.msg_type);

        // A profile path containing the default-photo marker is swapped for the bundled no_picture
        // drawable; either image is circle-cropped by Glide.
        if(mEmpMsg.getProfimg().contains("img_photo_default"))
			Glide.with(mActivity).load(R.drawable.no_picture).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivProfimg);
        else
			Glide.with(mActivity).load(mEmpMsg.getProfimg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivProfimg);
        tvSpot.setText(mEmpMsg.getSpot());
        // A blank English name shows the name alone; otherwise both names go through the
        // name_enname format.
        if(mEmpMsg.getEnname().trim().equals(""))
			tvName.setText(mEmpMsg.getName());
        else
			tvName.setText(String.format(getString(R.string.name_enname), mEmpMsg.getName(), mEmpMsg.getEnname()));
    	tvTemname.setText(mEmpMsg.getTname());
    	// The message type indexes the msg_type string array directly, so it must lie within that
    	// array's bounds.
    	tvMsgtype.setText(msg_type[mEmpMsg.getType()]);
		// Hyphens in the date become dots, and the weekday from StringHelper fills the second slot
		// of the selectdt_value format.
		tvRegdt.setText(String.format(getString(R.string.selectdt_value), mEmpMsg.getRegdt().replaceAll("-", "."), StringHelper.getKorDateDay(mEmpMsg.getRegdt())));
    	tvMsg.setText(mEmpMsg.getMsg());

    	// 서명허가서, 서명계약서
    	if((mEmpMsg.getType() == 2) || (mEmpMsg.getType() == 5))
    		btnSignature.setVisibility(View.VISIBLE);
    	else
    		btnSignature.setVisibility(View.GONE);

    	// 최초 확인 처리
		if(mEmpMsg.getRead() == 0)
			readEmpMsg();
	}

	// 새소식 -> 확인한 처리
	private void readEmpMsg() {
		Interface.EmpMsgService service = new NetworkClient<>().getJsonClient(Interface.EmpMsgService.class, "https://api.example/android/");
		service.readEmpMsg(mEmpMsg.getSid()).enqueue(new Callback<ResultData>() {
			@Override
			public void onResponse(Call<ResultData> call, Response<ResultData> response) {
				Logs.Debug("read_empmsg.jsp ==> " + response.toString());

				// A response without a body is routed to onFailure so it shows the same
				// network-failure toast.
				if (response.body() == null) {
					onFailure(call, new Throwable(response.toString()));
					return;
				}
				ResultData data = response.body();
				if(data.getResult() == 1) {
					// 메인화면 새소식 카운트 변경
					MainData mainData = SharedPrefData.getMainData();
					// Read-modify-write of the shared main-screen data: one confirmed read lowers
					// the unread count by exactly one.
					mainData.setMsgcnt(mainData.getMsgcnt() - 1);
					SharedPrefData.setMainData(mainData);

					// Set only after the server reports result 1, so a failed or rejected call
					// leaves the caller's result unset.
					mReadMsg = 1;
				}
			}
			@Override
			public void onFailure(Call<ResultData> call, Throwable t) {
				Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void mOnClick(View v) {
		Intent intent;

		switch (v.getId()) {
    		case R.id.rl_back:
				// setResult has to run before finish for the caller to receive RESULT_OK; the
				// confirm button and onBackPressed follow the same rule.
				if(mReadMsg == 1)
					setResult(RESULT_OK);
    			finish();
    			break;

			case R.id.btn_confirm:
				if(mReadMsg == 1)
					setResult(RESULT_OK);
				finish();
				break;

			// 서명허가서, 서명계약서
			case R.id.btn_signature:
				intent = new Intent(Intent.ACTION_VIEW);
				// Type 2 opens one page and any other type reaching here (only 5 makes the button
				// visible) opens the other; both pass extsid Base64-encoded as the LC parameter.
				if(mEmpMsg.getType() == 2)
					intent.setData(Uri.parse("https://labor.example/labor/lc.jsp?LC=" + Encoder.base64Encode(String.valueOf(mEmpMsg.getExtsid()))));
				else
					intent.setData(Uri.parse("https://labor.example/labor/sc.jsp?LC=" + Encoder.base64Encode(String.valueOf(mEmpMsg.getExtsid()))));

				startActivity(intent);
				break;
		}
	}

	// 앱의 '뒤로'
	@Override
	public void onBackPressed() {
		if(mReadMsg == 1)
			setResult(RESULT_OK);
		super.onBackPressed();
	}
}
