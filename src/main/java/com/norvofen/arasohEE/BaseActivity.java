/*
 * Shared base activity for the app. onCreate starts a network monitor, loads stored preferences
 * and builds a cancelable progress dialog. onResume records the running activity in a static
 * field, and onDestroy unregisters the monitor. The two exit flags back the double-back-press exit
 * logic that subclasses implement.
 */
package com.norvofen.arasohEE;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.NetworkConnectionCheck;

public class BaseActivity extends AppCompatActivity {

    public static Activity     currentActivity;         //현재 실행중인 액티비티
    public static MainActivity staticMainActivity;        //현재의 메인액티비티

    public        Dialog            mProgress;
    public        boolean           mExitAble;              //Activity 종료플래그
    public        boolean           mExitFlag;              //현재의 MainFragment가 프린플프라그먼트이면 true, 아니면 false;
    NetworkConnectionCheck networkConnectionStateMonitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The monitor is registered here and unregistered in onDestroy, so each create is paired
        // with exactly one unregister.
        networkConnectionStateMonitor = new NetworkConnectionCheck(this);
        networkConnectionStateMonitor.register();

        // Subclass onCreate bodies run after super.onCreate, so SharedPrefData is ready before
        // they read it.
        SharedPrefData.createSharedPrefData(this);

        mProgress = new Dialog(this, R.style.NewDialog);
        mProgress.addContentView(new ProgressBar(this),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mProgress.setCancelable(true);

        // Exit starts unarmed, and the home fragment is assumed to be showing; subclasses change
        // this second flag through setContentFlag.
        mExitAble = false;
        mExitFlag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    public void setContentFlag(boolean flag) {
        mExitFlag = flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkConnectionStateMonitor.unregister();
    }

}
