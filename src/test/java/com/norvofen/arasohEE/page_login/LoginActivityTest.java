/*
 * Exercises e-mail login on LoginActivity against the test backend. A helper types the e-mail and
 * password and presses login. The tests check that input is validated locally before any server
 * call, that a wrong password and each server answer code bring up their own dialog, and that a
 * successful login stores the credentials and routes through the login chooser to role selection.
 * One test also checks that an installed crash handler passes exceptions on, that a failed request
 * leaves nothing saved, and that an answer arriving after the user leaves shows no dialog.
 */
package com.norvofen.arasohEE.page_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.TextView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_emply.SelectActivity;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.SHA1Password;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J2: e-mail login. */
public class LoginActivityTest extends AppTestBase {

    private static void login(LoginActivity login, String email, String password) {
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_pass, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void wrongPasswordShowsDialogThenLoginRoutesToSelect() throws Exception {
        signUp("kim@example.com", "pass1234", "김사원");
        open(StartActivity.class);
        // With no stored login, StartActivity sends the user to the login chooser, which starts
        // the e-mail login screen.
        SignUpActivity chooser = follow(SignUpActivity.class);
        click(chooser, R.id.btn_login_email);
        Intent started = nextStarted();
        // The login screen is opened with the chooser's intent, so its result can be handed back
        // to the chooser later.
        LoginActivity login = open(LoginActivity.class, started);

        login(login, "kim@example.com", "wrong99");
        AlertDialog dialog = awaitDialog();
        assertEquals(login.getString(R.string.start_password_dialog_message), shadowOf(dialog).getMessage().toString());
        // Confirming the wrong-password dialog leaves the screen open for another try.
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        login(login, "kim@example.com", "pass1234");
        waitFor(login::isFinishing);
        // The chooser receives the login result and does the routing, which sends a member without
        // a company to role selection.
        returnResult(chooser, started, login);
        assertEquals(SelectActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("kim@example.com", SharedPrefData.getString("loginid"));
        // The password is stored as its SHA-1 encoding, not as typed, and login type 1 stands for
        // e-mail login.
        assertEquals(SHA1Password.SHA1PasswordEncoding("pass1234"), SharedPrefData.getString("password"));
        assertEquals(1, SharedPrefData.getInt("logintype"));
    }

    @Test
    public void inputIsCheckedBeforeTheServerIsAsked() {
        LoginActivity login = open(LoginActivity.class);
        // Each case fails on one check, in order: empty e-mail, malformed e-mail, empty password,
        // then too short a password.
        String[][] cases = {
                {"", "pass1234", login.getString(R.string.login_input_email_error1)},
                {"kim@example", "pass1234", login.getString(R.string.login_input_email_error2)},
                {"kim@example.com", "", login.getString(R.string.login_input_pass_error1)},
                {"kim@example.com", "abc", login.getString(R.string.login_input_pass_error2)},
        };
        for (String[] c : cases) {
            login(login, c[0], c[1]);
            assertEquals(c[2], lastToast());
        }
        // No member data is stored after these cases, which shows the server never answered a
        // login.
        assertNull(SharedPrefData.getMemberData());
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) login.findViewById(R.id.edit_email)).getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void aServerErrorOrAnUncaughtExceptionIsNotSwallowed() throws Exception {
        signUp("kim@example.com", "pass1234", "김사원");
        // The default handler is replaced with one that captures the exception, and the finally
        // block restores the previous handler so later tests are not affected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] seen = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> seen[0] = ex);
        try {
            LoginActivity login = open(LoginActivity.class);
            RuntimeException crash = new RuntimeException("crash");
            // Whatever handler is the default after the screen has opened must still pass an
            // uncaught exception on to the one installed before it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen[0]);

            backend.setFailing("check_mbr.jsp");
            login(login, "kim@example.com", "pass1234");
            // The test waits for the progress dialog to close, which happens once the failed
            // request has been handled.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(SharedPrefData.getMemberData());
            assertFalse(login.isFinishing());

            // The user leaves while the server is asked: its answer shows no dialog on the closed screen.
            backend.setFailing();
            type(login, R.id.edit_pass, "wrong99");
            // A wrong password would normally bring up the password dialog, but the back press
            // closes the screen before the answer arrives.
            login.findViewById(R.id.btn_login).performClick();
            login.onBackPressed();
            // Waiting 1.5 seconds gives the answer time to arrive, and no alert dialog may appear
            // on the closed screen.
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void eachServerCodeGivesItsDialog() throws Exception {
        Interface.RegMbrService reg = new NetworkClient<>().getJsonClient(Interface.RegMbrService.class, SERVER);
        // The name is URL-encoded and then base64-encoded, while e-mails and ids are only
        // base64-encoded.
        String name = Encoder.base64Encode(Encoder.urlEncode("홍길동"));
        // One account is registered for each of the four external platforms, so an e-mail login
        // with those addresses meets an account of another kind.
        reg.regMbr4google(0, Encoder.base64Encode("g@example.com"), Encoder.base64Encode("g1"), name, "", "", "35", "1.0.0").execute();
        reg.regMbr4naver(0, Encoder.base64Encode("n@example.com"), Encoder.base64Encode("n1"), name, "", "", "35", "1.0.0").execute();
        reg.regMbr4kakao(0, Encoder.base64Encode("k@example.com"), Encoder.base64Encode("1"), name, "", "", "35", "1.0.0").execute();
        reg.regMbr4apple(0, Encoder.base64Encode("a@example.com"), Encoder.base64Encode("a1"), name, "", "", "35", "1.0.0").execute();
        LoginActivity login = open(LoginActivity.class);
        String[][] cases = {
                {"nobody@example.com", login.getString(R.string.start_nonmember_dialog_message)},
                {"g@example.com", login.getString(R.string.already_have_google_account)},
                {"n@example.com", login.getString(R.string.already_have_naver_account)},
                {"k@example.com", login.getString(R.string.already_have_kakao_account)},
                {"a@example.com", login.getString(R.string.already_have_apple_account)},
        };
        for (int i = 0; i < cases.length; i++) {
            login(login, cases[i][0], "pass1234");
            AlertDialog dialog = awaitDialog();
            // The e-mail is used as the assertion message, so a failure names the case that broke.
            assertEquals(cases[i][0], cases[i][1], shadowOf(dialog).getMessage().toString());
            // No answer in this loop turns on automatic login.
            assertEquals(0, SharedPrefData.getInt("autologin", 0));
            // OK, or cancel on a platform account; at last "change", which returns to the login chooser.
            press(dialog, i == 0 ? AlertDialog.BUTTON_POSITIVE : i < cases.length - 1 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
        }
        // Only the last case starts the chooser again, so this is the one activity started by the
        // whole loop, and the login screen finishes.
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
