/*
 * Exercises the join date screen that a newly joined employee must complete before the main screen
 * shows its tabs. The first test reaches it through the real start flow: a login stored after
 * joining a company leads StartActivity to MainActivity, which starts EmpAddInfoActivity. It then
 * checks the leave days computed from the join date, the saved position, and the join date as read
 * back from the server. The other tests open the screen directly to check the required join date,
 * the photo upload and the handling of failing endpoints.
 */
package com.norvofen.arasohEE.page_emply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.TextView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.NetworkClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** J14: a new employee enters the join date and position, opened by the main screen. */
public class EmpAddInfoActivityTest extends AppTestBase {

    @Test
    public void joinDateShowsLeaveDaysAndIsSaved() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        storeLogin("kim@example.com", "pass1234");
        open(StartActivity.class);
        // The main screen is only created: it asks for the join date before it shows its tabs.
        Robolectric.buildActivity(MainActivity.class, nextStarted()).create();
        Intent started = nextStarted();
        assertEquals(EmpAddInfoActivity.class.getName(), started.getComponent().getClassName());
        EmpAddInfoActivity emp = open(EmpAddInfoActivity.class, started);

        // Joined five years ago: 15 days + 1 for every two years after the first.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 5, month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // The join date is set five years back, so 4 years come after the first and 15 + 4 / 2 =
        // 17 leave days are shown.
        click(emp, R.id.tv_input_joindt);
        pickDate(year, month, 1);
        assertEquals("17", text(emp, R.id.tv_calc_anual));
        // The position field takes plain text, with its other input flags masked off before the
        // comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) emp.findViewById(R.id.edit_spot)).getInputType() & InputType.TYPE_MASK_CLASS);
        type(emp, R.id.edit_spot, "대리");
        click(emp, R.id.btn_emp_addinfo);
        waitFor(emp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(emp).getResultCode());
        // The leave allowance is kept in minutes: 17 days × 8 hours × 60 = 8160.
        assertEquals(17 * 8 * 60, SharedPrefData.getMainData().getAnual());
        assertEquals("대리", SharedPrefData.getMemberData().getSpot());
        MemberData member = SharedPrefData.getMemberData();
        // The join date is read from the server's main data for this member's ids, to show that it
        // was stored there and not only on the device.
        String joindt = new NetworkClient<>().getJsonClient(Interface.MainService.class, SERVER)
                .getMain(member.getEmpsid(), member.getCmpsid(), member.getTtmsid(), member.getTemsid()).execute().body().getJoindt();
        // The picked day is the 1st and the month is zero-padded, so the stored date looks like
        // 2019-03-01 for a March pick.
        assertEquals(String.format("%d-%02d-01", year, month), joindt);
    }

    @Test
    public void joinDateIsRequiredAndPhotoIsUploaded() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        SharedPrefData.setMemberData(checkMbr("kim@example.com", "pass1234"));
        EmpAddInfoActivity emp = open(EmpAddInfoActivity.class);
        click(emp, R.id.btn_emp_addinfo);
        // Saving without a join date is refused with the join date hint as a toast.
        assertEquals(emp.getString(R.string.joindt_hint), lastToast());

        // The permissions are granted up front, so tapping the photo goes straight to the picture
        // picker without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(emp, R.id.iv_profimg);
        byte[] photo = "an employee photo".getBytes("UTF-8");
        pickPicture(emp, photo);
        waitFor(() -> SharedPrefData.getMemberData().getProfimg().contains("/photos/"));
        // The server's member record must point to an image with exactly the picked bytes.
        assertArrayEquals(photo, fetch(backend.memberByEmail("kim@example.com").get("profimg").getAsString()));
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        SharedPrefData.setMemberData(checkMbr("kim@example.com", "pass1234"));
        EmpAddInfoActivity emp = open(EmpAddInfoActivity.class);
        // Both the photo upload and the profile save fail, so each step can be checked for its own
        // failure handling.
        backend.setFailing("upload_mbrphoto.jsp", "u/set_emp_addinfo.jsp");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(emp, R.id.iv_profimg);
        pickPicture(emp, "an employee photo".getBytes("UTF-8"));
        // A failed upload shows the server error toast, and the progress dialog must be dismissed
        // afterwards, not left spinning.
        awaitToast("네트워크 서버에서 에러발생.");
        assertFalse(emp.mProgress.isShowing());
        click(emp, R.id.tv_input_joindt);
        pickDate(2020, 3, 2);
        // The save fails as well: the network failure toast is shown and the screen stays open.
        click(emp, R.id.btn_emp_addinfo);
        awaitToast(emp.getString(R.string.common_server_network_failed));
        assertFalse(emp.isFinishing());
    }
}
