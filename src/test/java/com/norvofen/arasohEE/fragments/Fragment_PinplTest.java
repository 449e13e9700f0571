/*
 * Drives the Home tab of MainActivity, opened fresh through StartActivity each time, against the
 * test backend: the member card and the screens it opens, clocking in and out, the commute-area
 * check for Wi-Fi, GPS and beacon areas, and the banners. Each test calls member() first, which
 * creates the company member, replaces the areas when asked, sets the leave data and stores the
 * login that every later home() relies on. Device state is shaped through Robolectric shadows
 * (Wi-Fi connection, permissions, network capabilities, location provider, Bluetooth), and the
 * fragment's location callback and the beacon library's range notifier are called directly to feed
 * fixes. The default time zone that one test shifts is put back by restoreZone after each test.
 */
package com.norvofen.arasohEE.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.page_anual.AnualAprListActivity;
import com.norvofen.arasohEE.page_more.WorkHistoryActivity;
import com.norvofen.arasohEE.page_pinpl.NoticeActivity;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.NetworkClient;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

/** J16 home card, J17 commute-area check, J18 clock in and out, J19 banners. */
public class Fragment_PinplTest extends AppTestBase {

    private static final String EMAIL = "kim@example.com";
    /**
     * BSSID of the office access point in the backend's default areas; tests connect to it to be
     * inside the Wi-Fi area.
     */
    private static final String OFFICE_BSSID = "00:13:10:85:fe:01";
    /**
     * Beacon UUID given to the beacon area; a ranged beacon matches the area only when its first
     * identifier equals this.
     */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    private final Context context = RuntimeEnvironment.getApplication();
    private Interface.MainService work;
    /**
     * Captured when the test instance is built, before any test shifts the default, so restoreZone
     * can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Set by member(); the server's id for the member, used in every service call.
     */
    private int empsid;

    /** A company member with a stored login; areasJson (if given) replaces the company's areas. */
    private void member(String areasJson) throws Exception {
        // The empsid comes from a fresh checkMbr login rather than from the sign-up, so it is the
        // id the server answers for this login.
        joinCompany(signUp(EMAIL, "pass1234", "김사원"));
        empsid = checkMbr(EMAIL, "pass1234").getEmpsid();
        if (areasJson != null) {
            // Asserted so a rejected area list fails here instead of showing up later as a wrong
            // area icon.
            assertTrue(backend.setAreas(EMAIL, areasJson));
        }
        work = new NetworkClient<>().getJsonClient(Interface.MainService.class, SERVER);
        // Hire date three months back and 240 minutes in the last argument; these feed the home
        // card's leave balance (1440 + 240 - 240 minutes in the first test).
        work.setEmpAddInfo(empsid, "", Encoder.urlEncode(LocalDate.now().minusMonths(3).toString()), 0, 240).execute();
        // Stored last so the StartActivity opened by home() logs in automatically as this member.
        storeLogin(EMAIL, "pass1234");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static MainActivity home() {
        // No extras on the intent, so StartActivity goes straight to MainActivity on its Home tab.
        return openMain(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
    }

    private void wifi(String bssid) {
        // A shadow-built WifiInfo carrying only the BSSID; the area check compares this address
        // with the area's wifimac.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private void grantLocation() {
        // Both permissions are granted on the application; without them Home first shows the
        // permission dialog instead of checking the area.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static int icon(Activity activity) {
        ImageView view = activity.findViewById(R.id.iv_cmtarea1);
        // Answers the drawable resource the area icon was built from, or 0 while no icon is set,
        // so tests can compare it with R.drawable ids.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Taps the go/leave switch and answers the dialog's title (not-in-area dialog only) and message. */
    private static String tapSwitch(Activity activity) {
        click(activity, R.id.ll_switch_track);
        // The switch opens a dialog in every case: the confirm dialog in an area, or the
        // not-in-area dialog with a title.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.tv_title);
        // Example: inside the area this gives just the message; outside it gives
        // "areaName|message", e.g. the area name, a bar and the formatted not-in-area text.
        return (title == null ? "" : title.getText() + "|") + ((TextView) dialog.findViewById(R.id.tv_msg)).getText();
    }

    private static void confirm(MainActivity main, int expected) {
        assertEquals(main.getString(expected), tapSwitch(main));
        // Pressing done sends the clock-in or clock-out request that the dialog asked about.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
    }

    @Test
    public void homeCardShowsTheMemberAndOpensItsScreens() throws Exception {
        member(null);
        // A second call replaces the position with the URL-encoded spot shown in tv_spot; the
        // other arguments stay as member() set them.
        work.setEmpAddInfo(empsid, Encoder.urlEncode("대리"), Encoder.urlEncode(LocalDate.now().minusMonths(3).toString()), 0, 240).execute();
        Interface.AnualAprService leave = new NetworkClient<>().getJsonClient(Interface.AnualAprService.class, SERVER);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // A request from 09:00 to 13:00 tomorrow, i.e. 240 minutes, which is the "used" part of
        // the balance checked below.
        leave.regAunalApr(empsid, 1, tomorrow, "09:00", "13:00", 1, "병원", "", "", 0).execute();
        // The newest request in the list is the one just made; its status is set to 2 through the
        // backend before Home opens.
        backend.setAprStatus("anual", leave.getAnualAprList(empsid, "", 0, 30).execute().body().getAnualaprlist().get(0).getSid(), 2);

        MainActivity main = home();
        assertEquals("김사원", text(main, R.id.tv_name));
        assertEquals("대리", text(main, R.id.tv_spot));
        assertEquals("개발팀", text(main, R.id.tv_temname));
        // The date prefix turns yyyy-MM-dd into yyyy.MM.dd; only what precedes the opening bracket
        // is checked.
        assertTrue(text(main, R.id.tv_today).startsWith(LocalDate.now().toString().replace('-', '.') + " ("));
        assertEquals(main.getString(R.string.main_work_week), text(main, R.id.tv_work));
        assertEquals("0h 0m", text(main, R.id.tv_worksum));
        assertTrue(text(main, R.id.tv_ampm).matches("AM|PM") && text(main, R.id.tv_time).matches("\\d\\d:\\d\\d"));
        // 3 months' leave (1440 min) + 240 added - 240 used.
        waitFor(() -> text(main, R.id.tv_anual).equals("3d 0h 0m"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_approval_anual).getVisibility());
        // substring(5) drops the year and its dash, so MM-dd becomes MM.dd as the card shows it.
        assertEquals(tomorrow.substring(5).replace('-', '.'), text(main, R.id.tv_aprdt));
        assertEquals("오전반차", text(main, R.id.tv_aprtype));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_msgcnt).getVisibility());
        // One message is counted on the card, from the approval set above.
        assertEquals("1", text(main, R.id.tv_msgcnt));

        click(main, R.id.tv_worksum);
        assertEquals(WorkHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.tv_anual);
        assertEquals(AnualAprListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.tv_aprdt);
        assertEquals(AnualAprListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.rl_msg);
        assertEquals(NoticeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void clockInAndOutAtTheOfficeWifi() throws Exception {
        // An afternoon here whatever the hour: the start time shows in 12-hour form beside PM.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(14 - LocalTime.now(ZoneOffset.UTC).getHour())));
        member(null);
        wifi(OFFICE_BSSID);
        grantLocation();
        MainActivity main = home();
        // The icon turns on only after the Wi-Fi area check has matched the office BSSID, hence
        // the wait.
        waitFor(() -> icon(main) == R.drawable.main_wifi_on);
        assertEquals(main.getString(R.string.go_work), text(main, R.id.tv_go_leave));

        confirm(main, R.string.go_work_msg);
        waitFor(() -> text(main, R.id.tv_go_leave).equals(main.getString(R.string.leave_work)));
        // Read from the server after the app's clock-in, so the restored start time below is
        // compared with what the server stored.
        String startdt = work.getWorkStatus(empsid).execute().body().getStartdt();
        assertTrue(work.getWorkStatus(empsid).execute().body().getResult() > 0);

        // A new start restores the open commute from the server.
        MainActivity again = home();
        waitFor(() -> text(again, R.id.tv_go_leave).equals(again.getString(R.string.leave_work)));
        // With the zone shifted to mid-afternoon, the stored hour (characters 11 to 13 of startdt)
        // is past noon; e.g. 14 becomes "02", and the minutes follow with " ~".
        assertEquals(String.format("%02d", Integer.parseInt(startdt.substring(11, 13)) - 12) + startdt.substring(13, 16) + " ~",
                text(again, R.id.tv_start_time));
        assertEquals("PM", text(again, R.id.tv_start_ampm));
        waitFor(() -> icon(again) == R.drawable.main_wifi_on);
        confirm(again, R.string.leave_work_msg);
        waitFor(() -> text(again, R.id.tv_go_leave).equals(again.getString(R.string.go_work)));
        assertEquals(0, work.getWorkStatus(empsid).execute().body().getResult());
    }

    @Test
    public void serverRefusesADoubleClockInOrOut() throws Exception {
        member(null);
        wifi(OFFICE_BSSID);
        grantLocation();
        String area = Encoder.urlEncode("본사 Wi-Fi");
        MainActivity main = home();
        waitFor(() -> icon(main) == R.drawable.main_wifi_on);
        // Clocked in elsewhere meanwhile: go_work2 answers -2.
        int cmtsid = work.goWork(empsid, area).execute().body().getResult();
        confirm(main, R.string.go_work_msg);
        waitFor(() -> main.getString(R.string.already_gowork).equals(lastToast()));
        // After the refused clock-in the switch stays on go_work, because the app did not record a
        // commute.
        assertEquals(main.getString(R.string.go_work), text(main, R.id.tv_go_leave));

        MainActivity again = home();
        // A new start restores the commute opened above, so the switch offers leaving again.
        waitFor(() -> text(again, R.id.tv_go_leave).equals(again.getString(R.string.leave_work)) && icon(again) == R.drawable.main_wifi_on);
        // Clocked out elsewhere meanwhile: leave_work2 answers 0.
        work.leaveWork(cmtsid, empsid, area).execute();
        confirm(again, R.string.leave_work_msg);
        waitFor(() -> again.getString(R.string.already_leavework).equals(lastToast()));
    }

    @Test
    public void wifiAreaByBssidThenByPublicIp() throws Exception {
        // One Wi-Fi area whose name shows as the dialog title and whose wifinm fills the
        // not-in-area message.
        member("[{\"cmtarea\":1,\"name\":\"2층\",\"wifinm\":\"Office\",\"wifimac\":\"" + OFFICE_BSSID + "\",\"wifiip\":\"10.1.2.3\"}]");
        grantLocation();
        wifi("00:13:10:85:fe:02");
        MainActivity other = home();
        assertEquals("2층|" + String.format(other.getString(R.string.cmtarea_wifi_not), "Office"), tapSwitch(other));

        wifi(OFFICE_BSSID);
        MainActivity office = home();
        assertEquals(R.drawable.main_wifi_on, icon(office));
        assertEquals(office.getString(R.string.go_work_msg), tapSwitch(office));

        // Another access point on the office's public network (same first three octets).
        backend.setAreas(EMAIL, "[{\"cmtarea\":1,\"name\":\"2층\",\"wifinm\":\"Office\",\"wifimac\":\"" + OFFICE_BSSID + "\",\"wifiip\":\"127.0.0.9\"}]");
        // The BSSID still differs; only the new wifiip lets this Home tab find the area, so the
        // match is by IP here.
        wifi("00:13:10:85:fe:02");
        MainActivity sameNet = home();
        waitFor(() -> icon(sameNet) == R.drawable.main_wifi_on);
        assertEquals(sameNet.getString(R.string.go_work_msg), tapSwitch(sameNet));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // Marks the active network as cellular; the area check then shows the mobile-network toast
        // and the Wi-Fi icon stays off.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cellular);
        MainActivity mobile = home();
        assertEquals(mobile.getString(R.string.moblie_network), lastToast());
        assertEquals(R.drawable.main_wifi_off, icon(mobile));
    }

    @Test
    public void gpsAreaByDistanceAndBeaconAreaByUuid() throws Exception {
        // Two areas: a GPS area with a 300 m scope around its point, and a beacon area identified
        // by UUID.
        member("[{\"cmtarea\":2,\"name\":\"본사 GPS\",\"loclat\":\"37.5666\",\"loclong\":\"126.9784\",\"locscope\":300},"
                + "{\"cmtarea\":3,\"name\":\"3층 비콘\",\"beacon\":\"" + UUID + "\"}]");
        grantLocation();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Bluetooth enabled and LE reported as a feature, so the fragment can start beacon ranging
        // for the beacon area.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity main = home();
        // Before any fix the GPS icon is off.
        assertEquals(R.drawable.main_gps_off, icon(main));
        // Read from the fragment by reflection so the test can feed location results without a
        // real location provider.
        LocationCallback gps = ReflectionHelpers.getField(main.mFragment, "mLocCallback");
        // 0.01 degrees of latitude north of the area point, about 1111 m away, well past the 300 m
        // scope; that distance fills the not-in-area message.
        gps.onLocationResult(LocationResult.create(List.of(fix(37.5766, 126.9784))));
        assertEquals("본사 GPS|" + String.format(main.getString(R.string.cmtarea_gps_not), "1111"), tapSwitch(main));
        // About 44 m north and 35 m west of the point, roughly 57 m in all, inside the 300 m
        // scope, so the icon turns on.
        gps.onLocationResult(LocationResult.create(List.of(fix(37.5670, 126.9780))));
        assertEquals(R.drawable.main_gps_on, icon(main));
        assertEquals(main.getString(R.string.go_work_msg), tapSwitch(main));

        // With the GPS provider off the check asks to turn it on in the system settings.
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity gpsOff = home();
        // A fresh Home tab sees the provider off and shows the settings dialog before anything
        // else.
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gpsOff.getString(R.string.gps_setting_title), shadowOf(settings).getTitle().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        // Turned back on so the later Home tabs in this test are not stopped by the settings
        // dialog.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Beacon only: Bluetooth LE is on, and the beacon library ranges.
        backend.setAreas(EMAIL, "[{\"cmtarea\":3,\"name\":\"3층 비콘\",\"beacon\":\"" + UUID + "\"}]");
        BeaconManager beacons = BeaconManager.getInstanceForApplication(context);
        // BeaconManager is one instance per application, so notifiers from earlier Home tabs are
        // removed first; the count of one below then belongs to the new tab.
        beacons.removeAllRangeNotifiers();
        MainActivity office = home();
        assertEquals(1, beacons.getRangingNotifiers().size());
        RangeNotifier notifier = beacons.getRangingNotifiers().iterator().next();
        // A region with no identifiers, matching any beacon.
        Region all = new Region("myMonitoringUniqueId", null, null, null);
        // A beacon with a different UUID: ranged, but not the area's, so the area stays unmatched.
        notifier.didRangeBeaconsInRegion(List.of(beacon("e2c56db5-dffb-48d2-b060-d0f5a71096e0", "00:11:22:33:44:01")), all);
        assertEquals("3층 비콘|" + office.getString(R.string.cmtarea_beacon_not), tapSwitch(office));
        notifier.didRangeBeaconsInRegion(List.of(beacon(UUID, "00:11:22:33:44:02")), all);
        // The icon change can follow the range callback later, hence the wait rather than an
        // immediate check.
        waitFor(() -> icon(office) == R.drawable.main_beacon_on);
        assertEquals(office.getString(R.string.go_work_msg), tapSwitch(office));
    }

    private static Location fix(double lat, double lon) {
        // Only latitude and longitude are set; the area check uses no other field of the fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    private static Beacon beacon(String uuid, String mac) {
        // Identifiers 2 and 3, power and RSSI are fixed values; only id1 (the UUID) decides the
        // area match.
        return new Beacon.Builder().setId1(uuid).setId2("1").setId3("2").setBluetoothAddress(mac)
                .setTxPower(-59).setRssi(-60).build();
    }

    @Test
    public void locationPermissionAnswerReachesTheAreaCheck() throws Exception {
        member(null);
        wifi(OFFICE_BSSID);
        MainActivity main = home();
        // Location is not granted in this test, so the first dialog is the permission explainer
        // with its location row shown.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_permission_location).getVisibility());
        ask.findViewById(R.id.ll_done).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The request code is read back so the results below reach the same handler the app
        // registered.
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // Both permissions denied: the app toasts that it cannot get the permission and leaves the
        // Wi-Fi icon off.
        main.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.cannot_get_auth), lastToast());
        assertEquals(R.drawable.main_wifi_off, icon(main));

        // Granted on the application before answering, so the permission check inside the handler
        // also passes.
        grantLocation();
        main.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(R.drawable.main_wifi_on, icon(main));
        assertEquals(main.getString(R.string.go_work_msg), tapSwitch(main));
    }

    @Test
    public void bannersOnHomeAndMoreFollowTheirOwnHideDates() throws Exception {
        member(null);
        MainActivity main = home();
        // The backend's default banner list has one banner, so the pager holds one page once the
        // list has loaded.
        waitFor(() -> ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.ad_pager)).getChildCount() == 1);
        View banner = ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.ad_pager)).getChildAt(0);
        assertTrue(banner.findViewById(R.id.ll_banner).performClick());
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Tapping the banner opens its link as a view intent.
        assertEquals("https://example.com/", link.getDataString());

        // No banner: the tile opens the Kakao channel chat, or an e-mail when that is not there.
        backend.setBanners("[]", "1900-01-01", "2099-12-31");
        MainActivity none = home();
        waitFor(() -> none.findViewById(R.id.ll_nobanner).getVisibility() == View.VISIBLE);
        click(none, R.id.ll_nobanner);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The no-banner tile falls back to an e-mail send wrapped in a chooser in this
        // environment.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The More tab's banner follows hidebnm, not the home banner's hidebn.
        click(none, R.id.rl_more);
        assertEquals(View.GONE, none.findViewById(R.id.ll_banner).getVisibility());

        // One banner, with the home hide date far in the future and the More hide date long past,
        // so home hides it while More shows it.
        backend.setBanners("[{\"img\":\"img_ad_default\",\"link\":\"https://example.com/\"}]", "2099-12-31", "1900-01-01");
        MainActivity hidden = home();
        assertEquals(View.GONE, hidden.findViewById(R.id.ll_banner).getVisibility());
        click(hidden, R.id.rl_more);
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.ll_banner).getVisibility());
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        member(null);
        wifi(OFFICE_BSSID);
        grantLocation();
        // Clocked in through the service first, so Home opens in its leave-work state.
        work.goWork(empsid, Encoder.urlEncode("본사 Wi-Fi")).execute();
        MainActivity main = home();
        waitFor(() -> text(main, R.id.tv_go_leave).equals(main.getString(R.string.leave_work)) && icon(main) == R.drawable.main_wifi_on);
        String failed = main.getString(R.string.common_server_network_failed);
        // Only the clock-out page fails; everything else still answers.
        backend.setFailing("u/leave_work2.jsp");
        confirm(main, R.string.leave_work_msg);
        awaitToast(failed);

        // A new Home tab: main data, remaining leave, work status and banners each fail, then clocking in.
        Thread bannerTimer = ReflectionHelpers.getField(main.mFragment, "mThread");
        // Five pages fail: four of them load the Home tab, the last is the clock-in sent later.
        backend.setFailing("u/get_main2.jsp", "u/get_remainmin.jsp", "u/get_workstatus.jsp", "banner_list.jsp", "u/go_work2.jsp");
        click(main, R.id.rl_pinpl);
        waitFor(() -> !bannerTimer.isAlive());  // the old tab's banner timer stops with its view
        // One failure toast for each of the four loading pages; the area icon does not need them,
        // so it still turns on.
        waitFor(() -> ShadowToast.shownToastCount() == 4 && icon(main) == R.drawable.main_wifi_on);
        assertEquals(failed, lastToast());
        // Cleared so awaitToast below waits for the clock-in failure and not one of the four load
        // failures.
        ShadowToast.reset();
        confirm(main, R.string.go_work_msg);
        awaitToast(failed);
        // The refused clock-in leaves the switch offering go_work.
        assertEquals(main.getString(R.string.go_work), text(main, R.id.tv_go_leave));
    }
}
