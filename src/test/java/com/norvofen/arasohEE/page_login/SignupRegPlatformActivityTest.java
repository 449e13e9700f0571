/*
 * Tests the sign-up screen that follows a platform sign-in, opened directly with Kakao account
 * extras and logintype 3. Name and phone rules are checked by toasts with no member created.
 * Server failures on registration and then on the login after it are tried in turn, and an account
 * whose e-mail is not valid keeps the sign-up button hidden.
 */
package com.norvofen.arasohEE.page_login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J7-J10: the sign-up after a platform sign-in checks its input before registering. */
public class SignupRegPlatformActivityTest extends AppTestBase {

    private static SignupRegPlatformActivity reg(String email, String name) {
        return open(SignupRegPlatformActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignupRegPlatformActivity.class)
                .putExtra("id", "4242").putExtra("email", email).putExtra("name", name).putExtra("logintype", 3));
    }

    @Test
    public void inputIsCheckedBeforeRegistering() {
        SignupRegPlatformActivity reg = reg("park@kakao.com", "박카카오");
        // Cases with a bad name keep a good phone and the reverse, so each shows exactly one
        // message.
        String[][] cases = {
                {"", "01011112222", reg.getString(R.string.please_set_nickname)},
                {"박", "01011112222", reg.getString(R.string.nickname_mustbe_morethat2)},
                {"박카카오!", "01011112222", reg.getString(R.string.nickname_input_error)},
                {"박카카오", "", reg.getString(R.string.login_input_phone_error1)},
                {"박카카오", "0101111", reg.getString(R.string.login_input_phone_error2)},
        };
        for (String[] c : cases) {
            type(reg, R.id.edit_name, c[0]);
            type(reg, R.id.edit_phonenum, c[1]);
            click(reg, R.id.btn_signup);
            assertEquals(c[2], lastToast());
        }
        assertEquals(null, backend.memberByEmail("park@kakao.com"));

        // A server error on the sign-up is said; one on the login after it leaves the screen open.
        backend.setFailing("reg_mbr4kakao.jsp");
        // Only the phone is retyped; the name left from the last case is valid.
        type(reg, R.id.edit_phonenum, "01011112222");
        click(reg, R.id.btn_signup);
        awaitToast(reg.getString(R.string.common_server_connection_failed));
        // Registration now succeeds but the check after it fails, so the test waits for the member
        // to exist and the dialog to close, and the screen must stay open.
        backend.setFailing("check_mbr4kakao.jsp");
        click(reg, R.id.btn_signup);
        waitFor(() -> backend.memberByEmail("park@kakao.com") != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(false, reg.isFinishing());

        // An account without a valid e-mail cannot sign up: the button stays hidden.
        reg = reg("park", "박카카오");
        assertEquals(View.GONE, reg.findViewById(R.id.btn_signup).getVisibility());
        // Pressing the hidden button still runs its check, which refuses the e-mail as malformed.
        click(reg, R.id.btn_signup);
        assertEquals(reg.getString(R.string.login_input_email_error2), lastToast());
    }
}
