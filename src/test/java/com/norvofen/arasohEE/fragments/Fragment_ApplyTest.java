package com.norvofen.arasohEE.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.ApplyAprList;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.page_apply.ApplyAprListActivity;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.NetworkClient;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

import java.io.IOException;
import java.util.List;

/** J27: the application calendar with the month's holidays and the company's applications of a day. */
public class Fragment_ApplyTest extends AppTestBase {

    /** The data file's yearly company holiday (창립기념일, May 20), in this year. */
    public static final LocalDate HOLIDAY = LocalDate.now().withMonth(5).withDayOfMonth(20);

    /**
     * Logs the employee in through StartActivity with an application push (type 21): MainActivity
     * opens on its Apply tab with my applications above it, which is dropped here.
     */
    public static MainActivity applyTab(String email) {
        storeLogin(email, "pass1234");
        open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("type", "21"));
        MainActivity main = follow(MainActivity.class);
        assertEquals(ApplyAprListActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(() -> main.findViewById(R.id.calendarView) != null);
        return main;
    }

    /** Registers an application through the app's service, as the request screens send it. */
    public static void apply(int empsid, int type, LocalDate day, String stm, String etm, String place)
            throws IOException {
        new NetworkClient<>().getJsonClient(Interface.ApplyAprService.class, SERVER).regApplyApr(empsid, type,
                Encoder.urlEncode(day.toString()), stm, etm, place == null ? null : Encoder.urlEncode(place),
                Encoder.urlEncode("고객 미팅")).execute();
    }

    /** The member's applications as the server lists them, newest first. */
    public static List<ApplyAprList> applications(int empsid) throws IOException {
        return new NetworkClient<>().getJsonClient(Interface.ApplyAprService.class, SERVER)
                .getApplyAprList(empsid, null, 0, 30).execute().body().getApplyaprlist();
    }

    /** Shows the day's month once the shown month's holidays are in, waits for its holidays, taps the day. */
    public static void tapDay(MainActivity main, LocalDate date) {
        MaterialCalendarView cal = main.findViewById(R.id.calendarView);
        CalendarDay day = CalendarDay.from(date);
        if (cal.getDayView(day) == null) {
            // The month's holidays arrive with the today mark; a later month change must not race them.
            waitFor(() -> marked(cal, LocalDate.now(), StyleSpan.class));
            cal.setCurrentDate(day);
        }
        if (date.getMonth() == HOLIDAY.getMonth()) waitFor(() -> marked(cal, HOLIDAY, ForegroundColorSpan.class));
        cal.getDayView(day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean marked(MaterialCalendarView cal, LocalDate date, Class<?> span) {
        TextView cell = cal.getDayView(CalendarDay.from(date));
        CharSequence text = cell == null ? null : cell.getText();
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), span).length > 0;
    }

    /** Waits for a list to show the given number of rows and answers the text of row i's view. */
    public static String row(Activity activity, int list, int count, int i, int id) {
        RecyclerView rv = activity.findViewById(list);
        waitFor(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        return ((TextView) rv.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void chosenDayShowsItsHolidayAndTheCompanysApplications() throws Exception {
        int colleague = employee("park@example.com", "박동료");
        apply(colleague, 0, HOLIDAY, "10:00", "12:00", "고객사");
        apply(colleague, 2, HOLIDAY, "09:00", "18:00", null);
        backend.setAprStatus("apply", applications(colleague).get(0).getSid(), 2);
        employee("kim@example.com", "김사원");
        MainActivity main = applyTab("kim@example.com");

        tapDay(main, HOLIDAY);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_holiday).getVisibility());
        assertEquals("창립기념일", text(main, R.id.tv_holiday));
        assertEquals("박동료", row(main, R.id.rv_applyapr, 2, 0, R.id.tv_name));
        assertEquals("개발팀", row(main, R.id.rv_applyapr, 2, 0, R.id.tv_temname));
        assertEquals("장소: 고객사", row(main, R.id.rv_applyapr, 2, 0, R.id.tv_place));
        assertEquals("결재대기", row(main, R.id.rv_applyapr, 2, 0, R.id.tv_apr_status));
        assertEquals("결재자: 김결재 팀장", row(main, R.id.rv_applyapr, 2, 0, R.id.tv_apr_line));
        // An approved application hides its approver line.
        assertEquals("승인", row(main, R.id.rv_applyapr, 2, 1, R.id.tv_apr_status));
        RecyclerView rv = main.findViewById(R.id.rv_applyapr);
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.tv_apr_line).getVisibility());

        // The next day is no holiday and has no applications.
        tapDay(main, HOLIDAY.plusDays(1));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_holiday).getVisibility());
        waitFor(() -> main.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(marked(main.findViewById(R.id.calendarView), HOLIDAY, ForegroundColorSpan.class));
    }

    @Test
    public void returnReloadsTheHolidaysOfTheShownMonth() throws Exception {
        employee("kim@example.com", "김사원");
        MainActivity main = applyTab("kim@example.com");
        MaterialCalendarView cal = main.findViewById(R.id.calendarView);
        waitFor(() -> marked(cal, LocalDate.now(), StyleSpan.class));
        // Today stays the chosen day while the data file's workshop month shows.
        LocalDate workshop = LocalDate.of(2025, 10, 17);
        cal.setCurrentDate(CalendarDay.from(workshop));
        waitFor(() -> marked(cal, workshop, ForegroundColorSpan.class));
        cal.removeDecorators();  // only the reload brings the mark back

        main.findViewById(R.id.rl_aprlist).performClick();
        shadowOf(main).receiveResult(nextStarted(), Activity.RESULT_OK, null);
        waitFor(() -> marked(cal, workshop, ForegroundColorSpan.class));
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        employee("kim@example.com", "김사원");
        MainActivity main = applyTab("kim@example.com");
        backend.setFailing("u/get_holiday_list.jsp", "u/get_day_applylist.jsp");
        click(main, R.id.rl_apply);
        awaitToast(main.getString(R.string.common_server_network_failed));
        waitFor(() -> main.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dayTappedBeforeShowsOnlyTheLastTappedDay() throws Exception {
        apply(employee("park@example.com", "박동료"), 0, HOLIDAY, "10:00", "12:00", "고객사");
        employee("kim@example.com", "김사원");
        MainActivity main = applyTab("kim@example.com");
        tapDay(main, HOLIDAY.plusDays(1));
        MaterialCalendarView cal = main.findViewById(R.id.calendarView);
        // The holiday's list is still on its way when the next day is tapped.
        cal.getDayView(CalendarDay.from(HOLIDAY)).performClick();
        cal.getDayView(CalendarDay.from(HOLIDAY.plusDays(1))).performClick();
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_applyapr)).getAdapter().getItemCount());
    }
}
