/*
 * Tests that the leave deduction page shows one 차감 or 미차감 mark per flag stored in MainData. marks
 * walks the whole view tree depth first, turning each text view that reads 차감 into 1 and 미차감 into
 * 0, so the page reads as a digit string in layout order. All eight combinations of the three
 * flags are stored in turn and a new page opened for each, expecting the string to equal the
 * flags.
 */
package com.norvofen.arasohEE.page_more;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.SharedPrefData;

import org.junit.Test;

/** J38: leave deduction rules. */
public class AnualDdctnActivityTest extends AppTestBase {

    /** The deduction marks the page shows, in order: 1 for 차감, 0 for 미차감. */
    private static String marks(View view) {
        // Children are visited in index order so the digits follow the layout.
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(marks(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        String t = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        return t.equals("차감") ? "1" : t.equals("미차감") ? "0" : "";
    }

    private static String page(Activity screen) {
        return marks(screen.getWindow().getDecorView());
    }

    @Test
    public void pageFollowsTheThreeFlags() throws Exception {
        openMoreTab("flags@example.com", "pass1234", "김사원");
        MainData mainData = SharedPrefData.getMainData();
        // The case 200 stores a first flag of 2 and expects 111, so that value reads like 1.
        for (String flags : new String[]{"000", "100", "010", "001", "110", "101", "011", "111", "200"}) {
            mainData.setAnualddctn1(flags.charAt(0) - '0');
            mainData.setAnualddctn2(flags.charAt(1) - '0');
            mainData.setAnualddctn3(flags.charAt(2) - '0');
            SharedPrefData.setMainData(mainData);
            // The flags string doubles as the assertion message, naming the failing case.
            assertEquals(flags, flags.equals("200") ? "111" : flags, page(open(AnualDdctnActivity.class)));
        }
    }
}
