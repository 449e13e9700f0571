package com.norvofen.arasohEE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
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
        resetSharedPrefData();
        SharedPrefData.createSharedPrefData(context);
        // The device is online on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /** A fresh install per test: the app's prefs singleton would keep the previous test's preferences. */
    private static void resetSharedPrefData() {
        try {
            Field instance = SharedPrefData.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** A logged-in employee of the data file's company who joined three years ago (16 days of leave). */
    protected static int employee(String email, String name) throws IOException {
        joinCompany(signUp(email, "pass1234", name));
        int empsid = checkMbr(email, "pass1234").getEmpsid();
        new NetworkClient<>().getJsonClient(Interface.MainService.class, SERVER)
                .setEmpAddInfo(empsid, "", LocalDate.now().minusYears(3).toString(), 0, 0).execute();
        storeLogin(email, "pass1234");
        return empsid;
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    protected static void returnResult(Activity caller, Intent started, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A company member with a join date starts the app from a push for the More tab (type 22); answers MainActivity showing it. */
    protected static MainActivity openMoreTab(String email, String password, String name) throws IOException {
        joinCompany(signUp(email, password, name));
        new NetworkClient<>().getJsonClient(Interface.MainService.class, SERVER).setEmpAddInfo(
                checkMbr(email, password).getEmpsid(), Encoder.urlEncode("대리"), "2020-03-02", 0, 0).execute();
        storeLogin(email, password);
        open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("type", "22"));
        MainActivity main = follow(MainActivity.class);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        return main;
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

    /** Answers the app's request for a picture as the system picker would: a file holding these bytes. */
    protected static void pickPicture(Activity activity, byte[] bytes) throws IOException {
        Intent request = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        File file = File.createTempFile("picked", ".png");
        Files.write(file.toPath(), bytes);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date of the date picker dialog that the app shows, and confirms it. */
    protected static void pickDate(int year, int month, int day) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        assertTrue(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the backend serves at this URL (e.g. an uploaded photo). */
    protected static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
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

    /** Waits until the latest toast shows this text, then forgets the toasts shown so far. */
    protected static void awaitToast(String text) {
        waitFor(() -> text.equals(lastToast()));
        ShadowToast.reset();
    }

    /** Waits until the app shows an alert dialog and returns it. */
    protected static AlertDialog awaitDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of a dialog (e.g. AlertDialog.BUTTON_POSITIVE). */
    protected static void press(AlertDialog dialog, int button) {
        assertTrue(dialog.getButton(button).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
