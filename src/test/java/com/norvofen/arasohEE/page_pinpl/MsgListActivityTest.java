/*
 * Drives the message list through pushes against the backend replacement. Each test signs a member
 * up, has the backend send messages, stores the login and opens MainActivity through StartActivity
 * with a push type. It then opens the list screen that MainActivity started for a result. Paging
 * is driven by calling the list's own scroll listener, and read counts are checked through the
 * home badge and the stored main data.
 */
package com.norvofen.arasohEE.page_pinpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Encoder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** J20: the message list (paged), opened by a message push, and a signature document. */
public class MsgListActivityTest extends AppTestBase {

    @Test
    public void listLoadsTheNextPageOnScrollAndOpensASignatureDocument() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        // Thirty messages fill the first page exactly, so the list shows 30 rows until a scroll
        // asks for more.
        for (int i = 1; i <= 30; i++) {
            backend.sendMsg("kim@example.com", 3, "급여명세서 " + i);
        }
        // Sent last, the signature request is the newest and lands in row 0; its returned sid is
        // later matched against the message the view screen was given.
        int sign = backend.sendMsg("kim@example.com", 2, "서명해 주세요");
        storeLogin("kim@example.com", "pass1234");
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("type", "40").putExtra("atype", "0"));
        // MainActivity starts the list for a result, so its intent is taken from the for-result
        // queue instead of being followed.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MsgListActivity.class.getName(), started.getComponent().getClassName());
        MsgListActivity list = open(MsgListActivity.class, started);

        ListView rows = list.findViewById(R.id.lv_empmsg);
        waitFor(() -> rows.getAdapter().getCount() == 30);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("서명허가서", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The listener the screen set on the ListView is read from its private field and called
        // directly, as a touch scroll would call it.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(rows, "mOnScrollListener");
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // 32 rows: the 31 sent here plus one more already on the server, whose title 알림 shows in
        // the last row.
        waitFor(() -> rows.getAdapter().getCount() == 32);
        assertEquals("알림", ((TextView) rows.getAdapter().getView(31, null, rows).findViewById(R.id.tv_title)).getText().toString());

        first.findViewById(R.id.ll_layout).performClick();
        MsgViewActivity view = follow(MsgViewActivity.class);
        assertEquals("서명해 주세요", text(view, R.id.tv_msg));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_signature).getVisibility());
        click(view, R.id.btn_signature);
        // The signature button opens a link whose LC parameter is the Base64 of "0", built the
        // same way the app's Encoder builds it.
        assertEquals("https://labor.example/labor/lc.jsp?LC=" + Encoder.base64Encode("0"), nextStarted().getDataString());
        assertEquals(sign, ((com.norvofen.arasohEE.model.EmpMsg) view.getIntent().getSerializableExtra("empmsg")).getSid());
    }

    @Test
    public void messageReadFromAPushLowersTheHomeBadge() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        backend.sendMsg("kim@example.com", 3, "급여명세서");
        storeLogin("kim@example.com", "pass1234");
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("type", "50"));
        // Two unread: the one message sent here and the other row the list shows besides it.
        assertEquals("2", text(main, R.id.tv_msgcnt));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        MsgListActivity list = open(MsgListActivity.class, started);
        ListView rows = list.findViewById(R.id.lv_empmsg);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_layout).performClick();
        follow(MsgViewActivity.class);
        // Opening the message lowers the stored unread count from 2 to 1 before the list is left.
        waitFor(() -> SharedPrefData.getMainData().getMsgcnt() == 1);

        click(list, R.id.rl_back);
        // The list's result is handed back to MainActivity, whose badge then shows the lowered
        // count.
        returnResult(main, started, list);
        assertEquals("1", text(main, R.id.tv_msgcnt));
    }

    @Test
    public void serverErrorShowsTheNetworkFailureAndAScrollLoadsThePageAgain() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        for (int i = 1; i <= 30; i++) {
            backend.sendMsg("kim@example.com", 3, "급여명세서 " + i);
        }
        storeLogin("kim@example.com", "pass1234");
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("type", "40").putExtra("atype", "0"));
        MsgListActivity list = open(MsgListActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        ListView rows = list.findViewById(R.id.lv_empmsg);
        waitFor(() -> rows.getAdapter().getCount() == 30);
        int unread = SharedPrefData.getMainData().getMsgcnt();

        // Both the page request and the read mark fail from here, so the scroll and the opened
        // message each end in the network failure toast.
        backend.setFailing("u/empmsg_list.jsp", "u/read_empmsg.jsp");
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(rows, "mOnScrollListener");
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        awaitToast(list.getString(R.string.common_server_network_failed));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_layout).performClick();
        follow(MsgViewActivity.class);
        awaitToast(list.getString(R.string.common_server_network_failed));
        // A failed read leaves the stored unread count as it was.
        assertEquals(unread, SharedPrefData.getMainData().getMsgcnt());

        // Called with no paths, the failures end; the same scroll then loads the page that failed,
        // adding the one remaining row to the 30.
        backend.setFailing();
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        waitFor(() -> rows.getAdapter().getCount() == 31);
    }
}
