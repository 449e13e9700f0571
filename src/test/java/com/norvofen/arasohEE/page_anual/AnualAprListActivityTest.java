/*
 * Exercises my leave request list, its single and batch detail screens, and cancelling, against
 * the test backend. Requests are seeded through the request helper or straight through the app's
 * AnualAprService, and statuses are forced with backend.setAprStatus. The list opens from the
 * Leave tab of a MainActivity kept in a field, so later opens in a test reuse it. Tests check
 * status labels, which statuses keep the cancel button, paging after 30 rows, and the toasts and
 * open screens when chosen endpoints fail.
 */
package com.norvofen.arasohEE.page_anual;

import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.FULL;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.NEXT;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.calendar;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.confirmDialog;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.leaveTab;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.mark;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.request;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.tab;
import static com.norvofen.arasohEE.fragments.Fragment_AnualTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.util.NetworkClient;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J26: my leave requests, their detail, status and cancel. */
public class AnualAprListActivityTest extends AppTestBase {

    /**
     * Set by the first list() call or by the test beforehand, then reused so each list in a test
     * opens from the same MainActivity.
     */
    private MainActivity main;
    /**
     * Intent of the last list opened; used to hand the list's result back to main and to reopen
     * the list after its endpoint is made to fail.
     */
    private Intent listIntent;

    /** Opens my requests from the Leave tab once the first page has loaded. */
    private AnualAprListActivity list(int rows) {
        if (main == null) main = leaveTab();
        tab(main).findViewById(R.id.rl_aprlist).performClick();
        listIntent = nextStarted();
        AnualAprListActivity list = open(AnualAprListActivity.class, listIntent);
        // rows counts the header. Only part of a long list is laid out, so the child wait is
        // capped at 4: rows = 31 needs just 4 children, rows = 2 needs both.
        waitFor(() -> rv(list).getAdapter().getItemCount() == rows && rv(list).getChildCount() >= Math.min(rows, 4));
        return list;
    }

    /** The id of my newest request, from the app's list service. */
    private static int newest(int empsid) throws Exception {
        // Asks for one entry starting at 0 and takes the first; with the list newest first this is
        // the latest request, and get(0) fails when there is none.
        return new NetworkClient<>().getJsonClient(Interface.AnualAprService.class, SERVER)
                .getAnualAprList(empsid, null, 0, 1).execute().body().getAnualaprlist().get(0).getSid();
    }

    private static RecyclerView rv(AnualAprListActivity list) {
        return list.findViewById(R.id.recyclerview);
    }

    private static String row(AnualAprListActivity list, int i, int id) {
        return ((TextView) rv(list).getChildAt(i).findViewById(id)).getText().toString();
    }

    /** Opens the detail of row i and waits for its approval line. */
    private Activity detail(AnualAprListActivity list, int i, Class<? extends Activity> cls) {
        rv(list).getChildAt(i).findViewById(R.id.ll_apritem).performClick();
        Activity detail = follow(cls);
        // The approval line fills in after its own load, so an empty tv_aprcon means the detail is
        // not ready yet.
        waitFor(() -> text(detail, R.id.tv_aprcon).length() > 0);
        return detail;
    }

    private static int cancelButton(Activity detail) {
        return detail.findViewById(R.id.btn_cancel).getVisibility();
    }

    @Test
    public void pendingRequestIsCancelledFromItsDetail() throws Exception {
        request(employee("kim@example.com", "김사원"), 0, NEXT.plusDays(5));
        main = leaveTab();
        MaterialCalendarView cal = calendar(main);
        cal.goToNext();
        // The seeded day is marked only after the calendar's data loads, so the test waits before
        // tapping it.
        waitFor(() -> mark(cal, NEXT.plusDays(5)) == FULL);
        tap(cal, NEXT.plusDays(5));

        // Two items: the header and the one request.
        AnualAprListActivity list = list(2);
        assertEquals("연차", row(list, 1, R.id.tv_aprtype));
        assertEquals("결재대기", row(list, 1, R.id.tv_aprstatus));
        rv(list).getChildAt(1).findViewById(R.id.ll_apritem).performClick();
        Intent viewIntent = nextStarted();
        AnualAprViewActivity view = open(AnualAprViewActivity.class, viewIntent);
        waitFor(() -> text(view, R.id.tv_aprcon).length() > 0);
        assertEquals("김결재 팀장 결재대기", text(view, R.id.tv_aprcon));
        assertEquals("결재대기", text(view, R.id.tv_apr_status));
        // One full day of type 0 reads as 8h 0m.
        assertEquals("8h 0m", text(view, R.id.tv_anualdiff));
        assertEquals("병원", text(view, R.id.tv_reason));

        click(view, R.id.btn_cancel);
        confirmDialog();
        waitFor(view::isFinishing);
        assertEquals("휴가 신청을 취소했습니다.", lastToast());
        // Returning the detail's result to the list makes it refresh, as the count check below
        // shows.
        returnResult(list, viewIntent, view);
        assertEquals(1, rv(list).getAdapter().getItemCount());  // the header only
        click(list, R.id.rl_back);
        returnResult(main, listIntent, list);
        // Once the list's result reaches MainActivity, the cancelled day loses its mark.
        waitFor(() -> mark(cal, NEXT.plusDays(5)) == 0);
    }

    @Test
    public void onlyUndecidedOrAutomaticallyRejectedRequestsCanBeCancelled() throws Exception {
        int empsid = employee("kim@example.com", "김사원");
        int[] statuses = {2, 3, -3};  // approved, rejected by the approver, rejected by the system
        for (int i = 0; i < 3; i++) {
            request(empsid, 0, NEXT.plusDays(i));
            // Each request is created pending and then set by id, so newest() has to run right
            // after each request to hit the right one.
            backend.setAprStatus("anual", newest(empsid), statuses[i]);
        }
        AnualAprListActivity list = list(4);  // newest first
        // Row 1 is the last created, with status -3; the system rejection shows the same 반려 label
        // as an approver's, so only the detail tells them apart.
        assertEquals("반려", row(list, 1, R.id.tv_aprstatus));
        assertEquals("승인", row(list, 3, R.id.tv_aprstatus));

        Activity approved = detail(list, 3, AnualAprViewActivity.class);
        assertEquals("김결재 팀장 승인", text(approved, R.id.tv_aprcon));
        assertEquals(View.GONE, cancelButton(approved));
        Activity rejected = detail(list, 2, AnualAprViewActivity.class);
        assertEquals("김결재 팀장 반려", text(rejected, R.id.tv_aprcon));
        assertEquals(View.GONE, cancelButton(rejected));
        Activity auto = detail(list, 1, AnualAprViewActivity.class);
        assertEquals("자동 반려", text(auto, R.id.tv_aprcon));
        // Of these three, only the system-rejected request keeps its cancel button.
        assertEquals(View.VISIBLE, cancelButton(auto));
    }

    /**
     * hdpi means 1.5 px per dp, which makes the days list's pixel height below predictable.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void batchDetailListsItsDaysAndMayBeCancelledWhenRejectedAutomatically() throws Exception {
        int empsid = employee("kim@example.com", "김사원");
        StringBuilder json = new StringBuilder("{\"aprsub\":[");
        for (int i = 0; i < 5; i++) {
            // Five full days 09:00–18:00, the first four type 0 and the last type 1, all deducted.
            json.append(i > 0 ? "," : "").append("{\"type\":").append(i == 4 ? 1 : 0).append(",\"aprdt\":\"")
                    .append(NEXT.plusDays(i)).append("\",\"starttm\":\"09:00\",\"endtm\":\"18:00\",\"ddctn\":1}");
        }
        // Posted straight to the service with a total of 36 × 60 = 2160 minutes, without going
        // through the form.
        new NetworkClient<>().getJsonClient(Interface.AnualAprService.class, SERVER)
                .regAunalAprBatch(empsid, "여행", 0, json + "]}", 36 * 60).execute();
        backend.setAprStatus("anual", newest(empsid), -3);

        AnualAprListActivity list = list(2);
        assertEquals("일괄 신청", row(list, 1, R.id.tv_aprtype));
        // 36 hours at 8 hours per day reads as 4d 4h, with a trailing space.
        assertEquals("4d 4h ", row(list, 1, R.id.tv_aprdiff));
        Activity batch = detail(list, 1, AnualAprBatchViewActivity.class);
        RecyclerView days = batch.findViewById(R.id.rv_aprdt);
        // One item per day in the batch.
        assertEquals(5, days.getAdapter().getItemCount());
        assertEquals(264, days.getLayoutParams().height);  // 176 dp at 1.5 px per dp
        assertEquals("36h 0m", text(batch, R.id.tv_anualdiff));
        assertEquals("자동 반려", text(batch, R.id.tv_aprcon));
        assertEquals(View.VISIBLE, cancelButton(batch));
        click(batch, R.id.btn_cancel);
        confirmDialog();
        waitFor(batch::isFinishing);
        assertEquals("휴가 신청을 취소했습니다.", lastToast());
    }

    @Test
    public void listLoadsTheNextPageWithTheNextKeyAtTheBottom() throws Exception {
        int empsid = employee("kim@example.com", "김사원");
        Interface.AnualAprService service = new NetworkClient<>().getJsonClient(Interface.AnualAprService.class, SERVER);
        for (int i = 0; i < 31; i++) {  // not deducted, so any number fits
            String d = NEXT.plusDays(i).toString();
            service.regAunalApr(empsid, 6, d, "09:00", "18:00", 0, "공가", d, d, 0).execute();
        }
        AnualAprListActivity list = list(31);
        assertEquals(31, rv(list).getAdapter().getItemCount());  // header and a page of 30
        // Scrolling to the last item triggers loading of the next page.
        rv(list).scrollToPosition(30);
        waitFor(() -> rv(list).getAdapter().getItemCount() == 32);
        // The extra item is the first request made, on NEXT itself, which a newest-first list
        // leaves for the second page.
        assertEquals(NEXT.toString(), list.mDataSet.get(31).getAprdt());
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        int empsid = employee("kim@example.com", "김사원");
        request(empsid, 0, NEXT.plusDays(5));
        new NetworkClient<>().getJsonClient(Interface.AnualAprService.class, SERVER).regAunalAprBatch(empsid, "여행", 0,
                "{\"aprsub\":[{\"type\":0,\"aprdt\":\"" + NEXT.plusDays(1) + "\",\"starttm\":\"09:00\",\"endtm\":\"18:00\",\"ddctn\":1}]}",
                480).execute();
        AnualAprListActivity list = list(3);  // newest first: the batch, then the day
        String failed = list.getString(R.string.common_server_network_failed);
        // From here status loads and deletes fail, so each detail shows the network toast on
        // opening and again on cancel, and stays open.
        backend.setFailing("u/get_anualapr_status.jsp", "u/del_anualapr.jsp");
        for (int i = 1; i <= 2; i++) {
            rv(list).getChildAt(i).findViewById(R.id.ll_apritem).performClick();
            // Row 1 is the batch, which opens its own detail screen; row 2 is the single day.
            Class<? extends Activity> cls = i == 1 ? AnualAprBatchViewActivity.class : AnualAprViewActivity.class;
            Activity detail = follow(cls);
            awaitToast(failed);
            click(detail, R.id.btn_cancel);
            confirmDialog();
            awaitToast(failed);
            assertFalse(detail.isFinishing());
        }
        // Only the list endpoint fails now; reopening with the saved intent must show the toast
        // without closing.
        backend.setFailing("u/get_anualaprlist.jsp");
        AnualAprListActivity again = open(AnualAprListActivity.class, listIntent);
        awaitToast(failed);
        assertFalse(again.isFinishing());
    }
}
