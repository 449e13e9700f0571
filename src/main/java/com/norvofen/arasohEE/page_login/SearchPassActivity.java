/*
 * Takes an email address, which may be prefilled from the starting intent's "email" extra, checks
 * it, and asks the server to run a password search for it. searchPassword passes the address
 * through Encoder.base64Encode and sends it asynchronously. When the server returns result code 1,
 * a confirmation toast shows and the searched address goes back to the caller as the "email" extra
 * with RESULT_OK. Any other code, a missing body or a failed call only shows a toast and keeps the
 * screen open.
 */
package com.norvofen.arasohEE.page_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchPassActivity extends BaseActivity {
	//객채 선언문
	SearchPassActivity mActivity;
	
	//멤버변수
	private String mEmail;
	
	//자식객채 선언문	
	InputMethodManager mImm;
	private EditText mEditEmail;
	
	//생성자
	public SearchPassActivity(){	
		this.mActivity = this;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_searchpass);
		
		mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mEditEmail = findViewById(R.id.edit_email);
		
		// A missing extra sets mEmail to "" so it is never null and leaves the field blank.
		mEmail = getIntent().getStringExtra("email");
		if(mEmail == null)
			mEmail = "";
		else
			mEditEmail.setText(mEmail);
	}
	
	public void mOnClick(View v) {

		switch (v.getId()) {
		case R.id.btn_search_pass:
			
			// The checks return at the first failure: an empty field gets the empty-field message,
			// and a non-empty field is still rejected when AppHelper.isEmailPattern returns false.
			if(mEditEmail.getText().toString().equals("")){
				Toast.makeText(mActivity, R.string.login_input_email_error1, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(!AppHelper.isEmailPattern(mEditEmail.getText().toString())){
				Toast.makeText(mActivity, R.string.login_input_email_error2, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The address is reread from the field, so a prefilled value the user edited is the
			// one that gets sent.
			mEmail = mEditEmail.getText().toString();
			mImm.hideSoftInputFromWindow(mEditEmail.getWindowToken(), 0);
			searchPassword();
			break;
			
		case R.id.ll_back:
			finish();
			break;
		}
	}
	
	/** 비밀번호 정보 검색 처리 */
	private void searchPassword(){		
		Interface.CheckMbrService service = new NetworkClient<Interface.CheckMbrService>().getJsonClient(Interface.CheckMbrService.class, "https://appserver.example/android/");
		Call<ResultData> call = service.searchPassword(Encoder.base64Encode(mEmail));
		
		call.enqueue(new Callback<ResultData>() {
			@Override
			public void onResponse(Call<ResultData> call, Response<ResultData> response) {
				// A missing body is handled as a failure and shows the network-failure toast.
				if (response.body() == null) {
					onFailure(call, new Throwable(response.toString()));
					return;
				}
				Logs.Debug("search_password.jsp ==> "+response.toString());
				
				ResultData data = response.body();
				
				// Only result code 1 counts as success; 0 or any other value shows the not-found
				// message, which reuses the email-search string.
				if(data.getResult() == 1){
					Toast.makeText(mActivity, mActivity.getString(R.string.login_search_pass_result), Toast.LENGTH_SHORT).show();
					
					Intent intent = new Intent();
					// Returns the exact address that was searched, not the original intent extra.
					intent.putExtra("email", mEmail);	//전달인자를 parcel 객체에 처리
					setResult(RESULT_OK, intent);
					finish();
				}
				else {
					Toast.makeText(mActivity, mActivity.getString(R.string.login_search_mail_message_non), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Call<ResultData> call, Throwable e) {
				Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
			}
		});			
	}
}
