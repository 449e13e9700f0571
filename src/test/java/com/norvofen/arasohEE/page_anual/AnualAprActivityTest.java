/*
 * Drives a leave request from the Leave tab's calendar through the type screen, the time changer
 * and the time check screen, against the test backend. Each screen is opened from the intent its
 * caller just started and hands its result back with returnResult, so the order of nextStarted,
 * open and returnResult follows the screens' own order. form() starts the flow on a tapped day and
 * keeps the form's intent, which is needed to return the form's result to MainActivity. toFront
 * replays the pause and resume a device would give MainActivity once those screens finish, so its
 * resume reloads run.
 */
package com.norvofen.arasohEE.page_anual;

import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.FULL;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.NEXT;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.calendar;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.day;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.leaveTab;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.mark;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.request;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.tab;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.tabText;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;

/** J24: a leave request for one day. */
public class AnualAprActivityTest extends AppTestBase {

    /** Picks a leave type on the type screen and hands it back; answers the type screen. */
    static SelectAnualActivity pickType(android.app.Activity form, int row) {
        // The type screen is the activity the form just started; it must be read before anything
        // else starts one.
        Intent started = nextStarted();
        SelectAnualActivity select = open(SelectAnualActivity.class, started);
        click(select, row);
        // Only a finished screen has a result to hand back; a refused type leaves the screen open
        // and the form unchanged.
        if (select.isFinishing()) returnResult(form, started, select);
        return select;
    }

    static void pressOk(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button's listener posted, so the text and toasts checked next are already
        // set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Kept by form() so the form's result can be returned to MainActivity after the request is
     * sent.
     */
    private Intent formIntent;

    /** Main comes back to the front once the screens it started have finished, as on a device. */
    private static void toFront(MainActivity main) {
        // A real pause before the resume, so the activity's lifecycle state matches a return from
        // another screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Resumes through the framework's own resume path by reflection, so onResume of
        // MainActivity and its fragments runs as it would on a device.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the day on the Leave tab's calendar and asks for leave on it; answers the request form. */
    private AnualAprActivity form(MainActivity main, LocalDate d) {
        MaterialCalendarView cal = calendar(main);
        // The month is shown first, because the calendar only has a cell to tap for days of the
        // month on screen.
        cal.setCurrentDate(day(d));
        tap(cal, d);
        // The request button belongs to the Leave tab, so it is found through the tab and not the
        // activity.
        tab(main).findViewById(R.id.btn_anualapr).performClick();
        formIntent = nextStarted();
        return open(AnualAprActivity.class, formIntent);
    }

    @Test
    public void oneDayRequestIsListedAndMarkedOnTheCalendar() throws Exception {
        employee("kim@example.com", "김사원");
        MainActivity main = leaveTab();
        AnualAprActivity form = form(main, NEXT.plusDays(4));
        // Only the first ten characters, the date in yyyy.MM.dd form, are checked.
        assertEquals(NEXT.plusDays(4).toString().replace('-', '.'), text(form, R.id.tv_selectdt).substring(0, 10));

        click(form, R.id.ll_select_anual);
        pickType(form, R.id.ll_type0);
        assertEquals("연차", text(form, R.id.tv_anualtype));
        assertEquals("차감", text(form, R.id.tv_ddctn));

        click(form, R.id.tv_endtm);
        Intent timesIntent = nextStarted();
        ActivityTimeChanger times = open(ActivityTimeChanger.class, timesIntent);
        assertEquals("09:00", text(times, R.id.time_change_tv_go));
        click(times, R.id.time_change_tv_out);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(17, 0);
        pressOk(picker);
        assertEquals("17:00", text(times, R.id.time_change_tv_out));
        click(times, R.id.time_change_ib_save);
        returnResult(form, timesIntent, times);
        // 09:00 to 17:00 gives 8 hours.
        assertEquals("8", text(form, R.id.tv_hour));
        assertEquals("17:00", text(form, R.id.tv_endtm));

        type(form, R.id.edit_reason, "병원 진료");
        click(form, R.id.btn_anualapr);
        Intent checkIntent = nextStarted();
        ActivityTimeCheck check = open(ActivityTimeCheck.class, checkIntent);
        assertEquals("8", text(check, R.id.tv_hour));
        click(check, R.id.time_change_ib_save);
        waitFor(check::isFinishing);
        assertEquals("휴가를 신청했습니다.", lastToast());
        returnResult(form, checkIntent, check);
        returnResult(main, formIntent, form);
        // The mark comes from the calendar's reload after the form's result arrives in
        // MainActivity.
        waitFor(() -> mark(calendar(main), NEXT.plusDays(4)) == FULL);
        toFront(main);
        waitFor(() -> tabText(main, R.id.tv_anual).equals("15d 0h 0m"));  // from get_remainmin

        tab(main).findViewById(R.id.rl_aprlist).performClick();
        RecyclerView list = open(AnualAprListActivity.class, nextStarted()).findViewById(R.id.recyclerview);
        // Two rows: the balance row first, then the one request.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("15d 0h 0m", ((TextView) list.getChildAt(0).findViewById(R.id.tv_anual)).getText().toString());
        assertEquals("연차", ((TextView) list.getChildAt(1).findViewById(R.id.tv_aprtype)).getText().toString());
        // 8 hours is shown as one day of 480 minutes, with nothing after the day part.
        assertEquals("1d ", ((TextView) list.getChildAt(1).findViewById(R.id.tv_aprdiff)).getText().toString());
        assertEquals("결재대기", ((TextView) list.getChildAt(1).findViewById(R.id.tv_aprstatus)).getText().toString());
    }

    @Test
    public void companyWithStAnualZeroShowsTheBalanceOfItsMainInfo() throws Exception {
        // The company setting is changed before the member exists, so the main info loaded at
        // start already uses it.
        backend.setStAnual(0);
        int empsid = employee("kim@example.com", "김사원");
        MainActivity main = leaveTab();
        request(empsid, 0, NEXT.plusDays(4));
        toFront(main);
        // 15 × 480 = 7200 minutes, i.e. 15 days, is what get_remainmin stored; the tab still shows
        // 16 days (7680 minutes) from the main info.
        waitFor(() -> SharedPrefData.getMainData().getAnual() == 15 * 480);  // get_remainmin has answered
        // calFicalmin + addmin - usemin of the main info loaded at the start
        assertEquals("16d 0h 0m", tabText(main, R.id.tv_anual));
    }

    @Test
    public void fullDayIsRefusedAsAFailureNotAsTooLittleLeave() throws Exception {
        for (int i = 0; i < 3; i++) request(employee(i + "@example.com", "동료"), 0, NEXT.plusDays(6));  // 3 a day at most
        employee("kim@example.com", "김사원");
        AnualAprActivity form = form(leaveTab(), NEXT.plusDays(6));
        type(form, R.id.edit_reason, "여행");
        click(form, R.id.btn_anualapr);
        ActivityTimeCheck check = open(ActivityTimeCheck.class, nextStarted());
        click(check, R.id.time_change_ib_save);
        waitFor(() -> "휴가 신청에 실패했습니다.".equals(lastToast()));
        // A refused request leaves the check screen open for another try.
        assertFalse(check.isFinishing());
    }

    @Test
    public void typeSetsTheDeductionAndTheServerRefusesMoreThanIsLeft() throws Exception {
        employee("kim@example.com", "김사원");  // 16 days = 128 hours left
        AnualAprActivity form = form(leaveTab(), NEXT);
        // Each row is {index into the type names, row to tap, 1 if deducted}; type 5 is picked
        // last, so it is the type sent below.
        int[][] typeRowDeducted = {{6, R.id.ll_type6, 0}, {3, R.id.ll_type3, 1}, {4, R.id.ll_type4, 0}, {5, R.id.ll_type5, 1}};
        String[] names = form.getResources().getStringArray(R.array.anualapr_type);
        for (int[] t : typeRowDeducted) {
            click(form, R.id.ll_select_anual);
            pickType(form, t[1]);
            assertEquals(names[t[0]], text(form, R.id.tv_anualtype));
            assertEquals(t[2] == 1 ? "차감" : "미차감", text(form, R.id.tv_ddctn));
        }
        click(form, R.id.ll_select_anual);
        assertFalse(pickType(form, R.id.ll_type11).isFinishing());  // not for gender 0
        assertEquals("여성 직원만 신청할 수 있는 휴가입니다.", lastToast());

        click(form, R.id.btn_anualapr);
        assertEquals("휴가 사유를 입력해 주세요.", lastToast());
        // With no reason no screen is started.
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        click(form, R.id.lv_gettime);
        Dialog duration = ShadowDialog.getLatestDialog();
        ((NumberPicker) duration.findViewById(R.id.anual_hour)).setValue(130);
        duration.findViewById(R.id.confirm).performClick();
        assertEquals("130", text(form, R.id.tv_hour));
        type(form, R.id.edit_reason, "병가");
        click(form, R.id.btn_anualapr);
        Intent checkIntent = nextStarted();
        assertEquals(5, checkIntent.getIntExtra("mAnualType", -1));
        assertEquals(1, checkIntent.getIntExtra("mDdctn", -1));
        // 130 hours × 60 = 7800 minutes, more than the 7680 minutes left, so the server refuses
        // it.
        assertEquals("7800", checkIntent.getStringExtra("diffMin"));
        ActivityTimeCheck check = open(ActivityTimeCheck.class, checkIntent);
        click(check, R.id.time_change_ib_save);
        waitFor(() -> "남은 휴가보다 많은 시간을 신청할 수 없습니다.".equals(lastToast()));
        assertFalse(check.isFinishing());
    }

    @Test
    public void rangeMayEndInTheNextMonthButNotBeforeItsStart() throws Exception {
        employee("kim@example.com", "김사원");
        // The start is the last day of a month, so a next-day end crosses into the next month.
        AnualAprActivity form = form(leaveTab(), LocalDate.of(2027, 1, 31));
        click(form, R.id.tv_starttm);
        Intent timesIntent = nextStarted();
        ActivityTimeChanger times = open(ActivityTimeChanger.class, timesIntent);
        assertEquals("2027.01.31", text(times, R.id.time_change_tv_outDate));

        click(times, R.id.time_change_tv_outDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0; the day before the start is refused and the end date stays
        // as it was.
        picker.updateDate(2027, 0, 30);
        pressOk(picker);
        awaitToast("퇴근날짜를 확인하세요.");
        assertEquals("2027.01.31", text(times, R.id.time_change_tv_outDate));

        // The start date itself always ends a range, whatever the clock's milliseconds.
        for (int i = 0; i < 100; i++) {
            click(times, R.id.time_change_tv_outDate);
            picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2027, 0, 31);
            pressOk(picker);
            assertNull(lastToast());
        }

        click(times, R.id.time_change_tv_outDate);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 1 is the next month; its first day is accepted as the end.
        picker.updateDate(2027, 1, 1);
        pressOk(picker);
        assertEquals("2027.02.01", text(times, R.id.time_change_tv_outDate));
        click(times, R.id.time_change_ib_save);
        returnResult(form, timesIntent, times);
        assertEquals("33", text(form, R.id.tv_hour));  // 09:00 on the 31st to 18:00 on the 1st

        type(form, R.id.edit_reason, "여행");
        click(form, R.id.btn_anualapr);
        Intent checkIntent = nextStarted();
        assertEquals("2027-01-31", checkIntent.getStringExtra("mSelectStart"));
        assertEquals("2027-02-01", checkIntent.getStringExtra("mSelectEnd"));
        // 33 hours × 60 = 1980 minutes.
        assertEquals("1980", checkIntent.getStringExtra("diffMin"));
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        employee("kim@example.com", "김사원");
        // The check screen is opened without the login flow, so the member data it reads is stored
        // here directly.
        SharedPrefData.setMemberData(checkMbr("kim@example.com", "pass1234"));
        backend.setFailing("u/reg_anualaprNew.jsp", "u/reg_anualapr_batchNew.jsp");
        // The extras of a one-day request as the form would send them: 09:00 to 18:00, deducted,
        // 480 minutes.
        Intent one = new Intent(RuntimeEnvironment.getApplication(), ActivityTimeCheck.class).putExtra("mSelectDt", NEXT.toString())
                .putExtra("mSelectStart", NEXT.toString()).putExtra("mSelectEnd", NEXT.toString()).putExtra("mSelectStTm", "09:00")
                .putExtra("mSelectEdTm", "18:00").putExtra("mDdctn", 1).putExtra("mEditReason", "병원").putExtra("diffMin", "480");
        // The extras of a batch request: type 1, an empty aprsub list and 480 minutes.
        Intent batch = new Intent(RuntimeEnvironment.getApplication(), ActivityTimeCheck.class).putExtra("type", 1)
                .putExtra("mEditReason", "여행").putExtra("mAnualJson", "{\"aprsub\":[]}").putExtra("m_nTime", 480);
        // Each request kind hits its own failing page, and both must show the network failure and
        // keep the screen open.
        for (Intent intent : new Intent[] {one, batch}) {
            ActivityTimeCheck check = open(ActivityTimeCheck.class, intent);
            click(check, R.id.time_change_ib_save);
            awaitToast(check.getString(R.string.common_server_network_failed));
            assertFalse(check.isFinishing());
        }
    }
}
