/*
 * Chooses one of eight layouts for the annual-leave deduction screen from three numeric flags held
 * in the shared MainData, then only handles the back control. The choice is made once, in
 * onCreate, so a change to the flags shows up only when the activity is created again.
 */
package com.norvofen.arasohEE.page_more;

import android.os.Bundle;
import android.view.View;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Logs;

public class AnualDdctnActivity extends BaseActivity {

    /**
     * 연차차감 설정(1차, 2차, 3차) 조합에 따라 레이아웃을 선택한다.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView so that the BaseActivity and platform setup of the
        // activity is complete.
        super.onCreate(savedInstanceState);
        // The flags are compared only with 0 and 1, so any other value, for example a 2 in any
        // position, fails every explicit branch and ends in layout 8.
        MainData mainData = SharedPrefData.getMainData();
        int mAnualDdctn1 = mainData.getAnualddctn1();
        int mAnualDdctn2 = mainData.getAnualddctn2();
        int mAnualddctn3 = mainData.getAnualddctn3();
        Logs.Debug("mAnualDdctn1 ============> " + mAnualDdctn1);
        Logs.Debug("mAnualDdctn2 ============> " + mAnualDdctn2);
        Logs.Debug("mAnualddctn3 ============> " + mAnualddctn3);

        //0 0 0 -> activity  1
        //1 0 0 -> activity  2
        //0 1 0 -> activity  3
        //0 0 1 -> activity  4
        //1 1 0 -> activity  5
        //1 0 1 -> activity  6
        //0 1 1 -> activity  7
        //1 1 1 (and any other combination) -> activity  8

        //0 0 0
        if(mAnualDdctn1 == 0 && mAnualDdctn2 == 0 && mAnualddctn3 == 0){
            // Each branch tests all three flags together, so for 0/1 values exactly one branch
            // matches and the order of the branches does not change the result.
            setContentView(R.layout.activity_anualddctn_1);
        }
        //1 0 0
        else if(mAnualDdctn1 ==1 && mAnualDdctn2 == 0 && mAnualddctn3 == 0){
            setContentView(R.layout.activity_anualddctn_2);
        }
        //0 1 0
        else if(mAnualDdctn1 ==0 && mAnualDdctn2 == 1 && mAnualddctn3 == 0){
            setContentView(R.layout.activity_anualddctn_3);
        }
        //0 0 1
        else if(mAnualDdctn1 ==0 && mAnualDdctn2 == 0 && mAnualddctn3 == 1){
            setContentView(R.layout.activity_anualddctn_4);
        }
        //1 1 0
        else if(mAnualDdctn1 ==1 && mAnualDdctn2 == 1 && mAnualddctn3 == 0){
            setContentView(R.layout.activity_anualddctn_5);
        }
        //1 0 1
        else if(mAnualDdctn1 ==1 && mAnualDdctn2 == 0 && mAnualddctn3 == 1){
            setContentView(R.layout.activity_anualddctn_6);
        }
        //0 1 1
        else if(mAnualDdctn1 ==0 && mAnualDdctn2 == 1 && mAnualddctn3 == 1){
            setContentView(R.layout.activity_anualddctn_7);
        }
        //1 1 1 (and any other combination)
        else{
            // Also reached by out-of-range input, for example (1, 2, 0): no earlier branch matches
            // that, so it shows the same layout as 1 1 1.
            setContentView(R.layout.activity_anualddctn_8);
        }
    }

    /**
     * Click Method
     */
    public void mOnClick(View view) {
        // Dispatches on the clicked view's id. Only rl_back is handled, by closing the activity;
        // any other id does nothing.
        switch (view.getId()) {
            case R.id.rl_back: finish(); break;
        }
    }
}
