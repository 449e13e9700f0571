/*
 * Tests the company holiday list reached from the more tab. Once two rows load, each row's name,
 * date and repeat label are read by rendering it through the list adapter. A yearly holiday is
 * expected on its month and day in the current year with a Korean weekday letter, and a one-off
 * holiday on its own date.
 */
package com.norvofen.arasohEE.page_more;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;

import org.junit.Test;

import java.time.LocalDate;

/** J36: company holidays. */
public class CmpHolidayListActivityTest extends AppTestBase {

    /**
     * Asks the adapter for a fresh view at the position, so rows off screen can be read too.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void holidaysAreListedAndYearlyOnesFallInThisYear() throws Exception {
        MainActivity main = openMoreTab("holi@example.com", "pass1234", "김사원");
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.ll_more_holiday).performClick();
        CmpHolidayListActivity screen = follow(CmpHolidayListActivity.class);
        ListView list = screen.findViewById(R.id.lv_holiday);
        // Rows arrive after a request, so the count is waited for.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_nodata).getVisibility());

        // Founding day, 2020-05-20, repeats every year.
        LocalDate founding = LocalDate.now().withMonth(5).withDayOfMonth(20);
        // getDayOfWeek counts Monday 1 to Sunday 7; modulo 7 turns Sunday into 0, the index of 일.
        // A Wednesday gives 3, which picks 수.
        String weekday = String.valueOf("일월화수목금토".charAt(founding.getDayOfWeek().getValue() % 7));
        assertEquals("창립기념일", row(list, 0, R.id.tv_holinm));
        // The date reads as year, month and day joined by dots, followed by the weekday in
        // parentheses.
        assertEquals(founding.toString().replace('-', '.') + " (" + weekday + ")", row(list, 0, R.id.tv_holidt));
        assertEquals("매년 반복", row(list, 0, R.id.tv_holirpt));
        // The workshop is on its own date only.
        assertEquals("전사 워크숍", row(list, 1, R.id.tv_holinm));
        assertEquals("2025.10.17 (금)", row(list, 1, R.id.tv_holidt));
        assertEquals("해당 연도만", row(list, 1, R.id.tv_holirpt));
    }
}
