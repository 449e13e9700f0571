/*
 * Exercises joining a company by typing its join code. Each test signs up a member, stores both
 * the login and the member data, and opens JoinCmpnyActivity. A code is first looked up on the
 * backend, which answers with a confirmation dialog naming the company and team. Only pressing
 * done in that dialog sends the join request. The tests cover a code typed loosely, unknown codes,
 * joining twice, and a failure at either step.
 */
package com.norvofen.arasohEE.page_emply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.SharedPrefData;

import org.junit.Test;

/** J13: join a company by its code. */
public class JoinCmpnyActivityTest extends AppTestBase {

    /**
     * The login is stored as well as the member data, so StartActivity can log in again once the
     * join completes.
     */
    private JoinCmpnyActivity joinScreen() throws Exception {
        signUp("kim@example.com", "pass1234", "김사원");
        storeLogin("kim@example.com", "pass1234");
        SharedPrefData.setMemberData(checkMbr("kim@example.com", "pass1234"));
        return open(JoinCmpnyActivity.class);
    }

    private static void join(JoinCmpnyActivity join, String code) {
        type(join, R.id.edit_joincode, code);
        click(join, R.id.btn_join);
    }

    @Test
    public void codeTypedWithSpacesInLowerCaseJoinsAndNextStartLandsOnMain() throws Exception {
        JoinCmpnyActivity join = joinScreen();
        // The code is padded with spaces and lowercased, and it still finds the company.
        join(join, " " + JOIN_CODE.toLowerCase() + " ");
        AlertDialog dialog = awaitDialog();
        assertEquals("노르보펜 개발팀이 맞습니까?", ((android.widget.TextView) dialog.findViewById(R.id.tv_cmpname)).getText().toString());
        // Only confirming the dialog sends the join request, since the lookup alone changes
        // nothing.
        dialog.findViewById(R.id.btn_done).performClick();

        // After the join the screen restarts the app at StartActivity, which now routes to the
        // main screen because the member has a company.
        follow(StartActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A positive employee id in the backend record shows that the join created an employee.
        assertTrue(backend.memberByEmail("kim@example.com").get("empsid").getAsInt() > 0);
        assertEquals("노르보펜", SharedPrefData.getMemberData().getCmpname());
    }

    @Test
    public void unknownCodesAndASecondJoinAreSaid() throws Exception {
        JoinCmpnyActivity join = joinScreen();
        // The first unknown code is refused at once, so its toast is read without waiting, while
        // the second is only refused after the backend lookup answers.
        join(join, "NV2024A");
        assertEquals(join.getString(R.string.joincode_not_found), lastToast());
        join(join, "XX2024AB");
        awaitToast(join.getString(R.string.joincode_not_found));

        // The member is joined through the backend behind the screen, so the next attempt is a
        // second join.
        joinCompany(SharedPrefData.getMemberData().getMbrsid());
        join(join, JOIN_CODE);
        awaitDialog().findViewById(R.id.btn_done).performClick();
        // The lookup still succeeds and shows its dialog, and the refusal only comes from the join
        // request after confirming.
        awaitToast(join.getString(R.string.already_join));
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        JoinCmpnyActivity join = joinScreen();
        String failed = join.getString(R.string.common_server_network_failed);
        // Only the lookup fails here, so no confirmation dialog appears and the failure toast is
        // awaited.
        backend.setFailing("u/get_cmptem_name.jsp");
        join(join, JOIN_CODE);
        awaitToast(failed);
        // Setting a new failing endpoint lets the lookup succeed again, so the dialog shows and
        // the failure comes from the join request itself.
        backend.setFailing("u/join_cmpny.jsp");
        join(join, JOIN_CODE);
        awaitDialog().findViewById(R.id.btn_done).performClick();
        awaitToast(failed);
        // Neither failure closes the screen.
        assertFalse(join.isFinishing());
    }
}
