/*
 * Opens a Kakao Plus Friend one-to-one chat from the contact button. When the SDK throws
 * KakaoException, it opens an email chooser instead, with a subject that identifies the app and
 * the signed-in member. The back control closes the screen.
 */
package com.norvofen.arasohEE.page_more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kakao.plusfriend.PlusFriendService;
import com.kakao.util.exception.KakaoException;
import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.SharedPrefData;

public class ContactUsActivity extends BaseActivity {
    /**
     * Passed to the chat call as the launching activity.
     */
    ContactUsActivity mActivity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

    }

    /**
     * 카카오 플러스 친구 1:1채팅 (실패 시 이메일 문의)
     */
    public void mOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_contactus:
                try {
                    // Only KakaoException switches to email; any other exception thrown here is
                    // not caught.
                    PlusFriendService.getInstance().chat(mActivity, "YOUR_PLUS_FRIEND_ID");
                } catch (KakaoException e){
                    String appName = getResources().getString(R.string.app_name);
                    String contactUs = getResources().getString(R.string.contact_us);
                    Intent sendEmail = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    sendEmail.setType("message/rfc822");
                    sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    // The subject reads "[app name]contact label / member name(mbrsid)", with no
                    // space after the closing bracket.
                    sendEmail.putExtra(Intent.EXTRA_SUBJECT, "["+appName+"]" + contactUs + " / " +
                            SharedPrefData.getMemberData().getName() + "(" + SharedPrefData.getMemberData().getMbrsid() + ")");
                    // Wrapped in a chooser titled with the contact label, so the user picks the
                    // mail app each time.
                    startActivity(Intent.createChooser(sendEmail, contactUs));
                }
                break;

            case R.id.rl_back: finish(); break;
        }
    }
}
