/*
 * Shows two notification switches for the signed-in member and keeps them in step with the server.
 * onCreate calls getMbrPush, which loads three flags into fields and paints the two switch icons.
 * Each tap flips one flag and its icon, then setMbrPush sends all three flags back. The third flag
 * has no switch here, so it is only read from the server and returned with the loaded value.
 */
package com.norvofen.arasohEE.page_more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MbrPush;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetPushActivity extends BaseActivity {

    /**
     * Used as the Context for toasts inside the Retrofit callbacks.
     */
    SetPushActivity mActivity;
    private ImageView mIvCmpUser, mIvAprUser;

    /**
     * Flags use 1 for on and 0 for off. They start at 1, so a tap made before getMbrPush replies
     * sends 1 for the flags that were not touched.
     */
    private int mCmpUser = 1;
    private int mAprUser = 1;

    /**
     * Neither shown nor changed on this screen; it is held only so setMbrPush can send back the
     * value the server gave.
     */
    private int mAnlUser = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setpush);
        mActivity = this;

        mIvCmpUser = findViewById(R.id.iv_cmpuser);
        mIvAprUser = findViewById(R.id.iv_apruser);

        getMbrPush();
    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_cmpuser:
                // The flag and its icon change together before the request is made, so the request
                // carries the new value.
                if (mCmpUser == 1) {
                    mCmpUser = 0;
                    mIvCmpUser.setImageResource(R.drawable.btn_off);
                } else {
                    mCmpUser = 1;
                    mIvCmpUser.setImageResource(R.drawable.ee_btn_on);
                }
                // Sends every flag, not just the one tapped, because the call takes all three.
                setMbrPush();
                break;
            case R.id.iv_apruser:
                if (mAprUser == 1) {
                    mAprUser = 0;
                    mIvAprUser.setImageResource(R.drawable.btn_off);
                } else {
                    mAprUser = 1;
                    mIvAprUser.setImageResource(R.drawable.ee_btn_on);
                }
                setMbrPush();
                break;
        }
    }


    private void getMbrPush() {
        NetworkClient<Interface.MoreService> client = new NetworkClient<>();
        Interface.MoreService service =
                client.getJsonClient(Interface.MoreService.class, "https://app-server.example/android/");
        service.getMbrPushUser(SharedPrefData.getMemberData().getMbrsid()).enqueue(new Callback<MbrPush>() {
            @Override
            public void onResponse(Call<MbrPush> call, Response<MbrPush> response) {
                Logs.Debug("get_mbrpush_user.jsp ==> " + response.toString());

                // A response without a body goes to onFailure, which shows the network-failure
                // toast and leaves the icons at their defaults.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                MbrPush mbrPush = response.body();
                mCmpUser = mbrPush.getCmpuser();
                mAprUser = mbrPush.getApruser();
                mAnlUser = mbrPush.getAnluser();

                // Any value other than 1 is painted as off.
                if (mCmpUser == 1) mIvCmpUser.setImageResource(R.drawable.ee_btn_on);
                else mIvCmpUser.setImageResource(R.drawable.btn_off);
                if (mAprUser == 1) mIvAprUser.setImageResource(R.drawable.ee_btn_on);
                else mIvAprUser.setImageResource(R.drawable.btn_off);
            }

            @Override
            public void onFailure(Call<MbrPush> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setMbrPush() {
        NetworkClient<Interface.MoreService> client = new NetworkClient<>();
        Interface.MoreService service =
                client.getJsonClient(Interface.MoreService.class, "https://app-server.example/android/");
        service.setMbrPushUser(SharedPrefData.getMemberData().getMbrsid(), mCmpUser, mAprUser, mAnlUser).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("set_mbrpush_user.jsp ==> " + response.toString());

                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData data = response.body();
                // Only a result of 0 shows a message; other results pass without feedback.
                if (data.getResult() == 0) {
                    Toast.makeText(mActivity, getString(R.string.push_error_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
