package com.norvofen.arasohEE;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.SHA1Password;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs each test against a fresh backend replacement on loopback, as the app's host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String SERVER = "https://app-server.example/android/";
    protected static final String JOIN_CODE = "NV2024AB";

    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start(0);
        System.setProperty("arasohEE.server", backend.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        SharedPrefData.createSharedPrefData(context);
        // The device is online on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /** Signs a member up by e-mail through the app's own service and answers the member's id. */
    protected static int signUp(String email, String password, String name) throws IOException {
        Interface.RegMbrService reg = new NetworkClient<>().getJsonClient(Interface.RegMbrService.class, SERVER);
        reg.regMbr(0, Encoder.base64Encode(email), SHA1Password.SHA1PasswordEncoding(password),
                Encoder.base64Encode(Encoder.urlEncode(name)), "01012345678", "", "35", "1.0.0").execute();
        return checkMbr(email, password).getMbrsid();
    }

    protected static MemberData checkMbr(String email, String password) throws IOException {
        Interface.CheckMbrService check = new NetworkClient<>().getJsonClient(Interface.CheckMbrService.class, SERVER);
        return check.checkMbr(0, Encoder.base64Encode(email), SHA1Password.SHA1PasswordEncoding(password),
                "35", "1.0.0", "").execute().body();
    }

    /** Joins the member to the company of the replacement's data file by its join code. */
    protected static void joinCompany(int mbrsid) throws IOException {
        new NetworkClient<>().getJsonClient(Interface.JoinCmplyService.class, SERVER)
                .joinCmply(mbrsid, JOIN_CODE).execute();
    }

    /** Stores an e-mail login as the app does after a successful login. */
    protected static void storeLogin(String email, String password) {
        SharedPrefData.setInt("autologin", 1);
        SharedPrefData.setLoginData(1, email, password);
    }

    /** Opens the app as a member with a stored login does and answers MainActivity once its first tab shows. */
    protected static MainActivity openMain(Intent start) {
        open(StartActivity.class, start);
        MainActivity main = follow(MainActivity.class);
        waitFor(() -> main.mFragment != null && main.mFragment.isResumed());
        return main;
    }

    @After
    public void stopBackend() {
        System.clearProperty("arasohEE.server");
        backend.stop();
    }

    /** Lets the main looper and its clock run until the condition holds (network answers arrive). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start the given screen, checks it is that one, and opens it. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = nextStarted();
        assertNotNull(intent.getComponent());
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
