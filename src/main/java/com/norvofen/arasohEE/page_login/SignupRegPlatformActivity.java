/*
 * Completes sign-up for a user who arrives from an external sign-in platform: the email, name,
 * platform id and login type come from the launching Intent, and the user edits the nickname and
 * enters a phone number. mEmail, mName and mPhoneNum are shared by the button-visibility check,
 * the click validation and both requests. A valid form sends a registration request chosen by
 * login type. A success or already-registered reply saves auto-login data and then runs a member
 * check, whose member id decides whether to return RESULT_OK or open SignUpActivity.
 */
package com.norvofen.arasohEE.page_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Base64;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.PhoneAndAppData;
import com.norvofen.arasohEE.util.ViewUnbindHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupRegPlatformActivity extends BaseActivity {

	/**
	 * Self reference used as the Context inside the anonymous listeners and callbacks.
	 */
	SignupRegPlatformActivity mActivity = this;

	PhoneAndAppData mPhoneAndAppData;
	/**
	 * Platform-side account id from the "id" extra; it is sent in both requests and saved with the
	 * login data.
	 */
	String mPlatformId = "";
	// 2: google, 3: kakao, 4: naver, 5: apple
	int mLoginType = 2;
	EditText mEditName;
	EditText mEditPhoneNum;

	/**
	 * mName follows the nickname field through the text watcher, while mPhoneNum is read from its
	 * field only when sign-up is clicked.
	 */
	String mName, mEmail, mPhoneNum;

	TextView mTvEmail;
	Button mBtnSignup;
	InputMethodManager mImm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_platform);

		// Supplies the phone model name, SDK version and app version sent with both requests.
		mPhoneAndAppData = new PhoneAndAppData(mActivity);
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mBtnSignup = findViewById(R.id.btn_signup);
		mTvEmail = findViewById(R.id.tv_email);
		mEditName = findViewById(R.id.edit_name);
		mEditPhoneNum = findViewById(R.id.edit_phonenum);

		// 닉네임 작성 후, 키보드 포커스 사라질 때 동작설정
		mEditName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Visibility is rechecked only when focus leaves the nickname field, not on each
				// keystroke.
				if (!hasFocus) checkFulfillment();
			} 
		});
		// 닉네임 작성 시, 입력값 저장
		mEditName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Keeps mName equal to the field text, including text set from code.
				mName = editable.toString();
			}
		});

		// Runs after the listeners are attached, so setText in initData also updates mName through
		// the watcher.
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		mEmail = intent.getStringExtra("email");
		mName = intent.getStringExtra("name");
		mPlatformId = intent.getStringExtra("id");
		// Falls back to 2 when the extra is absent.
		mLoginType = intent.getIntExtra("logintype", 2);

		// Nothing has set mPhoneNum yet, so this leaves it as an empty string rather than null.
		if (mPhoneNum == null) mPhoneNum = "";
		// Null extras become empty strings so the later equals checks cannot throw; the email is
		// shown and the name prefilled only when present.
		if (mEmail == null) mEmail = "";
		else mTvEmail.setText(mEmail);
		if (mName == null) mName = "";
		else mEditName.setText(mName);

		// Sets the first button state from the Intent data, for example an empty email hides the
		// button.
		checkFulfillment();
	}

	/**
	 * 가입 버튼 활성화 결정 -> 이메일, 닉네임 입력 여부 
	 */
	private void checkFulfillment() {
		// Guards calls that come before the views are bound.
		if (mTvEmail == null || mEditName == null) return;
		Logs.Debug("Email :" + mTvEmail.getText().toString());
		Logs.Debug("Name :" + mEditName.getText().toString());
		if (mEmail.equals("") == false && AppHelper.isEmailPattern(mEmail) && mName.equals("") == false) {
			mBtnSignup.setVisibility(View.VISIBLE);
		} else {
			mBtnSignup.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog in case a request is still running when the screen closes.
		if (mProgress != null)
			mProgress.dismiss();

		ViewUnbindHelper.unbindReferences(this, R.id.view_login);
	}

	/**
	 * Checks run in order and the first failure shows its toast and stops: email empty, email
	 * pattern, name empty, name shorter than 2, name pattern, phone empty, phone pattern.
	 */
	public void mOnClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back: finish(); break;
			case R.id.btn_signup:
				// Read here because the phone field has no text watcher.
				mPhoneNum = mEditPhoneNum.getText().toString();

				if (mEmail.equals("")) {
					Toast.makeText(mActivity, R.string.login_input_email_error1, Toast.LENGTH_SHORT).show();
				} else if (AppHelper.isEmailPattern(mEmail) == false) {
					Toast.makeText(mActivity, R.string.login_input_email_error2, Toast.LENGTH_SHORT).show();
				} else if (mName.equals("")) {
					Toast.makeText(mActivity, R.string.please_set_nickname, Toast.LENGTH_SHORT).show();
				} else if (mName.length() < 2) {
					Toast.makeText(mActivity, R.string.nickname_mustbe_morethat2, Toast.LENGTH_SHORT).show();
				} else if (AppHelper.isNamePattern(mName) == false) {
					Toast.makeText(mActivity, R.string.nickname_input_error, Toast.LENGTH_SHORT).show();
				} else if (mPhoneNum.equals("")) {
					Toast.makeText(mActivity, R.string.login_input_phone_error1, Toast.LENGTH_SHORT).show();
				} else if (AppHelper.isPhoneNum(mPhoneNum) == false) {
					Toast.makeText(mActivity, R.string.login_input_phone_error2, Toast.LENGTH_SHORT).show();
				} else {
					// Trimming happens after validation, so the checks see the untrimmed text; "
					// a" has length 2.
					mEmail = mEmail.trim();
					mName = mName.trim();
					mPhoneNum = mPhoneNum.trim();
					regMember();
				}
				break;
		}
	}

	/**
	 * 회원가입
	 */
	private void regMember() {
		Logs.Debug("Email: " + mEmail);
		Logs.Debug("mPlatformId: " + mPlatformId);
		Logs.Debug("Name: " + mName);
		Logs.Debug("LoginType: " + mLoginType);
		Logs.Debug("PhoneNum: " + mPhoneNum);

		// Dismissed in both callbacks, including the null-body path that routes through onFailure.
		mProgress.show();

		Interface.RegMbrService service = new NetworkClient<>().getJsonClient(Interface.RegMbrService.class, "https://app-server.example/android/");
		Call<ResultData> call = null;

		// All four branches pass the same arguments and differ only in the endpoint method; the
		// name is URL-encoded before base64 and the other text fields are only base64-encoded.
		switch (mLoginType) {
			case 2:
				call = service.regMbr4google(0, Encoder.base64Encode(mEmail), Encoder.base64Encode(mPlatformId),
								Encoder.base64Encode(Encoder.urlEncode(mName)), Encoder.base64Encode(mPhoneNum),
								Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()), mPhoneAndAppData.getSdkVersion(),
								mPhoneAndAppData.getAppVersion());
				break;
			case 4:
				call = service.regMbr4naver(0, Encoder.base64Encode(mEmail), Encoder.base64Encode(mPlatformId),
								Encoder.base64Encode(Encoder.urlEncode(mName)), Encoder.base64Encode(mPhoneNum),
								Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()), mPhoneAndAppData.getSdkVersion(),
								mPhoneAndAppData.getAppVersion());
				break;
			case 5:
				call = service.regMbr4apple(0, Encoder.base64Encode(mEmail), Encoder.base64Encode(mPlatformId),
								Encoder.base64Encode(Encoder.urlEncode(mName)), Encoder.base64Encode(mPhoneNum),
								Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()), mPhoneAndAppData.getSdkVersion(),
								mPhoneAndAppData.getAppVersion());
				break;
			case 3:
				call = service.regMbr4kakao(0, Encoder.base64Encode(mEmail), Encoder.base64Encode(mPlatformId),
								Encoder.base64Encode(Encoder.urlEncode(mName)), Encoder.base64Encode(mPhoneNum),
								Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()), mPhoneAndAppData.getSdkVersion(),
								mPhoneAndAppData.getAppVersion());
				break;
		}

		call.enqueue(new Callback<ResultData>() {
			@Override
			public void onResponse(Call<ResultData> call, Response<ResultData> response) {
				// A missing body is handed to onFailure so the dialog is dismissed and the failure
				// toast is shown once.
				if (response.body() == null) {
					onFailure(call, new Throwable(response.toString()));
					return;
				}
				mProgress.dismiss();
				ResultData data = response.body();
				// A positive result and -1 (account already exists) take the same path of saving
				// auto-login and running the member check; any other value, such as 0, only shows
				// the failure toast.
				if (data.getResult() > 0) {
					Logs.Debug("RegMbrPlatformResult : 성공");
					SharedPrefData.setInt("autologin", 1);
					// Stores the login type and platform id with an empty third value for later
					// automatic login.
					SharedPrefData.setLoginData(mLoginType, mPlatformId, "");
					connectLogin();
				} else if (data.getResult() == -1) {
					Logs.Debug("RegMbrPlatformResult : 이미가입된 계정 있음");
					SharedPrefData.setInt("autologin", 1);
					SharedPrefData.setLoginData(mLoginType, mPlatformId, "");
					connectLogin();
				} else {
					Logs.Debug("RegMbrPlatformResult : 실패");
					Toast.makeText(getApplicationContext(), R.string.common_server_connection_failed, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Call<ResultData> call, Throwable t) {
				mProgress.dismiss();
				Toast.makeText(getApplicationContext(), R.string.common_server_connection_failed, Toast.LENGTH_SHORT).show();
				Logs.Debug("call.request().toString : " + call.request().toString());
				t.printStackTrace();
			}
		});
	}

	/**
	 * 플랫폼 로그인
	 */
	private void connectLogin() {
		mProgress.show();
		Logs.Debug("PlatformConnectLogin");

		// Mirrors regMember's switch, but here the platform id is encoded with Base64.encodeBytes
		// over its default-charset bytes.
		Interface.CheckMbrService service = new NetworkClient<>().getJsonClient(Interface.CheckMbrService.class, "https://app-server.example/android/");

		Call<MemberData> call = null;
		switch (mLoginType) {
			case 2:
				call = service.checkMbr4google(0, Base64.encodeBytes(mPlatformId.getBytes()), mPhoneAndAppData.getSdkVersion(),
							mPhoneAndAppData.getAppVersion(), Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
				break;
			case 4:
				call = service.checkMbr4naver(0, Base64.encodeBytes(mPlatformId.getBytes()), mPhoneAndAppData.getSdkVersion(),
							mPhoneAndAppData.getAppVersion(), Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
				break;
			case 5:
				call = service.checkMbr4apple(0, Base64.encodeBytes(mPlatformId.getBytes()), mPhoneAndAppData.getSdkVersion(),
							mPhoneAndAppData.getAppVersion(), Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
				break;
			case 3:
				call = service.checkMbr4kakao(0, Base64.encodeBytes(mPlatformId.getBytes()), mPhoneAndAppData.getSdkVersion(),
							mPhoneAndAppData.getAppVersion(), Encoder.base64Encode(mPhoneAndAppData.getPhoneModelName()));
				break;
		}

		call.enqueue(new Callback<MemberData>() { 
			@Override
			public void onResponse(Call<MemberData> call, Response<MemberData> response) {
				// Same null-body routing as in regMember.
				if (response.body() == null) {
					onFailure(call, new Throwable(response.toString()));
					return;
				}
				mProgress.dismiss();
				MemberData memberData = response.body();
				// The member data is saved before the id check, so a zero id is stored as well.
				SharedPrefData.setMemberData(memberData);
				// A nonzero member id returns RESULT_OK to the caller; zero opens SignUpActivity
				// without animation, and this screen closes in both cases.
				if (memberData.getMbrsid() != 0) {
					Logs.Debug("Start_LoginResult: 회원번호 -> " + memberData.getMbrsid());
					setResult(RESULT_OK);
					finish();
				} else {
					Logs.Debug("Start_LoginResult: 비회원");
					Intent intent = new Intent(mActivity, SignUpActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					finish();
				}
			}
			@Override
			public void onFailure(Call<MemberData> call, Throwable t) {
				// Unlike regMember, a failure here shows no toast, and the user stays on this
				// screen.
				mProgress.dismiss();
				Logs.Debug("call.request().toString : " + call.request().toString());
				t.printStackTrace();
			}
		});
	}
}
