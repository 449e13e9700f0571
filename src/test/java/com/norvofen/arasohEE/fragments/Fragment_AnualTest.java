/*
 * Tests the Leave tab's calendar. It covers discs for full, morning and afternoon leave, the list
 * of who is off on a day, holiday names, refused days, picking several days, reloading after the
 * request list returns, and server errors. Leave is written to the test backend through the app's
 * own service clients before leaveTab logs in with a type 20 push. NEXT keeps the chosen dates
 * free whatever today is.
 */
package com.norvofen.arasohEE.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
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
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.page_anual.AnualAprBatchActivity;
import com.norvofen.arasohEE.page_anual.AnualAprListActivity;
import com.norvofen.arasohEE.util.NetworkClient;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

/** J23: the leave calendar. */
public class Fragment_AnualTest extends AppTestBase {

    /**
     * Disc colours that mark is compared with. Request types 0, 1 and 2 show as FULL, AM and PM in
     * that order, and type 1 is listed as a morning half day.
     */
    public static final int FULL = 0xFF81D4FA, AM = 0xFFA5D6A7, PM = 0xFFCE93D8;
    /** The first day of next month: its days are free and selectable whatever today is. */
    public static final LocalDate NEXT = LocalDate.now().withDayOfMonth(1).plusMonths(1);

    /**
     * Logs in through the start screen as a tapped leave push does (type 20), which opens the Leave
     * tab and my requests over it, and answers once the tab's month and day have loaded.
     */
    public static MainActivity leaveTab() {
        open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("type", "20"));
        MainActivity main = follow(MainActivity.class);
        assertEquals(AnualAprListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The tab counts as loaded once today's day view carries a StyleSpan and tv_remaincnt has
        // text.
        waitFor(() -> spans(calendar(main), LocalDate.now(), StyleSpan.class).length > 0
                && tabText(main, R.id.tv_remaincnt).length() > 0);
        return main;
    }

    public static View tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    public static String tabText(MainActivity main, int id) {
        return ((TextView) tab(main).findViewById(id)).getText().toString();
    }

    public static MaterialCalendarView calendar(MainActivity main) {
        return tab(main).findViewById(R.id.calendarView);
    }

    public static CalendarDay day(LocalDate d) {
        return CalendarDay.from(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    public static void tap(MaterialCalendarView cal, LocalDate d) {
        // After the click, the main looper is idled so that work posted by the calendar's
        // listener, such as toasts, dialogs and selection, has run before the caller checks it.
        assertTrue(cal.getDayView(day(d)).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour of the disc a decorator put behind the day, 0 for none. */
    public static int mark(MaterialCalendarView cal, LocalDate d) {
        Drawable bg = cal.getDayView(day(d)).getBackground();
        // A decorator's background can be a layer list whose first layer is the disc, so that
        // layer is unwrapped first.
        if (bg instanceof LayerDrawable) bg = ((LayerDrawable) bg).getDrawable(0);
        // Any other background, including none, gives 0.
        return bg instanceof GradientDrawable ? ((GradientDrawable) bg).getColor().getDefaultColor() : 0;
    }

    static <T> T[] spans(MaterialCalendarView cal, LocalDate d, Class<T> kind) {
        // The day text must be Spanned; plain text would fail the cast.
        CharSequence t = cal.getDayView(day(d)).getText();
        return ((Spanned) t).getSpans(0, t.length(), kind);
    }

    /** Asks for a leave day through the app's service, as the one-day screen does. */
    public static void request(int empsid, int type, LocalDate d) throws IOException {
        // The request only counts when the service answers result 1. The type picks full day (0),
        // morning half (1) or afternoon half (2), and the day is its own start and end.
        assertEquals(1, new NetworkClient<>().getJsonClient(Interface.AnualAprService.class, SERVER)
                .regAunalApr(empsid, type, d.toString(), "09:00", "18:00", 1, "병원", d.toString(), d.toString(), 0)
                .execute().body().getResult());
    }

    /** Answers the dialog on screen with its done button. */
    public static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.btn_done).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monthMarksMyLeaveAndTheDayListsWhoIsOff() throws Exception {
        // One request of each type on three days in a row next month.
        int empsid = employee("kim@example.com", "김사원");
        request(empsid, 0, NEXT.plusDays(9));
        request(empsid, 1, NEXT.plusDays(10));
        request(empsid, 2, NEXT.plusDays(11));

        MainActivity main = leaveTab();
        assertEquals("14d 0h 0m", tabText(main, R.id.tv_anual));  // 16 days less 1 and two halves
        MaterialCalendarView cal = calendar(main);
        // The requests lie in next month, so the calendar moves there and waits for the first disc
        // to be drawn.
        cal.goToNext();
        waitFor(() -> mark(cal, NEXT.plusDays(9)) == FULL);
        assertEquals(AM, mark(cal, NEXT.plusDays(10)));
        assertEquals(PM, mark(cal, NEXT.plusDays(11)));
        // The day after the requests has no leave, so mark gives 0.
        assertEquals(0, mark(cal, NEXT.plusDays(12)));

        tap(cal, NEXT.plusDays(10));
        assertEquals(day(NEXT.plusDays(10)), cal.getSelectedDate());
        RecyclerView list = tab(main).findViewById(R.id.rv_anualapr);
        // The list and the count fill after the tap, so both are waited on together.
        waitFor(() -> list.getChildCount() == 1 && tabText(main, R.id.tv_remaincnt).equals("2명"));
        assertEquals("김사원", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("오전반차", ((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("결재대기", ((TextView) list.getChildAt(0).findViewById(R.id.tv_apr_status)).getText().toString());
    }

    @Test
    public void dayOfABatchListsThatDaysTime() throws Exception {
        int empsid = employee("kim@example.com", "김사원");
        StringBuilder json = new StringBuilder("{\"aprsub\":[");
        for (int i = 0; i < 3; i++) {  // full, morning half, full
            json.append(i > 0 ? "," : "").append("{\"type\":").append(i == 1 ? 1 : 0).append(",\"aprdt\":\"")
                    .append(NEXT.plusDays(i)).append("\",\"ddctn\":1}");
        }
        new NetworkClient<>().getJsonClient(Interface.AnualAprService.class, SERVER)
                .regAunalAprBatch(empsid, "여행", 0, json + "]}", 690).execute();  // 1d 3h 30m in all

        MainActivity main = leaveTab();
        MaterialCalendarView cal = calendar(main);
        cal.goToNext();
        // The second batch day is the morning half, so it carries the AM disc. Its entry shows 4h,
        // half of an 8-hour day, rather than a third of the 690-minute total (3h 50m).
        waitFor(() -> mark(cal, NEXT.plusDays(1)) == AM);
        tap(cal, NEXT.plusDays(1));
        RecyclerView list = tab(main).findViewById(R.id.rv_anualapr);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("사용 4h ", ((TextView) list.getChildAt(0).findViewById(R.id.tv_diffmin)).getText().toString());
    }

    @Test
    public void holidaysShowTheirNameAndDaysOffOrTakenAreRefused() throws Exception {
        int empsid = employee("kim@example.com", "김사원");
        request(empsid, 0, NEXT.plusDays(2));
        MainActivity main = leaveTab();
        MaterialCalendarView cal = calendar(main);

        // Picks May 20 in the latest year whose May has already begun.
        LocalDate may20 = LocalDate.now().getMonthValue() >= 5 ? LocalDate.now().withMonth(5).withDayOfMonth(20)
                : LocalDate.now().minusYears(1).withMonth(5).withDayOfMonth(20);
        cal.setCurrentDate(day(may20));  // the yearly company holiday
        waitFor(() -> spans(cal, may20, ForegroundColorSpan.class).length > 0);
        // The holiday's day number is coloured through a ForegroundColorSpan.
        assertEquals(0xFFE53935, spans(cal, may20, ForegroundColorSpan.class)[0].getForegroundColor());
        tap(cal, may20);
        assertEquals("창립기념일", tabText(main, R.id.tv_holiday));
        assertEquals(View.VISIBLE, tab(main).findViewById(R.id.tv_holiday).getVisibility());

        LocalDate notday = LocalDate.of(2025, 12, 31);  // leave barred by the company
        cal.setCurrentDate(day(notday));
        waitFor(() -> spans(cal, notday, ForegroundColorSpan.class).length > 0);
        tap(cal, notday);
        assertEquals("휴가를 신청할 수 없는 날짜입니다.", lastToast());
        // The refused day stays unselected, so the apply button only asks for a date and starts
        // nothing.
        assertTrue(cal.getSelectedDates().isEmpty());
        assertTrue(tab(main).findViewById(R.id.btn_anualapr).performClick());
        assertEquals("휴가를 신청할 날짜를 선택해 주세요.", lastToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        cal.setCurrentDate(day(NEXT));
        waitFor(() -> mark(cal, NEXT.plusDays(2)) == FULL);
        tap(cal, NEXT.plusDays(2));  // my own full day
        assertEquals("이미 휴가를 신청한 날짜입니다.", lastToast());
        assertTrue(cal.getSelectedDates().isEmpty());
    }

    @Test
    public void severalDaysAreChosenAfterTheSecondTapUpToTwentyFive() throws Exception {
        employee("kim@example.com", "김사원");
        MainActivity main = leaveTab();
        MaterialCalendarView cal = calendar(main);
        cal.goToNext();
        tap(cal, NEXT);
        tap(cal, NEXT.plusDays(1));
        // A second tap on a different day leaves one date selected and opens a dialog; more days
        // can be added only after it is confirmed.
        assertEquals(1, cal.getSelectedDates().size());
        confirmDialog();
        // Day 1 is already selected, so it is skipped. Days 0 and 2 to 25 make 26 in all, and the
        // 26th, day 25, is refused with the limit toast.
        for (int i = 0; i < 26; i++) {
            if (i != 1) tap(cal, NEXT.plusDays(i));
        }
        assertEquals("한 번에 최대 25일까지 선택할 수 있습니다.", lastToast());
        assertEquals(25, cal.getSelectedDates().size());
        assertFalse(cal.getSelectedDates().contains(day(NEXT.plusDays(25))));

        assertTrue(tab(main).findViewById(R.id.btn_anualapr).performClick());
        Intent started = nextStarted();
        assertEquals(AnualAprBatchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(25, started.getStringArrayListExtra("aprdts").size());
        // The dates reach AnualAprBatchActivity in calendar order, with NEXT first even though it
        // was tapped after day 1.
        assertEquals(NEXT.toString(), started.getStringArrayListExtra("aprdts").get(0));
    }

    @Test
    public void returnFromMyRequestsReloadsTheShownMonth() throws Exception {
        int empsid = employee("kim@example.com", "김사원");
        MainActivity main = leaveTab();
        MaterialCalendarView cal = calendar(main);
        cal.goToNext();
        request(empsid, 0, NEXT.plusDays(9));  // e.g. from another device while the tab shows
        tab(main).findViewById(R.id.rl_aprlist).performClick();
        Intent listIntent = nextStarted();
        // Handing RESULT_OK back from the request list makes the tab load the shown month again,
        // which brings in the request made while it was open.
        shadowOf(main).receiveResult(listIntent, Activity.RESULT_OK, null);
        waitFor(() -> mark(cal, NEXT.plusDays(9)) == FULL);
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        employee("kim@example.com", "김사원");
        MainActivity main = leaveTab();
        // All three of the tab's requests fail. Two failure toasts and the no-data view are
        // expected.
        backend.setFailing("u/get_remainmin.jsp", "u/get_holi_anuallist.jsp", "u/get_day_anuallist.jsp");
        // Toasts left over from login are cleared so that the count covers only this reload.
        ShadowToast.reset();
        click(main, R.id.rl_anual);
        waitFor(() -> ShadowToast.shownToastCount() == 2 && tab(main).findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.common_server_network_failed), lastToast());
    }
}
