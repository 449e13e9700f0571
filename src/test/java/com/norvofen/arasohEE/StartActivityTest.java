/*
 * Checks how StartActivity routes a launch. With no stored login it opens sign-up. A stored login
 * is checked against the test backend, and the answer picks sign-up, SelectActivity or
 * MainActivity; push extras are copied unchanged into MainActivity's intent. A server error shows
 * a toast, and a missing network shows a dialog whose button closes the screen.
 */
package com.norvofen.arasohEE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.page_emply.SelectActivity;
import com.norvofen.arasohEE.page_login.SignUpActivity;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.NetworkClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J1: start and auto-login. */
public class StartActivityTest extends AppTestBase {

    @Test
    public void freshInstallLandsOnSignUp() {
        open(StartActivity.class);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedLoginsRouteByTheServerAnswerAndPushExtrasAreHandedOn() throws Exception {
        int mbrsid = signUp("kim@example.com", "pass1234", "김사원");
        // The stored password does not match the account, so a password dialog appears and its
        // positive button leads to sign-up.
        storeLogin("kim@example.com", "wrong99");
        StartActivity start = open(StartActivity.class);
        AlertDialog dialog = awaitDialog();
        assertEquals(start.getString(R.string.start_password_dialog_message), shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With the right password but no company joined yet, SelectActivity opens.
        storeLogin("kim@example.com", "pass1234");
        open(StartActivity.class);
        assertEquals(SelectActivity.class.getName(), nextStarted().getComponent().getClassName());

        joinCompany(mbrsid);
        // Once the member has joined, type, atype and text arrive on MainActivity's intent exactly
        // as given.
        open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("type", "20").putExtra("atype", "1,301").putExtra("text", "새 공지"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("20", main.getStringExtra("type"));
        assertEquals("1,301", main.getStringExtra("atype"));
        assertEquals("새 공지", main.getStringExtra("text"));
    }

    @Test
    public void aServerErrorIsSaidAndAnotherProvidersAccountGoesToTheChooser() throws Exception {
        // The account is registered through the Google sign-up call, so this stored login belongs
        // to another provider.
        new NetworkClient<>().getJsonClient(Interface.RegMbrService.class, SERVER).regMbr4google(0, Encoder.base64Encode("g@example.com"),
                Encoder.base64Encode("g1"), Encoder.base64Encode("구글"), "", "", "35", "1.0.0").execute();
        storeLogin("g@example.com", "pass1234");
        // Only the member check fails, which gives the network-failure toast.
        backend.setFailing("check_mbr.jsp");
        StartActivity start = open(StartActivity.class);
        awaitToast(start.getString(R.string.common_server_network_failed));

        // With no failing paths left, the next start gets an answer and sends this account to
        // SignUpActivity.
        backend.setFailing();
        open(StartActivity.class);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsDialogThatCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reports no connection. The dialog that follows finishes the
        // activity when its positive button is pressed.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity start = open(StartActivity.class);
        AlertDialog dialog = awaitDialog();
        assertEquals(start.getString(R.string.common_server_network_failed), shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
    }
}
