/*
 * Shows a dimmed, untitled popup whose message depends on the "type" extra: 1 selects the work
 * message and any other value selects the leave message. Done finishes this activity and the ones
 * beneath it in the task, then starts StartActivity. Cancel closes only the popup.
 */
package com.norvofen.arasohEE.page_pinpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.util.Logs;

public class AlarmPopupActivity extends Activity {
    AlarmPopupActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logs.Debug("AlarmPopupActivity ========================================================== onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // The window flags are chosen by platform version. The 0.7 dim amount is set the same way
        // on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lpWindow.flags = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY & ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;   // 터치를 받도록
        } else {
            lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.activity_alarmpoup);

        // A missing "type" extra defaults to 1, the work message.
        int alarmType = getIntent().getIntExtra("type", 1);

        TextView tvContent = findViewById(R.id.tv_content);
        Button btnDone = findViewById(R.id.btn_done);
        Button btnCancel = findViewById(R.id.btn_cancel);

        if (alarmType == 1) {
            tvContent.setText(R.string.alarm_content_work);
        } else {
            tvContent.setText(R.string.alarm_content_leave);
        }

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The existing task activities are finished before StartActivity is launched, so
                // going back from it does not return to the popup or the screens beneath it.
                ActivityCompat.finishAffinity(mActivity);
                mActivity.startActivity(new Intent(mActivity, StartActivity.class));
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
