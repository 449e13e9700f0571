/*
 * Exercises the role choice screen shown to a logged-in member who has no company yet. Each test
 * stores a login and lets StartActivity route to SelectActivity. Choosing a role reveals the
 * select button, and the button then opens profile completion or joining a company for an
 * employee, depending on whether the profile is complete, or the store page of the manager app for
 * a manager. A settings entry on the same screen is also checked.
 */
package com.norvofen.arasohEE.page_emply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.page_more.SettingActivity;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.NetworkClient;

import org.junit.Test;

/** J11: a member without a company chooses employee or manager. */
public class SelectActivityTest extends AppTestBase {

    /**
     * Both tests reach the screen through StartActivity with a stored login, and the member must
     * already be signed up before this helper runs.
     */
    private static SelectActivity select() {
        storeLogin("kim@example.com", "pass1234");
        open(StartActivity.class);
        return follow(SelectActivity.class);
    }

    @Test
    public void employeeWithoutProfileGoesOnToCompleteIt() throws Exception {
        signUp("kim@example.com", "pass1234", "김사원");
        SelectActivity select = select();
        assertEquals(select.getString(R.string.welcome_name, "김사원"), text(select, R.id.tv_name));
        // The select button stays hidden until a role is chosen.
        assertEquals(View.GONE, select.findViewById(R.id.btn_select).getVisibility());

        click(select, R.id.ll_emply);
        assertEquals(View.VISIBLE, select.findViewById(R.id.btn_select).getVisibility());
        click(select, R.id.btn_select);
        assertEquals(AddInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Going on to profile completion also closes the role choice screen.
        assertTrue(select.isFinishing());
    }

    @Test
    public void managerSettingsAndEmployeeWithProfile() throws Exception {
        int mbrsid = signUp("kim@example.com", "pass1234", "김사원");
        // The profile is completed straight on the server with a base64-encoded birth date, so the
        // employee path skips profile completion.
        new NetworkClient<>().getJsonClient(Interface.ModMbrService.class, SERVER).setMbrAddInfo(mbrsid,
                Encoder.base64Encode("1990-05-05"), 0, 0, "", "", "").execute();
        SelectActivity select = select();

        click(select, R.id.ll_more_setting);
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Manager: the manager app is not installed, so its store page opens.
        click(select, R.id.ll_cmpny);
        // With the manager role chosen, the button opens the manager app's store page as a view
        // intent.
        click(select, R.id.btn_select);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.norvofen.arashoER", store.getDataString());

        // Employee whose profile is complete: straight on to joining a company.
        click(select, R.id.ll_emply);
        click(select, R.id.btn_select);
        // The same screen can still switch to the employee role, and with a complete profile that
        // goes straight to joining a company.
        assertEquals(JoinCmpnyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
