/*
 * Shows the body of one notice as a web page inside a WebView, picking the page and title from the
 * nType and nNSid extras sent by NoticeActivity. An nType above 1 loads the master-notice page and
 * any other value the team-notice page, matching the split in the list screen. The back area just
 * finishes the screen.
 */
package com.norvofen.arasohEE.page_pinpl;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.util.NetworkClient;

public class NoticeDetailActivity extends BaseActivity {
    WebView mWebview;

    LinearLayout ll_back;

    int nType;
    int nNSid;

    TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noticedetail);

        tv_title = findViewById(R.id.tv_title);
        ll_back = findViewById(R.id.ll_back);

        mWebview = findViewById(R.id.webView);
        // The defaults are the fields' own values, still 0 at this point, so a missing nType falls
        // through to the team page.
        nType = getIntent().getIntExtra("nType", this.nType);
        nNSid = getIntent().getIntExtra("nNSid", this.nNSid);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setLoadsImagesAutomatically(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setTextZoom(100); // 폰트의 사이즈 조절이 필요
        mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // A WebChromeClient lets the page's JavaScript dialogs and progress callbacks be handled
        // inside the WebView.
        mWebview.setWebChromeClient(new WebChromeClient());

        if(nType > 1) {
            tv_title.setText(R.string.notice_pinpl);
            mWebview.loadUrl(NetworkClient.resolveBaseUrl("https://api.example/android/m/MasterNoticeDetailView.jsp?sid="+ nNSid).toString());
            Log.d("APPLOG", "https://api.example/android/m/MasterNoticeDetailView.jsp?sid="+ nNSid);
        } else {
            tv_title.setText(R.string.notice_team);
            mWebview.loadUrl(NetworkClient.resolveBaseUrl("https://api.example/android/m/noticeDetailView.jsp?sid="+ nNSid).toString());
            Log.d("APPLOG", "https://api.example/android/m/noticeDetailView.jsp?sid="+ nNSid);
        }

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
