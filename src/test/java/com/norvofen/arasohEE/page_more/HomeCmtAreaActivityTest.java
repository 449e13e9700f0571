/*
 * Tests for the commute-area screen: registering a Wi-Fi area from the connected access point and
 * then deleting it, choosing a GPS area through GPSMapActivity, refusing to save when no method is
 * chosen or location is off, and showing the network-failure toast on server or connectivity
 * errors. The device is faked through Robolectric shadows for location permission, provider state
 * and Wi-Fi connection info. Each registration is then read back from the server through the JSON
 * client, so the assertions check what reached the backend and not only what the screen shows.
 */
package com.norvofen.arasohEE.page_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.HomeCmtArea;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.NetworkClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** J35: register or delete my commute area. */
public class HomeCmtAreaActivityTest extends AppTestBase {

    /** The device: location allowed and on, at the given fix. */
    private static void locationOn(boolean gps) {
        // Both permissions are granted whatever gps is, so a false gps exercises the location-off
        // path rather than a permission refusal.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The location switch and the GPS provider are set together, so a single flag turns the
        // device's location fully on or off.
        shadowOf(lm).setLocationEnabled(gps);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5651);
        fix.setLongitude(126.9895);
        // The simulated fix is what the screen and the map later read, so the map shows these
        // coordinates (checked at 122).
        shadowOf(lm).simulateLocation(fix);
    }

    private static HomeCmtArea registered() throws Exception {
        return new NetworkClient<>().getJsonClient(Interface.MoreService.class, SERVER)
                .getHomeCmtArea(SharedPrefData.getMemberData().getEmpsid()).execute().body();
    }

    /** Taps the confirm button of the area dialog and answers the text it showed. */
    private static String confirmArea() {
        // Takes the most recently shown AlertDialog, so it must be called right after the tap that
        // opened the area dialog; the text is read before the click because confirming may dismiss
        // the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String shown = ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Idling the main looper runs the work posted by the click before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    private static HomeCmtAreaActivity openLoaded() {
        HomeCmtAreaActivity screen = open(HomeCmtAreaActivity.class);
        // The test treats a non-empty save button label as the end of loading; the label says
        // whether an area already exists (save at 86, delete at 104).
        waitFor(() -> text(screen, R.id.btn_save).length() > 0);
        return screen;
    }

    @Test
    public void wifiAreaFromTheAccessPointIsRegisteredThenDeleted() throws Exception {
        locationOn(true);
        WifiInfo ap = ShadowWifiInfo.newInstance();
        shadowOf(ap).setSSID("\"HomeWifi\"");
        shadowOf(ap).setBSSID("00:13:10:85:fe:99");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ap);
        MainActivity main = openMoreTab("home@example.com", "pass1234", "김사원");
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.ll_more_homecmt).performClick();
        HomeCmtAreaActivity screen = follow(HomeCmtAreaActivity.class);
        // The save label means the server had no area for this new member.
        waitFor(() -> screen.getString(R.string.common_dialog_photo_save).equals(text(screen, R.id.btn_save)));

        click(screen, R.id.ib_wifi);
        click(screen, R.id.btn_setwifi);
        // The Wi-Fi button opens the system Wi-Fi settings; returning RESULT_CANCELED, as the back
        // key would, makes the screen read the current connection.
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitFor(() -> "HomeWifi".equals(text(screen, R.id.tv_setwifi)));
        click(screen, R.id.btn_save);
        // The confirm dialog prefixes the method to the name, giving "Wi-Fi : HomeWifi".
        assertEquals("Wi-Fi : HomeWifi", confirmArea());
        waitFor(screen::isFinishing);

        HomeCmtArea area = registered();
        assertEquals(1, area.getCmtarea());
        assertEquals("00:13:10:85:fe:99", area.getWifimac());
        // No IP is set on the WifiInfo above, so this is the address the test environment yields.
        assertEquals("127.0.0.1", area.getWifiip());

        // With an area registered, the reopened screen offers delete and fills in the saved SSID.
        HomeCmtAreaActivity again = openLoaded();
        assertEquals(again.getString(R.string.common_dialog_del), text(again, R.id.btn_save));
        assertEquals("HomeWifi", text(again, R.id.tv_setwifi));
        click(again, R.id.btn_save);
        confirmArea();
        waitFor(again::isFinishing);
        // After the delete confirms and the screen closes, the server reports no area.
        assertEquals(0, registered().getSid());
    }

    @Test
    public void gpsAreaIsChosenOnGpsMapAndRegistered() throws Exception {
        locationOn(true);
        openMoreTab("gps@example.com", "pass1234", "김사원");
        HomeCmtAreaActivity screen = openLoaded();
        click(screen, R.id.ib_gps);
        click(screen, R.id.btn_setgps);   // the current position
        click(screen, R.id.btn_setgps);   // then the map
        // Robolectric records started intents without launching them, so the map is opened by hand
        // with the same request intent and its extras.
        Intent request = nextStarted();
        GPSMapActivity map = open(GPSMapActivity.class, request);
        // The fix 37.5651, 126.9895 is shown with six decimals, as "37.565100, 126.989500".
        assertEquals("37.565100, 126.989500", text(map, R.id.tv_latlon));
        click(map, R.id.btn_confirm);
        // The map answers with result code 200 rather than RESULT_OK, and the same code is handed
        // back to the screen on the next line.
        assertEquals(200, shadowOf(map).getResultCode());
        shadowOf(screen).receiveResult(request, 200, shadowOf(map).getResultIntent());

        click(screen, R.id.btn_save);
        assertTrue(confirmArea().startsWith("GPS : "));
        waitFor(screen::isFinishing);
        HomeCmtArea area = registered();
        assertEquals(2, area.getCmtarea());
        // The server keeps the coordinates without the six-decimal padding the map shows.
        assertEquals("37.5651", area.getLoclat());
        assertEquals("126.9895", area.getLoclong());
        // No geocoder answers here, so the map names the place by its coordinates.
        assertEquals("37.565100, 126.989500", area.getLocaddr());
    }

    @Test
    public void areaNeedsAChosenMethodAndLocationOn() throws Exception {
        // Location is switched off while permissions stay granted.
        locationOn(false);
        openMoreTab("none@example.com", "pass1234", "김사원");
        HomeCmtAreaActivity screen = openLoaded();
        // Saving with neither Wi-Fi nor GPS chosen is refused locally with the select_homecmtarea
        // toast.
        click(screen, R.id.btn_save);
        assertEquals(screen.getString(R.string.select_homecmtarea), lastToast());

        click(screen, R.id.ib_wifi);
        // With location off, choosing Wi-Fi shows a dialog titled used_GPS instead of opening the
        // Wi-Fi panel.
        assertEquals(screen.getString(R.string.used_GPS),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_wifiview).getVisibility());
        // None of the refused steps registered anything on the server.
        assertEquals(0, registered().getSid());
    }

    @Test
    public void serverErrorOrNoNetworkShowsTheNetworkFailure() throws Exception {
        locationOn(true);
        WifiInfo ap = ShadowWifiInfo.newInstance();
        shadowOf(ap).setSSID("\"HomeWifi\"");
        shadowOf(ap).setBSSID("00:13:10:85:fe:99");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ap);
        openMoreTab("fail@example.com", "pass1234", "김사원");
        String failed = RuntimeEnvironment.getApplication().getString(R.string.common_server_network_failed);
        // Only the load endpoint fails here, so the failure toast appears as soon as the screen
        // opens.
        backend.setFailing("u/get_homecmtarea.jsp");
        open(HomeCmtAreaActivity.class);
        awaitToast(failed);

        // From here loading works again and only registration fails, so openLoaded can finish.
        backend.setFailing("u/reg_homecmtarea.jsp");
        HomeCmtAreaActivity screen = openLoaded();
        click(screen, R.id.ib_wifi);
        click(screen, R.id.btn_setwifi);
        // Back from the Wi-Fi settings with no network connected.
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored at 176; a null active network stands
        // for no connection.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        // With no connection, returning from the Wi-Fi settings shows the failure toast straight
        // away.
        assertEquals(failed, lastToast());
        shadowOf(cm).setActiveNetworkInfo(connected);
        click(screen, R.id.btn_setwifi);
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        waitFor(() -> "HomeWifi".equals(text(screen, R.id.tv_setwifi)));
        click(screen, R.id.btn_save);
        confirmArea();
        awaitToast(failed);
        // A failed registration keeps the screen open so the user can try again.
        assertFalse(screen.isFinishing());

        // The no-argument call is followed by a save that succeeds, so it lifts the failure set
        // before.
        backend.setFailing();
        click(screen, R.id.btn_save);
        confirmArea();
        waitFor(screen::isFinishing);
        // Now only delete fails; the area just registered makes the reopened screen offer delete.
        backend.setFailing("u/apply_del_homecmtarea.jsp");
        HomeCmtAreaActivity again = openLoaded();
        click(again, R.id.btn_save);
        confirmArea();
        awaitToast(failed);
        assertFalse(again.isFinishing());
    }
}
