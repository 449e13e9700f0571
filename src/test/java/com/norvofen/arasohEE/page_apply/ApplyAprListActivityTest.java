/*
 * Checks my applications list on the Apply tab, an application's detail and its cancel. Helpers
 * from Fragment_ApplyTest seed applications, open the tab and read rows. Statuses are forced with
 * backend.setAprStatus, and applications(me) reads the server's current list, newest first, to
 * confirm what a cancel did. Tests cover cancelling a pending application and hiding cancel once
 * one is decided. They also cover a server refusing a cancel decided while its detail is open, a
 * second page after 30 rows, and network-failure toasts.
 */
package com.norvofen.arasohEE.page_apply;

import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.applications;
import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.apply;
import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.applyTab;
import static com.norvofen.arasohEE.fragments.Fragment_ApplyTest.row;
import static com.norvofen.arasohEE.page_apply.TripAprActivityTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

/** J29: my applications (paged), one application's detail with its status, and its cancel. */
public class ApplyAprListActivityTest extends AppTestBase {

    /** Opens my applications from the Apply tab. */
    private static ApplyAprListActivity myApplications(MainActivity main) {
        click(main, R.id.rl_aprlist);
        return follow(ApplyAprListActivity.class);
    }

    /** Taps row i of my applications (row 0 is the header) and opens its detail. */
    private static ApplyAprViewActivity detail(ApplyAprListActivity list, int count, int i) {
        // count includes the header (2 for one application); the text row returns is not used, the
        // call only runs against the list before the click.
        row(list, R.id.recyclerview, count, i, R.id.tv_aprdt);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // getChildAt indexes laid-out views, so row i has to be on screen.
        rv.getChildAt(i).findViewById(R.id.ll_apritem).performClick();
        return follow(ApplyAprViewActivity.class);
    }

    private static void confirmCancel(ApplyAprViewActivity view) {
        click(view, R.id.btn_cancel);
        // The confirmation is the latest dialog shown; its message is checked before its done
        // button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("신청을 취소하시겠습니까?", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.btn_done).performClick();
        // Idling the main looper runs the work queued by the confirm before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pendingRequestIsCancelledFromItsDetail() throws Exception {
        int me = employee("kim@example.com", "김사원");
        LocalDate day = LocalDate.now().plusDays(3);
        apply(me, 0, day, "10:00", "12:00", "고객사");
        MainActivity main = applyTab("kim@example.com");
        ApplyAprListActivity list = myApplications(main);
        // The row date uses dots where LocalDate prints dashes and may carry more after it, so
        // only the start is compared.
        assertTrue(row(list, R.id.recyclerview, 2, 1, R.id.tv_aprdt).startsWith(day.toString().replace('-', '.')));
        assertEquals("외근", row(list, R.id.recyclerview, 2, 1, R.id.tv_aprtype));
        assertEquals("결재대기", row(list, R.id.recyclerview, 2, 1, R.id.tv_aprstatus));

        ApplyAprViewActivity view = detail(list, 2, 1);
        assertEquals("결재대기", text(view, R.id.tv_apr_status));
        assertEquals("외근", text(view, R.id.tv_applytype));
        // 10:00 to 12:00 reads as 2h 0m.
        assertEquals("2h 0m", text(view, R.id.tv_applydiff));
        assertEquals("고객 미팅", text(view, R.id.tv_reason));
        // The approval line loads separately, so the test waits for it.
        waitFor(() -> text(view, R.id.tv_aprcon).equals("김결재 팀장 결재대기"));

        confirmCancel(view);
        returnTo(list, view);
        assertEquals("신청을 취소했습니다.", lastToast());
        // The server list is empty, so the cancel deleted the application rather than only closing
        // the screen.
        assertTrue(applications(me).isEmpty());
        // One child left: the header.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildCount() == 1);

        // Back on the calendar, which reloads the day.
        click(list, R.id.rl_back);
        returnTo(main, list);
    }

    @Test
    public void decidedRequestsCannotBeCancelled() throws Exception {
        int me = employee("kim@example.com", "김사원");
        apply(me, 0, LocalDate.now().minusDays(2), "10:00", "12:00", "고객사");
        apply(me, 1, LocalDate.now().plusDays(1), "18:00", "20:00", null);
        apply(me, 2, LocalDate.now().plusDays(2), "09:00", "18:00", null);
        // applications lists newest first, so index 2 is the past outside work and index 1 the
        // overtime.
        int past = applications(me).get(2).getSid(), rejected = applications(me).get(1).getSid();
        backend.setAprStatus("apply", past, 2);
        backend.setAprStatus("apply", rejected, 3);
        MainActivity main = applyTab("kim@example.com");
        ApplyAprListActivity list = myApplications(main);

        // Newest first: holiday work (pending), overtime (rejected), past outside work (approved).
        assertEquals("휴일근무", row(list, R.id.recyclerview, 4, 1, R.id.tv_aprtype));
        assertEquals("반려", row(list, R.id.recyclerview, 4, 2, R.id.tv_aprstatus));
        // An approved application in the past reads 사용완료 in the list but 완료 in its detail.
        assertEquals("사용완료", row(list, R.id.recyclerview, 4, 3, R.id.tv_aprstatus));

        ApplyAprViewActivity approved = detail(list, 4, 3);
        assertEquals("완료", text(approved, R.id.tv_apr_status));
        assertEquals(View.GONE, approved.findViewById(R.id.btn_cancel).getVisibility());
        ApplyAprViewActivity rejectedView = detail(list, 4, 2);
        waitFor(() -> text(rejectedView, R.id.tv_aprcon).equals("김결재 팀장 반려"));
        assertEquals(View.GONE, rejectedView.findViewById(R.id.btn_cancel).getVisibility());

        // Approved while its detail is open: the server refuses the cancel and the screen stays.
        ApplyAprViewActivity pending = detail(list, 4, 1);
        // Index 0 is the holiday work whose detail is already open; approving it on the server now
        // makes the cancel below fail.
        backend.setAprStatus("apply", applications(me).get(0).getSid(), 2);
        confirmCancel(pending);
        waitFor(() -> "신청 취소에 실패했습니다.".equals(lastToast()));
        assertFalse(pending.isFinishing());
        // All three applications remain on the server.
        assertEquals(3, applications(me).size());
    }

    @Test
    public void nextPageLoadsAtTheEndOfTheList() throws Exception {
        int me = employee("kim@example.com", "김사원");
        for (int i = 0; i < 31; i++) {
            // 31 overtime applications on consecutive days, one more than a page of 30.
            apply(me, 1, LocalDate.now().plusDays(i), "18:00", "19:00", null);
        }
        MainActivity main = applyTab("kim@example.com");
        ApplyAprListActivity list = myApplications(main);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // 31 items: the header plus the first page of 30.
        waitFor(() -> rv.getAdapter().getItemCount() == 31);
        rv.scrollToPosition(30);
        // Scrolling to the last item loads the second page with the one remaining application.
        waitFor(() -> rv.getAdapter().getItemCount() == 32);
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        int me = employee("kim@example.com", "김사원");
        apply(me, 0, LocalDate.now().plusDays(3), "10:00", "12:00", "고객사");
        MainActivity main = applyTab("kim@example.com");
        ApplyAprListActivity list = myApplications(main);
        String failed = list.getString(R.string.common_server_network_failed);
        // Status loads and deletes fail: the detail shows the network toast on opening, the cancel
        // shows it again, and the screen stays.
        backend.setFailing("u/get_applyapr_status.jsp", "u/del_applyapr.jsp");
        ApplyAprViewActivity view = detail(list, 2, 1);
        awaitToast(failed);
        confirmCancel(view);
        awaitToast(failed);
        assertFalse(view.isFinishing());
        // Now only the list endpoint fails, so opening the list again shows the toast and leaves
        // it open.
        backend.setFailing("u/get_applyaprlist.jsp");
        ApplyAprListActivity again = myApplications(main);
        awaitToast(failed);
        assertFalse(again.isFinishing());
    }
}
