/*
 * Tests for the profile edit screen reached from the More tab's profile row. The first test picks
 * a gallery photo that is uploaded at once, edits the fields and saves. It then checks what the
 * backend stored, what SharedPrefData keeps and what the More tab shows once the result comes
 * back. Further tests feed a table of invalid inputs, each refused with its own toast before
 * anything is sent, and make the photo upload and the save fail on the server.
 */
package com.norvofen.arasohEE.page_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.SharedPrefData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** J31: edit my profile. */
public class ModMbrInfoActivityTest extends AppTestBase {

    @Test
    public void editedProfileAndPhotoReachServerAndMoreTab() throws Exception {
        MainActivity main = openMoreTab("mod@example.com", "pass1234", "김사원");
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        tab.findViewById(R.id.ll_profimg).performClick();
        // The request intent is kept so the same one can be answered to MainActivity at 276.
        Intent request = nextStarted();
        ModMbrInfoActivity screen = open(ModMbrInfoActivity.class, request);
        assertEquals("mod@example.com", text(screen, R.id.tv_email));
        assertEquals("김사원", text(screen, R.id.edit_name));
        // A new member's birth date shows as 1900.01.01 until it is edited.
        assertEquals("1900.01.01", text(screen, R.id.tv_birth));

        // The photo picked in the gallery is uploaded at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, R.id.iv_profimg);
        // With the permissions granted, tapping the photo opens a gallery pick with
        // ACTION_GET_CONTENT.
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("face", ".png");
        // A small temporary file is returned as the picked content through a file URI.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is done once the stored profile image path contains "/photos/".
        waitFor(() -> SharedPrefData.getMemberData().getProfimg().contains("/photos/"));

        click(screen, R.id.tv_birth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 4, 3) is May 3rd and shows as "1990.05.03".
        picker.updateDate(1990, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback that writes the chosen date into tv_birth.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990.05.03", text(screen, R.id.tv_birth));
        type(screen, R.id.edit_name, "김수정");
        type(screen, R.id.edit_enname, "Sujeong");
        type(screen, R.id.edit_phonenum, "010-9876-5432");
        click(screen, R.id.ll_gender_female);
        click(screen, R.id.btn_save);
        waitFor(screen::isFinishing);

        JsonObject member = backend.memberByEmail("mod@example.com");
        assertEquals("김수정", member.get("name").getAsString());
        // The screen shows the date with dots, but it is sent with dashes.
        assertEquals("1990-05-03", member.get("birth").getAsString());
        assertEquals("010-9876-5432", member.get("phonenum").getAsString());
        assertEquals(1, member.get("gender").getAsInt());
        // The image path saved locally is the same one the server holds.
        assertEquals(member.get("profimg").getAsString(), SharedPrefData.getMemberData().getProfimg());
        // Stored as the server and the other screens keep it.
        assertEquals("1990-05-03", SharedPrefData.getMemberData().getBirth());

        // The More tab shows the saved name on return.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        // The tab shows the name followed by the English name in parentheses.
        assertEquals("김수정 (Sujeong)", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void invalidFieldsAreRefusedBeforeSending() throws Exception {
        openMoreTab("check@example.com", "pass1234", "김사원");
        ModMbrInfoActivity screen = open(ModMbrInfoActivity.class);
        // Each row is name, phone, business e-mail and the expected toast; only one field is wrong
        // per row, so each toast names exactly the check that failed: empty name, one-character
        // name, name with a symbol, empty phone, non-mobile number, incomplete e-mail.
        String[][] cases = {
                {"", "01012345678", "", screen.getString(R.string.user_name_hint)},
                {"김", "01012345678", "", screen.getString(R.string.nickname_mustbe_morethat2)},
                {"김사원!", "01012345678", "", screen.getString(R.string.nickname_input_error)},
                {"김사원", "", "", screen.getString(R.string.login_input_phone_error1)},
                {"김사원", "02-123-4567", "", screen.getString(R.string.login_input_phone_error2)},
                {"김사원", "01012345678", "kim@", screen.getString(R.string.login_input_email_error2)},
        };
        for (String[] c : cases) {
            type(screen, R.id.edit_name, c[0]);
            type(screen, R.id.edit_phonenum, c[1]);
            type(screen, R.id.edit_bcemail, c[2]);
            click(screen, R.id.btn_save);
            // The toast is checked at once and the screen stays open, so these checks run before
            // any request.
            assertEquals(c[3], lastToast());
            assertFalse(screen.isFinishing());
        }
        // A business e-mail is optional.
        type(screen, R.id.edit_name, "김사원");
        type(screen, R.id.edit_bcemail, "");
        type(screen, R.id.edit_phonenum, "01012345678");
        click(screen, R.id.btn_save);
        waitFor(screen::isFinishing);
        // An empty business e-mail is saved as an empty string rather than refused.
        assertTrue(backend.memberByEmail("check@example.com").get("bcemail").getAsString().isEmpty());
    }

    @Test
    public void serverErrorShowsTheFailure() throws Exception {
        openMoreTab("fail@example.com", "pass1234", "김사원");
        ModMbrInfoActivity screen = open(ModMbrInfoActivity.class);
        // Both endpoints fail, so the photo upload and the later save each hit an error.
        backend.setFailing("upload_mbrphoto.jsp", "mod_mbr_info.jsp");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, R.id.iv_profimg);
        pickPicture(screen, new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // A failed upload shows its own message rather than common_server_network_failed.
        awaitToast("네트워크 서버에서 에러발생.");
        // The progress dialog is closed again after the failed upload.
        assertFalse(screen.mProgress.isShowing());

        click(screen, R.id.btn_save);
        awaitToast(screen.getString(R.string.common_server_network_failed));
        // A failed save keeps the screen open.
        assertFalse(screen.isFinishing());
    }
}
