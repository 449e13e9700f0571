/*
 * Lets the user pick one of two mutually exclusive options by tapping one of two rows, then acts
 * on that pick with a single button. The int flags mCmpny and mEmply hold the choice as 0 or 1,
 * and mOnClick never leaves both at 1 while it swaps row images, check icons and explanatory texts
 * to match. The button is shown only while a flag is set; pressing it either opens an in-app
 * screen chosen from the stored member data or launches another app by package name, falling back
 * to its store listing. Back must be pressed twice within two seconds to close.
 */
package com.norvofen.arasohEE.page_emply;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_more.SettingActivity;

public class SelectActivity extends BaseActivity {

    /**
     * Set in the constructor so intents built inside the click handler can name this activity; it
     * always equals this.
     */
    SelectActivity mActivity;


    /**
     * Selection flags, each 0 or 1; tapping one row while it is unselected sets it and clears the
     * other.
     */
    private int mCmpny ,mEmply ;

    private ImageView mIvCmpnyImg, mIvEmplyImg;
    private ImageView mIvCmpny, mIvEmply;
    private TextView mTvMgrApp, mTvEmpApp;
    private TextView mTvName;

    private Button mBtnSelect;


    public SelectActivity() {

        mActivity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);

        mCmpny = 0;
        mEmply = 0;

        mIvCmpnyImg =  findViewById(R.id.iv_cmpnyimg);
        mIvEmplyImg =  findViewById(R.id.iv_emplyimg);
        mIvCmpny =  findViewById(R.id.iv_cmpny);
        mIvEmply =  findViewById(R.id.iv_emply);
        mTvMgrApp =  findViewById(R.id.tv_mgrapp);
        mTvEmpApp =  findViewById(R.id.tv_empapp);

        mBtnSelect =  findViewById(R.id.btn_select);
        mTvName =  findViewById(R.id.tv_name);

        // The welcome text is filled only when a non-empty name is stored; otherwise the label
        // keeps its layout text.
        if(SharedPrefData.getMemberData().getName() != null && !SharedPrefData.getMemberData().getName().equals("")){
            mTvName.setText(String.format(getString(R.string.welcome_name),SharedPrefData.getMemberData().getName()));
        }
    }




    /**
     * Dispatches on the clicked view's id; the two row ids toggle the selection and btn_select
     * acts on it.
     */
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more_setting:
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.ll_cmpny:
                // Tapping the selected row deselects it; the button stays visible only while the
                // other option is still set.
                if (mCmpny == 1) {
                    mCmpny = 0;
                    mIvCmpnyImg.setImageResource(R.drawable.gray_er_belong);
                    mIvCmpny.setImageResource(R.drawable.icon_nonecheck);

                    mTvMgrApp.setVisibility(View.GONE);

                    if (mEmply == 0) {
                        mBtnSelect.setVisibility(View.GONE);
                    } else {
                        mBtnSelect.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Selecting this row shows its own text, hides the other row's text and clears
                    // the other flag with its images.
                    mCmpny = 1;
                    mIvCmpnyImg.setImageResource(R.drawable.er_belong);
                    mIvCmpny.setImageResource(R.drawable.er_checkbox);

                    mTvEmpApp.setVisibility(View.GONE);
                    mTvMgrApp.setVisibility(View.VISIBLE);

                    mBtnSelect.setVisibility(View.VISIBLE);

                    if (mEmply == 1) {
                        mEmply = 0;
                        mIvEmplyImg.setImageResource(R.drawable.gray_ee_belong);
                        mIvEmply.setImageResource(R.drawable.icon_nonecheck);
                    }
                }
                break;
            case R.id.ll_emply:
                if (mEmply == 1) {
                    mEmply = 0;
                    mIvEmplyImg.setImageResource(R.drawable.gray_ee_belong);
                    mIvEmply.setImageResource(R.drawable.icon_nonecheck);

                    mTvEmpApp.setVisibility(View.GONE);

                    if (mCmpny == 0) {
                        mBtnSelect.setVisibility(View.GONE);
                    } else {
                        mBtnSelect.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Mirror of the other row: selects this option and clears mCmpny along with
                    // its image and check icon.
                    mEmply = 1;
                    mIvEmplyImg.setImageResource(R.drawable.ee_belong);
                    mIvEmply.setImageResource(R.drawable.ee_checkbox);

                    mTvMgrApp.setVisibility(View.GONE);
                    mTvEmpApp.setVisibility(View.VISIBLE);

                    mBtnSelect.setVisibility(View.VISIBLE);

                    if (mCmpny == 1) {
                        mCmpny = 0;
                        mIvCmpnyImg.setImageResource(R.drawable.gray_er_belong);
                        mIvCmpny.setImageResource(R.drawable.icon_nonecheck);
                    }
                }

                break;

            case R.id.btn_select:
                // mEmply set leads to an in-app screen and closes this one; otherwise the button
                // was reached with mCmpny set and another app is opened.
                if (mEmply == 1) {
                    // equals is called on the stored birth value, so it must be non-null here; a
                    // match sends the user to AddInfoActivity, any other value to
                    // JoinCmpnyActivity.
                    if(SharedPrefData.getMemberData().getBirth().equals("1900-01-01")) {
                        startActivity(new Intent(this, AddInfoActivity.class));
                    }else{
                        startActivity(new Intent(this, JoinCmpnyActivity.class));
                    }
                    finish();
                } else {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher entry; then the market: link is tried, and if no app handles
                    // it the same listing opens over https.
                    Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.norvofen.arashoER");
                    if (intent != null) {
                        startActivity(intent);
                    }  else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norvofen.arashoER")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvofen.arashoER")));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press shows a toast and arms mExitAble, inherited from BaseActivity; a
        // second press within 2000 ms finishes, otherwise the posted runnable disarms it.
        if (!mExitAble) {
            Toast.makeText(this, getResources().getString(R.string.common_toast_exit), Toast.LENGTH_SHORT).show();
            mExitAble = true;

            // new Handler() binds to the calling thread's looper, here the main thread, so the
            // reset runs on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitAble = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }
}
