/*
 * Tests for the push-settings screen reached through Settings. Tapping one switch must change only
 * that flag on the server, and a reopened screen shows the saved state. The switches are read
 * through the resource id their drawable was created from, and the server's flags through the JSON
 * client. Failing load and save endpoints each show the network-failure toast.
 */
package com.norvofen.arasohEE.page_more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MbrPush;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.NetworkClient;

import org.junit.Test;

/** J33: push settings. */
public class SetPushActivityTest extends AppTestBase {

    /**
     * Reads the push flags the server holds, keyed by the member's mbrsid rather than the empsid
     * used elsewhere.
     */
    private static MbrPush serverFlags() throws Exception {
        return new NetworkClient<>().getJsonClient(Interface.MoreService.class, SERVER)
                .getMbrPushUser(SharedPrefData.getMemberData().getMbrsid()).execute().body();
    }

    private static int shown(SetPushActivity screen, int id) {
        Drawable drawable = ((ImageView) screen.findViewById(id)).getDrawable();
        // Returns the drawable resource the ImageView shows, or 0 when it has none, so it can be
        // compared with R.drawable ids.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void switchesAreSavedAndShownAgain() throws Exception {
        MainActivity main = openMoreTab("push@example.com", "pass1234", "김사원");
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.ll_more_setting).performClick();
        click(follow(SettingActivity.class), R.id.rl_setpush);
        SetPushActivity screen = follow(SetPushActivity.class);
        // A new member's cmpuser switch loads as on.
        waitFor(() -> shown(screen, R.id.iv_cmpuser) == R.drawable.ee_btn_on);

        click(screen, R.id.iv_cmpuser);
        // Polls the server until cmpuser reads 0; the checked exception is wrapped because the
        // lambda cannot throw it.
        waitFor(() -> {
            try {
                return serverFlags().getCmpuser() == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        MbrPush flags = serverFlags();
        // The other two flags stay at 1, so the tap changed only its own switch.
        assertEquals(1, flags.getApruser());
        assertEquals(1, flags.getAnluser());

        SetPushActivity again = open(SetPushActivity.class);
        // The reopened screen shows the saved off state as btn_off while the untouched switch
        // stays on.
        waitFor(() -> shown(again, R.id.iv_cmpuser) == R.drawable.btn_off);
        assertEquals(R.drawable.ee_btn_on, shown(again, R.id.iv_apruser));
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        openMoreTab("push2@example.com", "pass1234", "김사원");
        // Both the load and the save fail, so opening the screen and tapping a switch each show
        // the toast.
        backend.setFailing("u/get_mbrpush_user.jsp", "u/set_mbrpush_user.jsp");
        SetPushActivity screen = open(SetPushActivity.class);
        awaitToast(screen.getString(R.string.common_server_network_failed));
        click(screen, R.id.iv_cmpuser);
        awaitToast(screen.getString(R.string.common_server_network_failed));
    }
}
