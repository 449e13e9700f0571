/*
 * Tests the master login screen, which logs in as an existing member by e-mail using the password
 * master1234 instead of that member's own. Each test seeds the backend (a member signed up and
 * joined to a company, or a Kakao member registered through the service client), opens
 * MasterLoginActivity and fills its e-mail and password fields through login. Success is judged by
 * the screen finishing and by StartActivity then going straight to MainActivity, which shows the
 * login was stored. Failure is judged by the toast or dialog shown and by the stored login id
 * staying empty.
 */
package com.norvofen.arasohEE.page_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.NetworkClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J6: master login from a long press on the logo. */
public class MasterLoginActivityTest extends AppTestBase {

    /**
     * The same screen is reused across calls, so each case retypes both fields before pressing
     * login.
     */
    private static void login(MasterLoginActivity master, String email, String password) {
        type(master, R.id.edit_email, email);
        type(master, R.id.edit_pass, password);
        click(master, R.id.btn_login);
    }

    @Test
    public void masterLogsInAsMemberWhoStaysLoggedInAtNextStart() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        open(StartActivity.class);
        SignUpActivity chooser = follow(SignUpActivity.class);
        // The long press on the logo opens the master login from the chooser; the intent it starts
        // is kept so the finished screen's result can be routed back to the chooser.
        chooser.findViewById(R.id.iv_logo).performLongClick();
        Intent started = nextStarted();
        MasterLoginActivity master = open(MasterLoginActivity.class, started);

        login(master, "kim@example.com", "master1234");
        waitFor(master::isFinishing);
        // MainActivity is expected only after the master screen's result reaches the chooser, so
        // the result is handed back with the intent that launched the screen.
        returnResult(chooser, started, master);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A fresh start that skips the chooser and goes to MainActivity shows that the master
        // login was persisted.
        open(StartActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void inputIsCheckedAndANonMemberIsSaid() {
        MasterLoginActivity master = open(MasterLoginActivity.class);
        // Validation runs in this order: empty e-mail, malformed e-mail, empty password, short
        // password. Each is answered at once by a toast, so lastToast is read without waiting.
        login(master, "", "master1234");
        assertEquals(master.getString(R.string.login_input_email_error1), lastToast());
        login(master, "kim", "master1234");
        assertEquals(master.getString(R.string.login_input_email_error2), lastToast());
        login(master, "kim@example.com", "");
        assertEquals(master.getString(R.string.login_input_pass_error1), lastToast());
        login(master, "kim@example.com", "abc");
        assertEquals(master.getString(R.string.login_input_pass_error2), lastToast());

        // A well-formed e-mail with no member behind it passes validation and is refused with the
        // non-member dialog, which is awaited because it follows the server's answer.
        login(master, "nobody@example.com", "master1234");
        AlertDialog dialog = awaitDialog();
        assertEquals(master.getString(R.string.start_nonmember_dialog_message), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void masterLoginOfAKakaoMemberStaysLoggedInAtNextStart() throws Exception {
        // The Kakao member is registered directly through RegMbrService with base64-encoded
        // fields, the name URL-encoded first, and the returned result is used as the member id to
        // join a company.
        joinCompany(new NetworkClient<>().getJsonClient(Interface.RegMbrService.class, SERVER)
                .regMbr4kakao(0, Encoder.base64Encode("park@kakao.com"), Encoder.base64Encode("4242"),
                        Encoder.base64Encode(Encoder.urlEncode("박카카오")), Encoder.base64Encode("01011112222"), "", "35", "1.0.0")
                .execute().body().getResult());
        MasterLoginActivity master = open(MasterLoginActivity.class);
        login(master, "park@kakao.com", "master1234");
        waitFor(master::isFinishing);

        open(StartActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void onlyTheMasterPasswordLogsIn() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        MasterLoginActivity master = open(MasterLoginActivity.class);
        // Both a wrong password and the member's real password get the same non-member dialog;
        // only the master password is accepted.
        for (String password : new String[]{"wrong1234", "pass1234"}) {  // a wrong one, the member's own
            login(master, "kim@example.com", password);
            AlertDialog dialog = awaitDialog();
            assertEquals(master.getString(R.string.start_nonmember_dialog_message), shadowOf(dialog).getMessage().toString());
            // The dialog is dismissed so the next attempt starts from the plain screen.
            press(dialog, AlertDialog.BUTTON_POSITIVE);
        }
        assertFalse(master.isFinishing());
        // An empty stored login id shows that no refused attempt logged anyone in.
        assertEquals("", SharedPrefData.getString("loginid", ""));

        backend.setFailing("check_mst.jsp");  // a server error leaves the screen as it was
        login(master, "kim@example.com", "master1234");
        // The latest dialog closing marks the end of the failed request; after it the screen must
        // still be open and nothing stored.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(master.isFinishing());
        assertEquals("", SharedPrefData.getString("loginid", ""));
    }
}
