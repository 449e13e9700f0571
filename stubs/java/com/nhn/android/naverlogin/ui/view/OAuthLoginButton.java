/*
 * Stand-in for the Naver login SDK 4.x: a button that starts the Naver login of its activity
 * with the handler given to setOAuthLoginHandler.
 */
package com.nhn.android.naverlogin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

public class OAuthLoginButton extends Button {

    public OAuthLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOAuthLoginHandler(final OAuthLoginHandler handler) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OAuthLogin.getInstance().startOauthLoginActivity((Activity) getContext(), handler);
            }
        });
    }
}
