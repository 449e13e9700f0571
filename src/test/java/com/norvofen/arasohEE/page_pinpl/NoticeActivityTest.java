package com.norvofen.arasohEE.page_pinpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.SharedPrefData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J20: notices and messages, reached from the home card's message icon. */
public class NoticeActivityTest extends AppTestBase {

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_cmp);
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static String title(Activity activity) {
        return ((TextView) row(activity, 0).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Waits for the list to show this first title after a tab tap (the old rows may still be there). */
    private static void showsTitle(Activity activity, String expected) {
        waitFor(() -> expected.equals(title(activity)));
    }

    @Test
    public void teamNoticesOperatorNoticesAndDocuments() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        storeLogin("kim@example.com", "pass1234");
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        assertEquals("1", text(main, R.id.tv_msgcnt));
        click(main, R.id.rl_msg);
        Intent noticeIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NoticeActivity.class.getName(), noticeIntent.getComponent().getClassName());
        NoticeActivity notices = open(NoticeActivity.class, noticeIntent);

        showsTitle(notices, "근태 앱 사용 안내");
        row(notices, 0).findViewById(R.id.ll_layout).performClick();
        NoticeDetailActivity team = follow(NoticeDetailActivity.class);
        assertEquals(team.getString(R.string.notice_team), text(team, R.id.tv_title));
        String teamUrl = shadowOf((android.webkit.WebView) team.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "/android/m/noticeDetailView.jsp?sid=301", teamUrl);
        assertTrue(new String(fetch(teamUrl), "UTF-8").contains("근태 앱 사용 안내"));

        click(notices, R.id.ll_pinpl);
        showsTitle(notices, "서비스 점검 안내");
        row(notices, 0).findViewById(R.id.ll_layout).performClick();
        NoticeDetailActivity pinpl = follow(NoticeDetailActivity.class);
        assertEquals(pinpl.getString(R.string.notice_pinpl), text(pinpl, R.id.tv_title));
        assertEquals(backend.baseUrl() + "/android/m/MasterNoticeDetailView.jsp?sid=401",
                shadowOf((android.webkit.WebView) pinpl.findViewById(R.id.webView)).getLastLoadedUrl());

        // Documents: the welcome message, unread until opened.
        click(notices, R.id.ll_doc);
        showsTitle(notices, "알림");
        assertEquals("김결재 팀장", ((TextView) row(notices, 0).findViewById(R.id.tv_sender)).getText().toString());
        assertEquals(View.VISIBLE, row(notices, 0).findViewById(R.id.iv_new).getVisibility());
        row(notices, 0).findViewById(R.id.ll_layout).performClick();
        Intent viewIntent = shadowOf(notices).getNextStartedActivityForResult().intent;
        MsgViewActivity view = open(MsgViewActivity.class, viewIntent);
        assertEquals("노르보펜에 오신 것을 환영합니다.", text(view, R.id.tv_msg));
        waitFor(() -> SharedPrefData.getMainData().getMsgcnt() == 0);
        click(view, R.id.btn_confirm);
        assertTrue(view.isFinishing());
        shadowOf(notices).receiveResult(viewIntent, shadowOf(view).getResultCode(), null);
        waitFor(() -> row(notices, 0).findViewById(R.id.iv_new).getVisibility() == View.GONE);

        // Back on the team tab the company's notices show again.
        click(notices, R.id.ll_team);
        showsTitle(notices, "근태 앱 사용 안내");

        click(notices, R.id.ll_back);
        shadowOf(main).receiveResult(noticeIntent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, main.findViewById(R.id.rl_msgcnt).getVisibility());
    }

    @Test
    public void serverErrorShowsTheNetworkFailureAndClearsTheList() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        for (int i = 1; i <= 30; i++) {
            backend.sendMsg("kim@example.com", 3, "급여명세서 " + i);
        }
        storeLogin("kim@example.com", "pass1234");
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        click(main, R.id.rl_msg);
        String failed = main.getString(R.string.common_server_network_failed);
        backend.setFailing("m/getNotice.jsp", "u/empmsg_list.jsp");
        NoticeActivity notices = open(NoticeActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        awaitToast(failed);
        click(notices, R.id.ll_doc);
        awaitToast(failed);

        backend.setFailing("m/getMasterNotice.jsp");
        click(notices, R.id.ll_doc);
        row(notices, 0);
        click(notices, R.id.ll_pinpl);
        awaitToast(failed);
        RecyclerView list = notices.findViewById(R.id.rv_cmp);
        list.scrollBy(0, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }
}
