/*
 * Tests for the settings screen. The version row's dialog reports whether an update is needed and
 * offers the store page. Logging out and leaving the service both end on SignUpActivity in a
 * cleared task, and leaving also deletes the member on the backend. The password row hides for
 * login type 3, and a failed leave keeps the screen open.
 */
package com.norvofen.arasohEE.page_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_login.SignUpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J34: settings, log out and leaving the service. */
public class SettingActivityTest extends AppTestBase {

    /**
     * Signs in a fresh member and opens Settings from the More tab's row.
     */
    private static SettingActivity openSettings(String email) throws Exception {
        MainActivity main = openMoreTab(email, "pass1234", "김사원");
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.ll_more_setting).performClick();
        return follow(SettingActivity.class);
    }

    /** Answers the message of the dialog shown and taps its OK button. */
    private static String confirm() {
        // Uses the latest AlertDialog and reads its message before the OK tap can dismiss it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * SignUpActivity must start with FLAG_ACTIVITY_CLEAR_TASK, so the screens behind it are
     * dropped and back cannot return to them.
     */
    private static void assertSignUpInNewTask() {
        Intent next = nextStarted();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void logOutReturnsToSignInAndTheNextStartStaysThere() throws Exception {
        SettingActivity screen = openSettings("out@example.com");
        click(screen, R.id.rl_version);
        // The version dialog shows the version label followed by no_need_update when the member
        // data lists no newer version.
        assertEquals("Ver. 1.0.0" + screen.getString(R.string.no_need_update), confirm());

        click(screen, R.id.rl_logout);
        assertEquals(screen.getString(R.string.logout_message), confirm());
        assertSignUpInNewTask();
        assertTrue(screen.isFinishing());

        // A new start goes straight to sign-up, so logging out also dropped the automatic sign-in.
        open(StartActivity.class);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void leavingTheServiceRemovesTheMember() throws Exception {
        SettingActivity screen = openSettings("bye@example.com");
        click(screen, R.id.rl_secede);
        assertEquals(screen.getString(R.string.secede_message), confirm());
        waitFor(screen::isFinishing);
        // The success toast comes as the screen closes, and then sign-up opens as after a log-out.
        assertEquals(screen.getString(R.string.secede_success), lastToast());
        assertSignUpInNewTask();
        // The backend no longer has the member.
        assertNull(backend.memberByEmail("bye@example.com"));
    }

    @Test
    public void updateOfferAndPasswordEntryFollowMemberData() throws Exception {
        openMoreTab("ver@example.com", "pass1234", "김사원");
        MemberData member = SharedPrefData.getMemberData();
        // A current version newer than the installed one is stored before the screen opens, so the
        // dialog offers the update.
        member.setCurver("1.0.1");
        SharedPrefData.setMemberData(member);
        SettingActivity screen = open(SettingActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_modpassword).getVisibility());
        click(screen, R.id.rl_version);
        assertEquals("Ver. 1.0.0" + screen.getString(R.string.need_update), confirm());
        // Confirming the update opens a store link ending in details?id= and the app's package
        // name.
        assertTrue(nextStarted().getDataString().endsWith("details?id=" + screen.getPackageName()));

        // Members signed in with a provider have no password to change.
        SharedPrefData.setInt("logintype", 3);
        // The screen is opened again after the change, and the new one hides the password row.
        assertEquals(View.GONE, open(SettingActivity.class).findViewById(R.id.rl_modpassword).getVisibility());
    }

    @Test
    public void serverErrorOnLeavingShowsTheNetworkFailure() throws Exception {
        SettingActivity screen = openSettings("stay@example.com");
        backend.setFailing("secede_mbr.jsp");
        click(screen, R.id.rl_secede);
        confirm();
        awaitToast(screen.getString(R.string.common_server_network_failed));
        // A failed leave shows the failure toast and keeps the screen open.
        assertFalse(screen.isFinishing());
    }
}
