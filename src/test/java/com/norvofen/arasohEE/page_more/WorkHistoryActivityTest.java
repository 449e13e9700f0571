/*
 * Tests for the monthly work-history screen. A clock-in and clock-out are first recorded through
 * the same service calls the Home tab uses, then the screen is expected to list that one record
 * for the current month. It must also show the remaining leave, the join date and the month
 * header. The month arrows are then checked, including several taps in a row, where only the last
 * month's answer may fill the list. A failing list endpoint shows the network-failure toast.
 */
package com.norvofen.arasohEE.page_more;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.StringHelper;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/** J37: work history by month. */
public class WorkHistoryActivityTest extends AppTestBase {

    /**
     * Builds the view of the first adapter row, so it may be called only when the list has at
     * least one row.
     */
    private static String row(ListView list, int id) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void monthListsTheDaysCommuteRecords() throws Exception {
        MainActivity main = openMoreTab("work@example.com", "pass1234", "김사원");
        // Clocked in and out today at the office, as the Home tab does it.
        int empsid = SharedPrefData.getMemberData().getEmpsid();
        Interface.MainService service = new NetworkClient<>().getJsonClient(Interface.MainService.class, SERVER);
        // The area name is URL-encoded before it goes into the requests.
        String area = Encoder.urlEncode("본사 Wi-Fi");
        // The sid returned by clock-in is the one the clock-out on the next lines refers to.
        int cmtsid = service.goWork(empsid, area).execute().body().getResult();
        LocalDateTime start = LocalDateTime.now();
        service.leaveWork(cmtsid, empsid, area).execute();
        // The remaining minutes are read from the server and compared after formatting with
        // getMinToDhm.
        int remain = service.getRemainMin(empsid).execute().body().getResult();

        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.ll_more_work).performClick();
        WorkHistoryActivity screen = follow(WorkHistoryActivity.class);
        ListView list = screen.findViewById(R.id.lv_workhistory);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(StringHelper.getMinToDhm(remain), text(screen, R.id.tv_anual));
        // The join date comes from the backend's member record and is shown with dots.
        assertEquals("2020.03.02", text(screen, R.id.tv_joindt));
        // YearMonth prints year and month with a dash, which is swapped for a dot to match the
        // header.
        assertEquals(YearMonth.now().toString().replace('-', '.'), text(screen, R.id.tv_month));
        // A row's date is month.day followed by the Korean day of the week in parentheses, and its
        // start time is the clock-in time in HH:mm.
        assertEquals(start.format(DateTimeFormatter.ofPattern("MM.dd")) + " ("
                + StringHelper.getKorDateDay(start.toLocalDate().toString()) + ")", row(list, R.id.tv_date));
        assertEquals(start.format(DateTimeFormatter.ofPattern("HH:mm")), row(list, R.id.tv_starttm));
        // Leaving right after clocking in gives zero worked minutes.
        assertEquals(screen.getString(R.string.zero_workmin), row(list, R.id.tv_time));

        click(screen, R.id.ll_prev);
        assertEquals(YearMonth.now().minusMonths(1).toString().replace('-', '.'), text(screen, R.id.tv_month));
        // The previous month has no records, and the count is checked without waiting.
        assertEquals(0, list.getAdapter().getCount());
        click(screen, R.id.ll_next);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // Months tapped in a row show only the last one's records.
        screen.findViewById(R.id.ll_prev).performClick();
        screen.findViewById(R.id.ll_next).performClick();
        screen.findViewById(R.id.ll_next).performClick();
        long answered = System.currentTimeMillis() + 1000;
        // A fixed second of waiting lets late answers for the earlier months arrive before the
        // count is checked.
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        openMoreTab("fail@example.com", "pass1234", "김사원");
        backend.setFailing("m/emp_cmtlist.jsp");
        WorkHistoryActivity screen = open(WorkHistoryActivity.class);
        awaitToast(screen.getString(R.string.common_server_network_failed));
    }
}
