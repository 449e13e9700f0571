/*
 * Exercises the work request screen for the two work types: weekday night overtime and holiday
 * work. Each test opens the screen from the apply tab's work button, uses the time picker helper
 * from the trip tests, and reads the stored request back from the backend. The type dialog decides
 * the defaults: night work starts at the work end with an empty end, while holiday work takes the
 * full work hours and is the only type that allows all-day. The last test makes the save endpoint
 * fail and expects the screen to stay open.
 */
package com.norvofen.arasohEE.page_apply;

import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.applications;
import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.applyTab;
import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.row;
import static com.norvofen.arasohEE.page_apply.TripAprActivityTest.pick;
import static com.norvofen.arasohEE.page_apply.TripAprActivityTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.ApplyAprList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

/** J28: overtime (TYPE 1, weekday night) and holiday work (TYPE 2) requests. */
public class WorkAprActivityTest extends AppTestBase {

    /**
     * Opens the work type dialog and taps the option with the given view id, then idles the main
     * looper so the screen has applied the type's defaults before the caller reads them.
     */
    private static void chooseType(WorkAprActivity work, int id) {
        click(work, R.id.ll_select_work);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overtimeRequestIsRefusedUntilItsEndTimeIsPicked() throws Exception {
        int me = employee("kim@example.com", "김사원");
        MainActivity main = applyTab("kim@example.com");
        click(main, R.id.btn_work);
        WorkAprActivity work = follow(WorkAprActivity.class);
        // Night work is the default type, and its start is prefilled with the schedule's work end.
        assertEquals("평일야근", text(work, R.id.tv_worktype));
        assertEquals("18:00", text(work, R.id.tv_starttm));

        type(work, R.id.edit_reason, "배포 작업");
        click(work, R.id.btn_workapr);
        // The end time starts out empty for night work, so the request is refused with a toast
        // before anything reaches the server, as the empty list below confirms.
        assertEquals("시간을 입력해 주세요.", lastToast());
        assertTrue(applications(me).isEmpty());

        // Overtime times are not bound to the work hours.
        pick(work, R.id.tv_endtm, 21, 30);
        click(work, R.id.btn_workapr);
        returnTo(main, work);
        assertEquals("근무를 신청했습니다.", lastToast());
        ApplyAprList saved = applications(me).get(0);
        // No day was tapped in the apply tab, so the request is dated today.
        assertEquals(LocalDate.now().toString(), saved.getAprdt());
        assertEquals(1, saved.getType());
        assertEquals("18:00-21:30", saved.getStarttm() + "-" + saved.getEndtm());
        // From 18:00 to 21:30 is 3 hours 30 minutes, so the stored length is 3 × 60 + 30 = 210
        // minutes.
        assertEquals(210, saved.getDiffmin());
        assertEquals("김사원", row(main, R.id.rv_applyapr, 1, 0, R.id.tv_name));
    }

    @Test
    public void holidayWorkTakesTheWorkHoursAndAllDayOnlyThere() throws Exception {
        int me = employee("kim@example.com", "김사원");
        MainActivity main = applyTab("kim@example.com");
        click(main, R.id.btn_work);
        WorkAprActivity work = follow(WorkAprActivity.class);

        click(work, R.id.iv_allday);
        // All-day is refused while night work is selected, and the time fields stay visible.
        assertEquals("종일은 휴일근무에서만 선택할 수 있습니다.", lastToast());
        assertEquals(View.VISIBLE, work.findViewById(R.id.ll_time).getVisibility());

        chooseType(work, R.id.tv_holiday);
        assertEquals("휴일근무", text(work, R.id.tv_worktype));
        // Choosing holiday work replaces both times with the schedule's work hours.
        assertEquals("09:00-18:00", text(work, R.id.tv_starttm) + "-" + text(work, R.id.tv_endtm));
        // Back to night work: the start is the work end again and the end must be picked anew.
        chooseType(work, R.id.tv_night);
        assertEquals("18:00", text(work, R.id.tv_starttm));
        assertEquals("", text(work, R.id.tv_endtm));

        chooseType(work, R.id.tv_holiday);
        // Holiday work is chosen again before all-day, so the all-day tap is accepted this time
        // and the time fields hide.
        click(work, R.id.iv_allday);
        assertEquals(View.GONE, work.findViewById(R.id.ll_time).getVisibility());
        type(work, R.id.edit_reason, "행사 지원");
        click(work, R.id.btn_workapr);
        waitFor(work::isFinishing);
        ApplyAprList saved = applications(me).get(0);
        assertEquals(2, saved.getType());
        // The all-day holiday request stores the work hours as its start and end.
        assertEquals("09:00-18:00", saved.getStarttm() + "-" + saved.getEndtm());
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        employee("kim@example.com", "김사원");
        click(applyTab("kim@example.com"), R.id.btn_work);
        WorkAprActivity work = follow(WorkAprActivity.class);
        // An end time is picked so the night request passes validation and the failure can only
        // come from the server.
        pick(work, R.id.tv_endtm, 21, 30);
        type(work, R.id.edit_reason, "배포 작업");
        backend.setFailing("u/reg_applyapr.jsp");
        click(work, R.id.btn_workapr);
        awaitToast(work.getString(R.string.common_server_network_failed));
        // The screen stays open after the failed save, as on the trip screen.
        assertFalse(work.isFinishing());
    }
}
