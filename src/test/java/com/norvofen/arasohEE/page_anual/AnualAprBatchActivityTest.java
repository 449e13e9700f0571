/*
 * Drives a multi-day leave request end to end under Robolectric. Days are picked on the Leave
 * tab's calendar in the next month, and the batch form is opened from the intent that MainActivity
 * starts. The first test follows submission through ActivityTimeCheck and hands each result back
 * down the stack. It then checks the calendar marks and my request list. The second test changes
 * row types, then reads the minutes and JSON placed in the intent for ActivityTimeCheck.
 */
package com.norvofen.arasohEE.page_anual;

import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.FULL;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.NEXT;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.calendar;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.confirmDialog;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.leaveTab;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.mark;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.tab;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.tap;
import static com.norvofen.arasohEE.page_anual.AnualAprActivityTest.pickType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Shadows;

/** J25: a leave request for several days. */
public class AnualAprBatchActivityTest extends AppTestBase {

    /**
     * Intent that started the batch form, kept so the form's result can later be returned to
     * MainActivity with that same intent.
     */
    private Intent batchIntent;

    /** Chooses next month's days 2 to 1 + n on the Leave tab and asks for leave; answers the batch form. */
    private AnualAprBatchActivity batchForm(MainActivity main, int n) {
        MaterialCalendarView cal = calendar(main);
        cal.goToNext();
        tap(cal, NEXT.plusDays(2));
        tap(cal, NEXT.plusDays(1));
        confirmDialog();  // several days
        // After the dialog the loop taps NEXT+2 through NEXT+n; for n = 2 it taps NEXT+2 once
        // more. The form then lists days from NEXT+1 at 8 hours each, so n = 2 shows 16 and n = 3
        // shows 24.
        for (int i = 2; i <= n; i++) tap(cal, NEXT.plusDays(i));
        tab(main).findViewById(R.id.btn_anualapr).performClick();
        batchIntent = nextStarted();
        return open(AnualAprBatchActivity.class, batchIntent);
    }

    private static View row(AnualAprBatchActivity form, int i, int id) {
        // getChildAt counts laid-out child views, not adapter positions, so index i is row i only
        // while the list is unscrolled and that row is on screen.
        return ((RecyclerView) form.findViewById(R.id.rv_selectdt)).getChildAt(i).findViewById(id);
    }

    private static String rowText(AnualAprBatchActivity form, int i, int id) {
        return ((TextView) row(form, i, id)).getText().toString();
    }

    @Test
    public void severalDaysAreRequestedTogetherAndMarked() throws Exception {
        employee("kim@example.com", "김사원");
        MainActivity main = leaveTab();
        AnualAprBatchActivity form = batchForm(main, 2);
        assertEquals("16", text(form, R.id.tv_hour));
        // The row date uses dots where LocalDate prints dashes and may carry more text after it,
        // so only the first 10 characters are compared.
        assertEquals(NEXT.plusDays(1).toString().replace('-', '.'), rowText(form, 0, R.id.tv_selectdt).substring(0, 10));
        assertEquals("연차", rowText(form, 1, R.id.tv_anualtype));

        type(form, R.id.edit_reason, "가족 여행");
        click(form, R.id.btn_anualapr);
        // Submitting does not finish the request here: it starts ActivityTimeCheck with the same
        // 16-hour total, and the success toast appears only after that screen saves.
        Intent checkIntent = nextStarted();
        ActivityTimeCheck check = open(ActivityTimeCheck.class, checkIntent);
        assertEquals("16", text(check, R.id.tv_hour));
        click(check, R.id.time_change_ib_save);
        waitFor(check::isFinishing);
        assertEquals("휴가를 신청했습니다.", lastToast());
        // Results go back in stack order: the check screen's result to the form first, then the
        // form's result to MainActivity, after which both requested days become FULL on the
        // calendar.
        returnResult(form, checkIntent, check);
        returnResult(main, batchIntent, form);
        waitFor(() -> mark(calendar(main), NEXT.plusDays(1)) == FULL && mark(calendar(main), NEXT.plusDays(2)) == FULL);

        tab(main).findViewById(R.id.rl_aprlist).performClick();
        RecyclerView list = open(AnualAprListActivity.class, nextStarted()).findViewById(R.id.recyclerview);
        // Two children: the list header plus a single row for the whole batch, whose length reads
        // 2d.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("일괄 신청", ((TextView) list.getChildAt(1).findViewById(R.id.tv_aprtype)).getText().toString());
        assertEquals("2d ", ((TextView) list.getChildAt(1).findViewById(R.id.tv_aprdiff)).getText().toString());
    }

    @Test
    public void rowTypesSetTimesDeductionAndTotalOfTheJsonSent() throws Exception {
        employee("kim@example.com", "김사원");
        AnualAprBatchActivity form = batchForm(leaveTab(), 3);
        assertEquals("24", text(form, R.id.tv_hour));

        row(form, 1, R.id.ll_select_anual).performClick();
        // Type 3 is refused for batch rows: the picker stays open and a toast explains why.
        assertFalse(pickType(form, R.id.ll_type3).isFinishing());
        assertEquals("일괄 신청에서는 선택할 수 없는 휴가 종류입니다.", lastToast());
        row(form, 0, R.id.ll_select_anual).performClick();
        pickType(form, R.id.ll_type5);
        row(form, 1, R.id.ll_select_anual).performClick();
        pickType(form, R.id.ll_type1);
        row(form, 2, R.id.ll_select_anual).performClick();
        pickType(form, R.id.ll_type2);
        assertEquals("16", text(form, R.id.tv_hour));  // two half days
        // Type 5 rows read as not deducted, matching ddctn 0 for that row in the JSON below.
        assertEquals("미차감", rowText(form, 0, R.id.tv_ddctn));
        assertEquals("오전반차", rowText(form, 1, R.id.tv_anualtype));

        click(form, R.id.btn_anualapr);
        // An empty reason blocks submission: only a toast appears and no activity is started.
        assertEquals("휴가 사유를 입력해 주세요.", lastToast());
        assertNull(Shadows.shadowOf(form).getNextStartedActivity());
        type(form, R.id.edit_reason, "가족 행사");
        click(form, R.id.btn_anualapr);
        Intent check = nextStarted();
        assertEquals(1, check.getIntExtra("type", 0));
        // m_nTime holds the total in minutes: 16 hours × 60 = 960.
        assertEquals(960, check.getIntExtra("m_nTime", 0));
        // Rows are sent in date order with fixed times per type: full day 09:00–18:00, type 1
        // 09:00–14:00, type 2 14:00–18:00.
        assertEquals("{\"aprsub\":["
                + "{\"type\":5,\"aprdt\":\"" + NEXT.plusDays(1) + "\",\"starttm\":\"09:00\",\"endtm\":\"18:00\",\"ddctn\":0},"
                + "{\"type\":1,\"aprdt\":\"" + NEXT.plusDays(2) + "\",\"starttm\":\"09:00\",\"endtm\":\"14:00\",\"ddctn\":1},"
                + "{\"type\":2,\"aprdt\":\"" + NEXT.plusDays(3) + "\",\"starttm\":\"14:00\",\"endtm\":\"18:00\",\"ddctn\":1}]}",
                check.getStringExtra("mAnualJson"));
    }
}
