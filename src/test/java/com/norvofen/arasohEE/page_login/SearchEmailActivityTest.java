/*
 * Tests the e-mail lookup screen. A member found by name and phone number has the e-mail sent back
 * into the login screen's e-mail field, while bad input, an unknown member and a server failure
 * each give their own toast.
 */
package com.norvofen.arasohEE.page_login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.R;

import org.junit.Test;

/** J4: find my e-mail by name and phone number. */
public class SearchEmailActivityTest extends AppTestBase {

    /**
     * Retypes both fields on every call so one screen can serve several cases.
     */
    private static void search(SearchEmailActivity search, String name, String phone) {
        type(search, R.id.edit_name, name);
        type(search, R.id.edit_phonenum, phone);
        click(search, R.id.btn_search_email);
    }

    @Test
    public void foundEmailReturnsToTheLoginScreen() throws Exception {
        signUp("kim@example.com", "pass1234", "김사원");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_search_email);
        Intent started = nextStarted();
        SearchEmailActivity search = open(SearchEmailActivity.class, started);

        // The phone number is typed with dashes here and without them in the other test.
        search(search, "김사원", "010-1234-5678");
        waitFor(search::isFinishing);
        // The login screen's e-mail field is expected filled only once the finished search
        // screen's result reaches it.
        returnResult(login, started, search);
        assertEquals("kim@example.com", text(login, R.id.edit_email));
    }

    @Test
    public void inputIsCheckedAndAnUnknownMemberOrAServerErrorIsSaid() throws Exception {
        signUp("kim@example.com", "pass1234", "김사원");
        SearchEmailActivity search = open(SearchEmailActivity.class);
        search(search, "", "01012345678");
        assertEquals(search.getString(R.string.please_set_nickname), lastToast());
        search(search, "김사원", "");
        assertEquals(search.getString(R.string.login_input_phone_error1), lastToast());
        search(search, "김사원", "1234");
        assertEquals(search.getString(R.string.login_input_phone_error2), lastToast());

        // A name with no matching member is judged by the server, so its toast is awaited rather
        // than read at once.
        search(search, "박사원", "01012345678");
        awaitToast(search.getString(R.string.login_search_mail_message_non));

        // With the endpoint failing, the same query that would find the member yields the network
        // failure toast instead.
        backend.setFailing("search_email.jsp");
        search(search, "김사원", "01012345678");
        awaitToast(search.getString(R.string.common_server_network_failed));
    }
}
