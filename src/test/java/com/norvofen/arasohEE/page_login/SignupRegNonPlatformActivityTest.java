/*
 * Tests e-mail sign-up from the screen reached through LoginActivity, itself opened from the
 * chooser. A valid form registers the member and logs in; results are passed back through both
 * screens until the chooser starts SelectActivity, and the backend's new member plus the stored
 * login id and SHA-1 encoded password are checked. The input test spoils one field at a time, and
 * an e-mail already registered through Kakao is refused with a dialog.
 */
package com.norvofen.arasohEE.page_login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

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

/** J3: sign up by e-mail from the login screen. */
public class SignupRegNonPlatformActivityTest extends AppTestBase {

    /**
     * The confirmation is a separate field so a mismatch with the password can be tested.
     */
    private static void fill(SignupRegNonPlatformActivity reg, String email, String pass, String confirm, String name, String phone) {
        type(reg, R.id.et_email, email);
        type(reg, R.id.et_password, pass);
        type(reg, R.id.et_password_confirm, confirm);
        type(reg, R.id.et_name, name);
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.btn_signup);
    }

    @Test
    public void signUpLogsInAndRoutesToSelect() {
        open(StartActivity.class);
        SignUpActivity chooser = follow(SignUpActivity.class);
        click(chooser, R.id.btn_login_email);
        Intent toLogin = nextStarted();
        LoginActivity login = open(LoginActivity.class, toLogin);
        click(login, R.id.ll_signup);
        Intent toReg = nextStarted();
        SignupRegNonPlatformActivity reg = open(SignupRegNonPlatformActivity.class, toReg);

        fill(reg, "new@example.com", "pass1234", "pass1234", "신입사원", "010-2222-3333");
        waitFor(reg::isFinishing);
        // Results unwind in reverse launch order: the sign-up screen's goes to the login screen,
        // then the login screen's goes to the chooser, which then starts SelectActivity.
        returnResult(login, toReg, reg);
        returnResult(chooser, toLogin, login);
        assertEquals(SelectActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("신입사원", backend.memberByEmail("new@example.com").get("name").getAsString());
        assertEquals("new@example.com", SharedPrefData.getString("loginid"));
        // The stored password equals SHA1PasswordEncoding of the typed one, so the encoded form is
        // what gets kept.
        assertEquals(SHA1Password.SHA1PasswordEncoding("pass1234"), SharedPrefData.getString("password"));
    }

    @Test
    public void inputIsCheckedAndAPlatformEmailIsRefused() throws Exception {
        SignupRegNonPlatformActivity reg = open(SignupRegNonPlatformActivity.class);
        // Each case spoils one field of a valid form: {field index, value, message}.
        String[] valid = {"new@example.com", "pass1234", "pass1234", "신입사원", "01022223333"};
        // Each message assumes every earlier field is valid; for example {2, pass9999} leaves the
        // password pass1234 but the confirmation pass9999, which gives the mismatch message.
        Object[][] cases = {
                {0, "", R.string.login_input_email_error1}, {0, "new@", R.string.login_input_email_error2},
                {1, "", R.string.login_input_pass_error1}, {1, "abc", R.string.login_input_pass_error2},
                {2, "pass9999", R.string.start_password_dialog_message}, {3, "", R.string.please_set_nickname},
                {3, "신", R.string.nickname_mustbe_morethat2}, {3, "신입!", R.string.nickname_input_error},
                {4, "", R.string.login_input_phone_error1}, {4, "02-123", R.string.login_input_phone_error2},
        };
        for (Object[] c : cases) {
            // Cloning keeps valid unchanged between cases.
            String[] form = valid.clone();
            form[(int) c[0]] = (String) c[1];
            // When the password itself is spoiled, the confirmation is set to match so the case
            // fails on the password rule rather than on the mismatch; abc in both fields gives the
            // too-short message.
            if ((int) c[0] == 1) form[2] = form[1];
            fill(reg, form[0], form[1], form[2], form[3], form[4]);
            assertEquals(reg.getString((int) c[2]), lastToast());
        }
        // No case got as far as registering the member.
        assertEquals(null, backend.memberByEmail("new@example.com"));

        new NetworkClient<>().getJsonClient(Interface.RegMbrService.class, SERVER).regMbr4kakao(0, Encoder.base64Encode("k@example.com"),
                Encoder.base64Encode("7"), Encoder.base64Encode("카카오"), "", "", "35", "1.0.0").execute();
        fill(reg, "k@example.com", "pass1234", "pass1234", "신입사원", "01022223333");
        // The refusal is a dialog that follows the server check, so it is awaited.
        AlertDialog dialog = awaitDialog();
        assertEquals(reg.getString(R.string.already_have_kakao_account), shadowOf(dialog).getMessage().toString());
    }
}
