/*
 * Lets the user pick one leave type and returns its index to the calling screen. The layout is
 * chosen from two deduction flags in the stored MainData, and the row matching the incoming "type"
 * extra is highlighted. Tapping a row calls onSelect, which sets RESULT_OK with the index as
 * "type" and finishes. In batch mode types 3 and 4 are refused, and type 11 is refused when the
 * member's gender is 0; each refusal shows a toast and leaves the screen open.
 */
package com.norvofen.arasohEE.page_anual;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.SharedPrefData;

public class SelectAnualActivity extends BaseActivity {

    private MainData mainData       = null;

    private LinearLayout mLlType0;
    private LinearLayout mLlType1;
    private LinearLayout mLlType2;
    private LinearLayout mLlType3;
    private LinearLayout mLlType4;
    private LinearLayout mLlType5;
    private LinearLayout mLlType6;
    private LinearLayout mLlType7;
    private LinearLayout mLlType8;
    private LinearLayout mLlType9;
    private LinearLayout mLlType10;
    private LinearLayout mLlType11;

    private int mAnualDdctn2    = 0;        // 휴가 공제 여부
    private int mAnualddctn3    = 0;        // Z연차 공제 여부
    private int mAnualType      = 0;        // 연차 Type
    /**
     * Read from the "batch" extra; the value 1 blocks types 3 and 4 in mOnClick.
     */
    private int mBatch          = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The two deduction flags below come from this cached object, so it must already hold data
        // when the screen opens.
        mainData        = SharedPrefData.getMainData();

        mAnualDdctn2    = mainData.getAnualddctn2();
        mAnualddctn3    = mainData.getAnualddctn3();

        // The four flag pairs map as (1,1) to layout 1, (0,1) to 2 and (1,0) to 3; every other
        // pair, including flag values other than 0 and 1, gets layout 4. This must run before the
        // findViewById calls below.
        if (mAnualDdctn2 == 1 && mAnualddctn3 == 1)
            setContentView(R.layout.activity_selectanual_1);
        else if (mAnualDdctn2 == 0 && mAnualddctn3 == 1)
            setContentView(R.layout.activity_selectanual_2);
        else if (mAnualDdctn2 == 1 && mAnualddctn3 == 0)
            setContentView(R.layout.activity_selectanual_3);
        else
            setContentView(R.layout.activity_selectanual_4);

        mAnualType  = getIntent().getIntExtra("type", 0);
        mBatch      = getIntent().getIntExtra("batch", 0);

        // All twelve rows are looked up whatever the layout, but only the row for the incoming
        // type is used in onCreate.
        mLlType0    = findViewById(R.id.ll_type0);
        mLlType1    = findViewById(R.id.ll_type1);
        mLlType2    = findViewById(R.id.ll_type2);
        mLlType3    = findViewById(R.id.ll_type3);
        mLlType4    = findViewById(R.id.ll_type4);
        mLlType5    = findViewById(R.id.ll_type5);
        mLlType6    = findViewById(R.id.ll_type6);
        mLlType7    = findViewById(R.id.ll_type7);
        mLlType8    = findViewById(R.id.ll_type8);
        mLlType9    = findViewById(R.id.ll_type9);
        mLlType10   = findViewById(R.id.ll_type10);
        mLlType11   = findViewById(R.id.ll_type11);

        // Only the current type's row gets a highlight background, and each row uses its own fixed
        // drawable. A type outside 0–11 falls through the switch and highlights nothing.
        switch (mAnualType) {
            case 0 :    mLlType0.setBackgroundResource(R.drawable.ee_rbg_w80);  break;
            case 1 :    mLlType1.setBackgroundResource(R.drawable.ee_rbg_w110); break;
            case 2 :    mLlType2.setBackgroundResource(R.drawable.ee_rbg_w110); break;
            case 3 :    mLlType3.setBackgroundResource(R.drawable.ee_rbg_w80);  break;
            case 4 :    mLlType4.setBackgroundResource(R.drawable.ee_rbg_w80);  break;
            case 5 :    mLlType5.setBackgroundResource(R.drawable.ee_rbg_w80);  break;
            case 6 :    mLlType6.setBackgroundResource(R.drawable.ee_rbg_w80);  break;
            case 7 :    mLlType7.setBackgroundResource(R.drawable.ee_rbg_w80);  break;
            case 8 :    mLlType8.setBackgroundResource(R.drawable.ee_rbg_w130); break;
            case 9 :    mLlType9.setBackgroundResource(R.drawable.ee_rbg_w110); break;
            case 10 :   mLlType10.setBackgroundResource(R.drawable.ee_rbg_w130); break;
            case 11 :   mLlType11.setBackgroundResource(R.drawable.ee_rbg_w180); break;
        }
    }

    public void mOnClick(View v){
        switch (v.getId()){
            case R.id.rl_close :
                finish();   break;

            case R.id.ll_type0 :
                onSelect(0);   break;

            case R.id.ll_type1 :
                onSelect(1);   break;

            case R.id.ll_type2 :
                onSelect(2);   break;

            case R.id.ll_type3 :
                // In batch mode this type is refused with a toast and the screen stays open.
                if (mBatch == 1) Toast.makeText(this, getResources().getString(R.string.mulit_not_select), Toast.LENGTH_SHORT).show();
                else onSelect(3);
                break;

            case R.id.ll_type4 :
                if (mBatch == 1) Toast.makeText(this, getResources().getString(R.string.mulit_not_select), Toast.LENGTH_SHORT).show();
                else onSelect(4);
                break;

            case R.id.ll_type5 :
                onSelect(5);   break;

            case R.id.ll_type6 :
                onSelect(6);   break;

            case R.id.ll_type7 :
                onSelect(7);   break;

            case R.id.ll_type8 :
                onSelect(8);   break;

            case R.id.ll_type9 :
                onSelect(9);   break;

            case R.id.ll_type10 :
                onSelect(10);   break;

            case R.id.ll_type11 :
                // A gender of 0 shows a toast and returns nothing; any other value selects type
                // 11.
                if (SharedPrefData.getMemberData().getGender() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.anual_gender_check), Toast.LENGTH_SHORT).show();
                } else {
                    onSelect(11);   break;
                }
        }
    }

    /**
     * Only the chosen index is returned, under the same "type" key the screen reads its starting
     * value from.
     */
    private void onSelect(int atype){
        Intent intent = new Intent();
        intent.putExtra("type", atype);
        setResult(RESULT_OK, intent);
        finish();
    }
}
