/*
 * Tests the password lookup screen reached from the login screen. A known e-mail is answered with
 * a result toast and handed back to the login screen's e-mail field, while an empty or malformed
 * e-mail, an unknown address and a failing endpoint each get their own toast.
 */
package com.norvofen.arasohEE.page_login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.R;

import org.junit.Test;

/** J5: find my password by e-mail. */
public class SearchPassActivityTest extends AppTestBase {

    private static void search(SearchPassActivity search, String email) {
        type(search, R.id.edit_email, email);
        click(search, R.id.btn_search_pass);
    }

    @Test
    public void knownEmailIsAnsweredAndReturnsToTheLoginScreen() throws Exception {
        signUp("kim@example.com", "pass1234", "김사원");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_search_pass);
        Intent started = nextStarted();
        SearchPassActivity search = open(SearchPassActivity.class, started);

        search(search, "kim@example.com");
        // Success here is shown by a toast, which is awaited before the result is returned to the
        // login screen.
        awaitToast(search.getString(R.string.login_search_pass_result));
        returnResult(login, started, search);
        assertEquals("kim@example.com", text(login, R.id.edit_email));
    }

    @Test
    public void inputIsCheckedAndAnUnknownEmailOrAServerErrorIsSaid() {
        SearchPassActivity search = open(SearchPassActivity.class);
        search(search, "");
        assertEquals(search.getString(R.string.login_input_email_error1), lastToast());
        // An address with nothing after the @ fails the format check, not the empty check.
        search(search, "kim@");
        assertEquals(search.getString(R.string.login_input_email_error2), lastToast());

        search(search, "nobody@example.com");
        awaitToast(search.getString(R.string.login_search_mail_message_non));

        // The same unknown address now fails at the endpoint, so the network toast replaces the
        // not-found one.
        backend.setFailing("search_password.jsp");
        search(search, "nobody@example.com");
        awaitToast(search.getString(R.string.common_server_network_failed));
    }
}
