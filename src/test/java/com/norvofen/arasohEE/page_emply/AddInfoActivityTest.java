/*
 * Exercises the profile completion screen for a member who has signed up but has no company yet.
 * Each test signs up a member, stores the member data returned by the login check so the screen
 * can read it, and opens AddInfoActivity. The photo path runs through a choice dialog, a
 * permission request answered by hand, and a picked picture that is uploaded to the backend. The
 * saved fields are then read back from the backend's member record, and a separate test checks
 * that a permission answer still opens the gallery after the screen has been recreated.
 */
package com.norvofen.arasohEE.page_emply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.SharedPrefData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** J12: complete my profile. */
public class AddInfoActivityTest extends AppTestBase {

    /**
     * Holds the three permissions granted in the recreate test, where the answer has to name them
     * explicitly because the request came from an earlier instance of the screen.
     */
    private static final String[] PHOTO = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Stores the logged-in member before opening, because the screen fills its name and e-mail
     * fields from that stored data.
     */
    private AddInfoActivity addInfo() throws Exception {
        signUp("kim@example.com", "pass1234", "김사원");
        SharedPrefData.setMemberData(checkMbr("kim@example.com", "pass1234"));
        return open(AddInfoActivity.class);
    }

    /** The user allows (or refuses) the photo permissions that the app asked for. */
    private static void answerPermissions(AddInfoActivity addInfo, boolean allow) {
        // A permission request shows up as a started activity with the request-permissions action,
        // which also confirms that the screen asked for permissions instead of opening the
        // gallery.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(addInfo).getLastRequestedPermission();
        // One result per requested permission, all set to the same answer, so the array always
        // matches the request.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // On a yes the permissions are also granted app-wide, so any later permission check made
        // by the screen agrees with the answer it receives.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The answer is delivered by calling the callback directly with the request's own code,
        // which is how the screen tells this request apart from others.
        addInfo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void profileWithPhotoIsSavedThenJoinCompany() throws Exception {
        AddInfoActivity addInfo = addInfo();
        assertEquals("김사원", text(addInfo, R.id.tv_name));
        assertEquals("kim@example.com", text(addInfo, R.id.tv_email));

        click(addInfo, R.id.iv_profimg);
        // Choosing the option in the photo dialog is what triggers the permission request answered
        // next.
        awaitDialog().findViewById(R.id.ll_done).performClick();
        answerPermissions(addInfo, true);
        byte[] photo = "a profile photo".getBytes("UTF-8");
        pickPicture(addInfo, photo);
        // The upload runs asynchronously, and the stored image path only contains "/photos/" once
        // the server has accepted the picture.
        waitFor(() -> SharedPrefData.getMemberData().getProfimg().contains("/photos/"));
        // The bytes served at the stored path must be the picked bytes, and the backend record
        // must hold the same path.
        assertArrayEquals(photo, fetch(SharedPrefData.getMemberData().getProfimg()));
        assertEquals(SharedPrefData.getMemberData().getProfimg(), backend.memberByEmail("kim@example.com").get("profimg").getAsString());

        click(addInfo, R.id.tv_birth);
        // The field shows the month as given, zero-padded, so pickDate takes a 1-based month.
        pickDate(1990, 5, 5);
        assertEquals("1990-05-05", text(addInfo, R.id.tv_birth));
        click(addInfo, R.id.ll_gender_female);
        click(addInfo, R.id.ll_lunar);
        type(addInfo, R.id.edit_enname, "Kim");
        type(addInfo, R.id.edit_bcemail, "kim@norvofen.com");
        type(addInfo, R.id.edit_empnum, "E-001");
        click(addInfo, R.id.btn_addinfo);
        // Saving moves on to the join company screen, and the backend record already holds every
        // field when that screen starts.
        assertEquals(JoinCmpnyActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject member = backend.memberByEmail("kim@example.com");
        assertEquals("1990-05-05", member.get("birth").getAsString());
        // Choosing female and the lunar calendar are both stored as 1 by the backend.
        assertEquals(1, member.get("gender").getAsInt());
        assertEquals(1, member.get("lunar").getAsInt());
        assertEquals("Kim", member.get("enname").getAsString());
        assertEquals("kim@norvofen.com", member.get("bcemail").getAsString());
        assertEquals("E-001", member.get("empnum").getAsString());
    }

    @Test
    public void birthAndBusinessEmailAreCheckedAndRefusedPermissionsAreSaid() throws Exception {
        AddInfoActivity addInfo = addInfo();
        // With nothing filled in, the missing birth date is reported first.
        click(addInfo, R.id.btn_addinfo);
        assertEquals(addInfo.getString(R.string.birth_hint), lastToast());
        click(addInfo, R.id.tv_birth);
        pickDate(1990, 5, 5);
        type(addInfo, R.id.edit_bcemail, "kim@");
        click(addInfo, R.id.btn_addinfo);
        // A business e-mail with nothing after the "@" is refused with the format error even
        // though the birth date is now set.
        assertEquals(addInfo.getString(R.string.login_input_email_error2), lastToast());

        click(addInfo, R.id.iv_profimg);
        AlertDialog dialog = awaitDialog();
        dialog.findViewById(R.id.ll_done).performClick();
        answerPermissions(addInfo, false);
        // A denial only shows a toast, and no gallery or camera activity is started.
        assertEquals(addInfo.getString(R.string.cannot_get_auth), lastToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void permissionsAllowedWhileTheScreenIsMadeAgainOpenTheGallery() throws Exception {
        signUp("kim@example.com", "pass1234", "김사원");
        SharedPrefData.setMemberData(checkMbr("kim@example.com", "pass1234"));
        // A controller is built here instead of using open so the same screen can be recreated
        // while the permission request is pending.
        ActivityController<AddInfoActivity> screen = Robolectric.buildActivity(AddInfoActivity.class).setup();
        click(screen.get(), R.id.iv_profimg);
        awaitDialog().findViewById(R.id.ll_done).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        // Recreating destroys the instance that asked and builds a new one, which must still
        // handle the answer.
        screen.recreate();  // e.g. rotated while the system asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO);
        // A fresh int array is all zeros, and zero is PERMISSION_GRANTED, so this answers yes to
        // every permission.
        screen.get().onRequestPermissionsResult(request.requestCode, PHOTO, new int[PHOTO.length]);  // all granted
        // The new instance continues the photo flow and opens the gallery with a get-content
        // intent.
        assertEquals(Intent.ACTION_GET_CONTENT, nextStarted().getAction());
    }
}
