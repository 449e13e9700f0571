package com.norvofen.arasohEE;

import static org.junit.Assert.assertEquals;

import com.norvofen.arasohEE.page_login.SignUpActivity;

import org.junit.Test;

/** J1: start and auto-login. */
public class StartActivityTest extends AppTestBase {

    @Test
    public void freshInstallLandsOnSignUp() {
        open(StartActivity.class);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedLoginOfCompanyMemberLandsOnMain() throws Exception {
        int mbrsid = signUp("kim@example.com", "pass1234", "김사원");
        joinCompany(mbrsid);
        storeLogin("kim@example.com", "pass1234");

        open(StartActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
