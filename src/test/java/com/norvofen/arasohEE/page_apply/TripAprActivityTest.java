/*
 * Exercises the outside-work request screen through the apply tab, backed by the test backend.
 * Each test creates an employee, opens the apply tab and follows the trip button into
 * TripAprActivity, then fills the form and checks what the backend stored. The shared helpers pick
 * and returnTo are also used by the work request tests: pick drives the time picker, and returnTo
 * hands the finished screen's result back to the main screen. The tests cover the all-day default,
 * the refusal of picked times outside 09:00-18:00, the free times allowed when no schedule exists,
 * and a failing save that keeps the screen open.
 */
package com.norvofen.arasohEE.page_apply;

import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.HOLIDAY;
import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.applications;
import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.applyTab;
import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.row;
import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.ApplyAprList;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.SharedPrefData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J28: an outside-work request (TYPE 0) and its time checks against the work hours 09:00-18:00. */
public class TripAprActivityTest extends AppTestBase {

    /** Taps a time field and sets the time in the picker that opens. */
    public static void pick(Activity activity, int id, int hour, int minute) {
        // The tap must open a TimePickerDialog, because the latest dialog is cast to that type on
        // the next line.
        click(activity, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // Pressing the positive button runs the screen's time listener, so any refusal toast or
        // reset text comes from the screen's own check and not from updateTime alone.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the listener posted, so a caller can read the toast
        // and field text right after pick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to finish with RESULT_OK and hands its result to the caller. */
    public static void returnTo(Activity caller, Activity screen) {
        // The screen sends its save request asynchronously, so the result code is only final once
        // the screen is finishing.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen's own starting intent is passed back so the caller can match the result to
        // its request, and the caller's result handler then refreshes the list that the row checks
        // read.
        shadowOf(caller).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    @Test
    public void outsideWorkRequestShowsOnItsDayAndTheHolidayStaysNamed() throws Exception {
        int me = employee("kim@example.com", "김사원");
        MainActivity main = applyTab("kim@example.com");
        tapDay(main, HOLIDAY);
        click(main, R.id.btn_trip);
        TripAprActivity trip = follow(TripAprActivity.class);
        // The label starts with the tapped day in ISO form with its dashes turned into dots,
        // followed by " (" and whatever the screen appends after it.
        assertTrue(text(trip, R.id.tv_selectdt).startsWith(HOLIDAY.toString().replace('-', '.') + " ("));
        // All-day is the default, so the start and end fields stay hidden until all-day is
        // switched off.
        assertEquals(View.GONE, trip.findViewById(R.id.ll_time).getVisibility());

        type(trip, R.id.edit_place, "고객사");
        type(trip, R.id.edit_reason, "제품 설명");
        click(trip, R.id.btn_tripapr);
        // The toast is checked after returnTo because the main screen only reacts to the request
        // once it receives the result.
        returnTo(main, trip);
        assertEquals("외근을 신청했습니다.", lastToast());

        ApplyAprList saved = applications(me).get(0);
        assertEquals(HOLIDAY.toString(), saved.getAprdt());
        assertEquals(0, saved.getType());
        // With all-day chosen, the saved start and end are the schedule's work hours rather than
        // any picked times.
        assertEquals("09:00-18:00", saved.getStarttm() + "-" + saved.getEndtm());
        assertEquals("제품 설명", saved.getAprreason());

        assertEquals("김사원", row(main, R.id.rv_applyapr, 1, 0, R.id.tv_name));
        // The list row carries the place with a label prefix, while the reason is not shown in the
        // row.
        assertEquals("장소: 고객사", row(main, R.id.rv_applyapr, 1, 0, R.id.tv_place));
        // The month's holidays are reloaded with the day list: tapping the day again names it.
        tapDay(main, HOLIDAY.plusDays(1));
        View holiday = main.findViewById(R.id.tv_holiday);
        // The reload is asynchronous, so the day is tapped again on each try until the holiday
        // label appears.
        waitFor(() -> {
            tapDay(main, HOLIDAY);
            return holiday.getVisibility() == View.VISIBLE;
        });
        assertEquals("창립기념일", text(main, R.id.tv_holiday));
    }

    @Test
    public void pickedTimesMustStayWithinTheWorkHours() throws Exception {
        int me = employee("kim@example.com", "김사원");
        MainActivity main = applyTab("kim@example.com");
        click(main, R.id.btn_trip);
        TripAprActivity trip = follow(TripAprActivity.class);

        // With both fields empty the place is reported first, so the reason check only runs once a
        // place is typed.
        click(trip, R.id.btn_tripapr);
        assertEquals("외근 장소를 입력해 주세요.", lastToast());
        type(trip, R.id.edit_place, "고객사");
        click(trip, R.id.btn_tripapr);
        assertEquals("외근 사유를 입력해 주세요.", lastToast());

        // Switching all-day off shows the time fields, which keep the work hours as their starting
        // values.
        click(trip, R.id.iv_allday);
        assertEquals(View.VISIBLE, trip.findViewById(R.id.ll_time).getVisibility());
        pick(trip, R.id.tv_starttm, 8, 30);
        // A start of 08:30 falls before the work start, so the pick is refused with a toast and
        // the field goes back to 09:00 instead of keeping the refused time.
        assertEquals("시작 시간은 근무 시작 시간보다 빠를 수 없습니다.", lastToast());
        assertEquals("09:00", text(trip, R.id.tv_starttm));
        pick(trip, R.id.tv_starttm, 10, 0);
        // An end of 18:30 passes the work end and is refused in the same way, with the field reset
        // to 18:00.
        pick(trip, R.id.tv_endtm, 18, 30);
        assertEquals("종료 시간은 근무 종료 시간보다 늦을 수 없습니다.", lastToast());
        assertEquals("18:00", text(trip, R.id.tv_endtm));
        pick(trip, R.id.tv_endtm, 17, 0);
        assertEquals("17:00", text(trip, R.id.tv_endtm));
        // The work end itself is allowed.
        pick(trip, R.id.tv_endtm, 18, 0);
        assertEquals("18:00", text(trip, R.id.tv_endtm));

        type(trip, R.id.edit_reason, "제품 설명");
        click(trip, R.id.btn_tripapr);
        waitFor(trip::isFinishing);
        ApplyAprList saved = applications(me).get(0);
        assertEquals("10:00-18:00", saved.getStarttm() + "-" + saved.getEndtm());
        // From 10:00 to 18:00 is 8 hours, so the stored length is 8 × 60 = 480 minutes.
        assertEquals(480, saved.getDiffmin());
    }

    @Test
    public void withoutAScheduleBothTimesArePickedFreely() throws Exception {
        int me = employee("kim@example.com", "김사원");
        MainActivity main = applyTab("kim@example.com");
        // The company sent no work hours.
        MainData noSchedule = SharedPrefData.getMainData();
        noSchedule.setStarttm("00:00");
        noSchedule.setEndtm("00:00");
        // The change is stored after the apply tab is open but before the trip screen starts, so
        // only the trip screen sees the empty schedule.
        SharedPrefData.setMainData(noSchedule);
        click(main, R.id.btn_trip);
        TripAprActivity trip = follow(TripAprActivity.class);

        // Without a schedule the screen opens with the time fields already shown, because all-day
        // cannot be the default.
        assertEquals(View.VISIBLE, trip.findViewById(R.id.ll_time).getVisibility());
        click(trip, R.id.iv_allday);
        assertEquals("근무 일정이 등록되지 않아 종일을 선택할 수 없습니다.", lastToast());
        type(trip, R.id.edit_place, "고객사");
        type(trip, R.id.edit_reason, "제품 설명");
        click(trip, R.id.btn_tripapr);
        // Place and reason are filled in, so the refusal here comes only from the empty times.
        assertEquals("시간을 입력해 주세요.", lastToast());

        // Neither 07:00 nor 20:00 is refused, because there are no work hours to compare them
        // with.
        pick(trip, R.id.tv_starttm, 7, 0);
        pick(trip, R.id.tv_endtm, 20, 0);
        click(trip, R.id.btn_tripapr);
        waitFor(trip::isFinishing);
        ApplyAprList saved = applications(me).get(0);
        assertEquals("07:00-20:00", saved.getStarttm() + "-" + saved.getEndtm());
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        employee("kim@example.com", "김사원");
        MainActivity main = applyTab("kim@example.com");
        tapDay(main, HOLIDAY);
        click(main, R.id.btn_trip);
        TripAprActivity trip = follow(TripAprActivity.class);
        type(trip, R.id.edit_place, "고객사");
        type(trip, R.id.edit_reason, "제품 설명");
        // Only the save endpoint is made to fail, so the screen opens and validates normally and
        // the failure shows up only when it saves.
        backend.setFailing("u/reg_applyapr.jsp");
        click(trip, R.id.btn_tripapr);
        // The failure comes back from the asynchronous request, so the toast is awaited rather
        // than read at once.
        awaitToast(trip.getString(R.string.common_server_network_failed));
        // After a failed save the screen stays open with its input, ready for another try.
        assertFalse(trip.isFinishing());
    }
}
