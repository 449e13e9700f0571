/*
 * Tests for the change-password screen reached through Settings. They check that the server
 * refuses a wrong current password and that a valid change is accepted. After the change, the
 * stored auto-login password is the SHA1 encoding of the new one and the server accepts only the
 * new password. Incomplete or mismatched input is refused locally before any request, and a server
 * error keeps the screen open.
 */
package com.norvofen.arasohEE.page_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.SHA1Password;

import org.junit.Test;

/** J32: change password. */
public class ModPasswordActivityTest extends AppTestBase {

    /**
     * All three fields are retyped on every call, empty ones too, so no input from an earlier
     * attempt carries over.
     */
    private static void enter(ModPasswordActivity screen, String now, String new1, String new2) {
        type(screen, R.id.edit_now_pass, now);
        type(screen, R.id.edit_new_pass1, new1);
        type(screen, R.id.edit_new_pass2, new2);
        click(screen, R.id.btn_modpass);
    }

    @Test
    public void wrongCurrentPasswordIsRefusedThenChangeIsAccepted() throws Exception {
        MainActivity main = openMoreTab("pw@example.com", "pass1234", "김사원");
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.ll_more_setting).performClick();
        click(follow(SettingActivity.class), R.id.rl_modpassword);
        ModPasswordActivity screen = follow(ModPasswordActivity.class);

        enter(screen, "wrong123", "newpass1", "newpass1");
        // This refusal is waited for rather than checked at once, unlike the local checks at 385,
        // because it comes back from the server.
        waitFor(() -> screen.getString(R.string.nowpassword_error).equals(lastToast()));
        assertFalse(screen.isFinishing());

        enter(screen, "pass1234", "newpass1", "newpass1");
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.newpassword_message), lastToast());
        // The next auto-login uses the new password, which the server now takes.
        assertEquals(SHA1Password.SHA1PasswordEncoding("newpass1"), SharedPrefData.getString("password"));
        // The old password no longer signs in: checkMbr answers mbrsid -1, while the new password
        // answers the member's real id.
        assertEquals(-1, checkMbr("pw@example.com", "pass1234").getMbrsid());
        assertEquals(backend.memberByEmail("pw@example.com").get("mbrsid").getAsInt(),
                checkMbr("pw@example.com", "newpass1").getMbrsid());
    }

    @Test
    public void incompleteInputIsRefusedBeforeSending() throws Exception {
        openMoreTab("pw2@example.com", "pass1234", "김사원");
        ModPasswordActivity screen = open(ModPasswordActivity.class);
        // Each row is current, new, confirm and the expected toast; a too-short new password
        // ("abc") has its own message, while an empty and a mismatched confirmation share one.
        String[][] cases = {
                {"", "newpass1", "newpass1", screen.getString(R.string.login_input_pass_error1)},
                {"pass1234", "", "newpass1", screen.getString(R.string.password_new_hint)},
                {"pass1234", "newpass1", "", screen.getString(R.string.password_new_confirm_check)},
                {"pass1234", "abc", "abc", screen.getString(R.string.login_input_pass_error2)},
                {"pass1234", "newpass1", "newpass2", screen.getString(R.string.password_new_confirm_check)},
        };
        for (String[] c : cases) {
            enter(screen, c[0], c[1], c[2]);
            // The toast is checked right after the tap, since these checks happen before anything
            // is sent.
            assertEquals(c[3], lastToast());
        }
        // The old password still signs in, so none of the refused attempts changed it.
        assertEquals(backend.memberByEmail("pw2@example.com").get("mbrsid").getAsInt(),
                checkMbr("pw2@example.com", "pass1234").getMbrsid());
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        openMoreTab("pw3@example.com", "pass1234", "김사원");
        ModPasswordActivity screen = open(ModPasswordActivity.class);
        backend.setFailing("mod_password.jsp");
        enter(screen, "pass1234", "newpass1", "newpass1");
        awaitToast(screen.getString(R.string.common_server_network_failed));
        // The failed change leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
