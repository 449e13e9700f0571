/*
 * Collects a name and phone number, checks them locally, and asks the server for the account email
 * that matches them. mOnClick runs the checks in order, stores the values only when all pass, and
 * then calls searchEmail, which sends the request asynchronously. A non-empty result is returned
 * to the caller under the "email" extra with RESULT_OK, and the screen closes. An empty result, a
 * missing body or a failed call only shows a toast and leaves the screen open.
 */
package com.norvofen.arasohEE.page_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.ResultStrData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchEmailActivity extends BaseActivity {
	//객채 선언문
	SearchEmailActivity mActivity;			//객채 화면		
	
	//멤버변수
	private String mName;
	private String mPhoneNum;

	//자식객채 선언문
	InputMethodManager mImm;
	EditText mEditName;
	EditText mEditPhoneNum;
	
	//생성자
	public SearchEmailActivity(){
		// Keeps a reference to the activity so the anonymous Retrofit callback can use it as the
		// Toast context.
		this.mActivity = this;		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_searchemail);
		
		mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mEditName = findViewById(R.id.edit_name);
		mEditPhoneNum = findViewById(R.id.edit_phonenum);
		
		//입력값 유형 지정
		mEditName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}
	
	public void mOnClick(View v) {

		switch (v.getId()) {
		case R.id.btn_search_email:
			
			// Each check returns at the first failure, so only one message shows; for example, an
			// empty name with an empty phone number shows only the nickname message.
			if(mEditName.getText().toString().equals("")){
				Toast.makeText(mActivity, R.string.please_set_nickname, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(mEditPhoneNum.getText().toString().equals("")){
				Toast.makeText(mActivity, R.string.login_input_phone_error1, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A non-empty phone number is still rejected whenever AppHelper.isPhoneNum returns
			// false.
			if(!AppHelper.isPhoneNum(mEditPhoneNum.getText().toString())){
				Toast.makeText(mActivity, R.string.login_input_phone_error2, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The values are copied into fields only after every check passes, because searchEmail
			// reads mName and mPhoneNum rather than the views.
			mName = mEditName.getText().toString();
			mPhoneNum = mEditPhoneNum.getText().toString();
			mImm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
			mImm.hideSoftInputFromWindow(mEditPhoneNum.getWindowToken(), 0);
			searchEmail();
			break;
			
		case R.id.ll_back:			
			finish();
			break;
		}
	}
	
	/** 이메일 정보 검색 처리 */
	private void searchEmail(){		
		Interface.CheckMbrService service = new NetworkClient<Interface.CheckMbrService>().getJsonClient(Interface.CheckMbrService.class, "https://appserver.example/android/");
		// The name goes through urlEncode before base64Encode, while the phone number is only
		// passed to base64Encode.
		Call<ResultStrData> call = service.searchEmail(Encoder.base64Encode(Encoder.urlEncode(mName)),
				Encoder.base64Encode(mPhoneNum));
		
		call.enqueue(new Callback<ResultStrData>() {
			@Override
			public void onResponse(Call<ResultStrData> call, Response<ResultStrData> response) {
				// A missing body is routed to onFailure, so it shows the same network-failure
				// toast as a transport error.
				if (response.body() == null) {
					onFailure(call, new Throwable(response.toString()));
					return;
				}
				Logs.Debug("search_email.jsp ==> "+response.toString());
				
				ResultStrData data = response.body();
				// A non-empty result string is taken as the found email; an empty string means no
				// account matched, and the user stays on this screen to retry.
				if(!data.getResult().equals("")){
					Logs.Debug("Email ============> " + data.getResult());
					
					Intent intent = new Intent();
					intent.putExtra("email", data.getResult());	//전달인자를 parcel 객체에 처리
					setResult(RESULT_OK, intent);
					finish();
				}
				else {

					Toast.makeText(mActivity, mActivity.getString(R.string.login_search_mail_message_non),
							Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Call<ResultStrData> call, Throwable e) {
				// The same long toast covers both transport errors and empty bodies forwarded from
				// onResponse.
				Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
			}
		});			
	}
}
