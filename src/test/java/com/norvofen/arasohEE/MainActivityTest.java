/*
 * Drives the main screen under Robolectric. Each test first registers a company member through the
 * member helper, then launches StartActivity so the app logs in and opens MainActivity. It then
 * checks the tab fragment held in mFragment, the activity started next, and any toasts or dialogs.
 * The push extras "type" and "atype" on the launch intent choose which screen and tab come up.
 * Backend failures and a faked installed version name steer the error and update paths.
 */
package com.norvofen.arasohEE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvofen.arasohEE.fragments.Fragment_Anual;
import com.norvofen.arasohEE.fragments.Fragment_Apply;
import com.norvofen.arasohEE.fragments.Fragment_More;
import com.norvofen.arasohEE.fragments.Fragment_Pinpl;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.page_anual.AnualAprListActivity;
import com.norvofen.arasohEE.page_apply.ApplyAprListActivity;
import com.norvofen.arasohEE.page_emply.EmpAddInfoActivity;
import com.norvofen.arasohEE.page_pinpl.MsgListActivity;
import com.norvofen.arasohEE.page_pinpl.NoticeDetailActivity;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.NetworkClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** J15: the main screen. */
public class MainActivityTest extends AppTestBase {

    private static final String EMAIL = "kim@example.com";

    /** A company member with a stored login; the join date (and leave added by the company) set. */
    private void member(String joindt, int addmin) throws Exception {
        // Signs up and joins the company first, then looks the member up with the same password to
        // get the employee id that the extra info is written for.
        joinCompany(signUp(EMAIL, "pass1234", "김사원"));
        int empsid = checkMbr(EMAIL, "pass1234").getEmpsid();
        // Writes the URL-encoded join date and addmin through the app's own MainService client.
        // The last test passes 480, which the tab shows as "1d 0h 0m", so one day counts as 8
        // hours.
        new NetworkClient<>().getJsonClient(Interface.MainService.class, SERVER)
                .setEmpAddInfo(empsid, "", Encoder.urlEncode(joindt), 0, addmin).execute();
        storeLogin(EMAIL, "pass1234");
    }

    /**
     * Every launch goes through StartActivity rather than straight to MainActivity, so login and
     * the hand-off of push extras run as they do on a real start.
     */
    private static Intent start() {
        return new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
    }

    @Test
    public void fourTabsAndTwoPressExit() throws Exception {
        member(LocalDate.now().minusYears(1).toString(), 0);
        MainActivity main = openMain(start());
        assertTrue(main.mFragment instanceof Fragment_Pinpl);
        click(main, R.id.rl_anual);
        assertTrue(main.mFragment instanceof Fragment_Anual);
        click(main, R.id.rl_apply);
        assertTrue(main.mFragment instanceof Fragment_Apply);
        click(main, R.id.rl_more);
        assertTrue(main.mFragment instanceof Fragment_More);
        click(main, R.id.rl_pinpl);
        assertTrue(main.mFragment instanceof Fragment_Pinpl);

        // Back on another tab returns home; on home the first press warns, a second one within 2 s leaves.
        click(main, R.id.rl_more);
        main.onBackPressed();
        assertTrue(main.mFragment instanceof Fragment_Pinpl);
        main.onBackPressed();
        assertEquals(main.getString(R.string.common_toast_exit), lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushRoutesByTypeAndAtypeOnStart() throws Exception {
        member(LocalDate.now().minusYears(1).toString(), 0);
        // type 20 with atype 0 starts the leave approval list over the Leave tab.
        Intent push = start().putExtra("type", "20").putExtra("atype", "0");
        MainActivity leave = openMain(push);
        assertEquals(AnualAprListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(leave.mFragment instanceof Fragment_Anual);

        // Each row holds type, atype, the expected started class (null when nothing starts) and
        // the expected suffix of the fragment class name. For type "0", atype "2,401" becomes
        // nType 2 and nNSid 401 on NoticeDetailActivity, while "5,1" starts nothing.
        String[][] routes = {
                {"50", null, MsgListActivity.class.getName(), "Pinpl"},
                {"41", "0", MsgListActivity.class.getName(), "Pinpl"},
                {"21", null, ApplyAprListActivity.class.getName(), "Apply"},
                {"22", null, null, "More"},
                {"0", "2,401", NoticeDetailActivity.class.getName(), "Pinpl"},
                {"0", "5,1", null, "Pinpl"},
                {null, null, null, "Pinpl"},
        };
        for (String[] route : routes) {
            // The later routes open MainActivity directly, so only its own handling of the extras
            // is checked.
            Intent intent = new Intent(leave, MainActivity.class).putExtra("type", route[0]).putExtra("atype", route[1]);
            MainActivity main = open(MainActivity.class, intent);
            waitFor(() -> main.mFragment != null);
            // Read straight from the shadow so that routes which start nothing can compare against
            // null.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(route[2], next == null ? null : next.getComponent().getClassName());
            assertEquals("Fragment_" + route[3], main.mFragment.getClass().getSimpleName());
            if (NoticeDetailActivity.class.getName().equals(route[2])) {
                assertEquals(2, next.getIntExtra("nType", 0));
                assertEquals(401, next.getIntExtra("nNSid", 0));
            }
        }
    }

    @Test
    public void aServerErrorOnTheMainDataShowsTheNetworkFailure() throws Exception {
        member(LocalDate.now().minusYears(1).toString(), 0);
        // Only the main-data request fails. Login still succeeds, so MainActivity opens, shows the
        // failure toast and keeps running.
        backend.setFailing("u/get_main2.jsp");
        open(StartActivity.class, start());
        MainActivity main = follow(MainActivity.class);
        awaitToast(main.getString(R.string.common_server_network_failed));
        assertFalse(main.isFinishing());
    }

    @Test
    public void olderAppVersionIsOfferedTheStore() throws Exception {
        member(LocalDate.now().minusYears(1).toString(), 0);
        // Version 0.9.0 is older but still allowed to run: the update dialog offers the store, and
        // its positive button opens a VIEW intent for this package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        MainActivity main = openMain(start());
        String title = main.getString(R.string.main_dialog_update_title);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).findFirst().orElseThrow();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + main.getPackageName()));
    }

    @Test
    public void appBelowTheMinimumVersionMustUpdate() throws Exception {
        member(LocalDate.now().minusYears(1).toString(), 0);
        // Version 0.8.0 is below the minimum. The same dialog then cannot be cancelled, and its
        // negative button finishes the main screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.8.0";
        MainActivity main = openMain(start());
        String title = main.getString(R.string.main_dialog_update_title);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).findFirst().orElseThrow();
        assertEquals("새 버전이 나왔습니다. 스토어에서 업데이트해 주세요.", String.valueOf(shadowOf(dialog).getMessage()));
        assertFalse(shadowOf(dialog).isCancelable());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void leaveShownAfterJoinDateEntryAddsTheCompanysExtraLeave() throws Exception {
        // This join date makes the app start EmpAddInfoActivity to ask for it. Meanwhile the 480
        // company minutes already show as one day.
        member("1900-01-01", 480);
        MainActivity main = openMain(start());
        Intent addInfo = nextStarted();
        assertEquals(EmpAddInfoActivity.class.getName(), addInfo.getComponent().getClassName());
        waitFor(() -> text(main, R.id.tv_anual).equals("1d 0h 0m"));
        // After RESULT_OK comes back from that screen, the figure must stay "1d 0h 0m": the
        // company's extra leave is neither lost nor counted twice.
        shadowOf(main).receiveResult(addInfo, Activity.RESULT_OK, null);
        assertEquals("1d 0h 0m", text(main, R.id.tv_anual));
    }
}
