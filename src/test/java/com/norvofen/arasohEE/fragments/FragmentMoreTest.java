/*
 * Tests the More tab of MainActivity. It covers the profile fields and the banner pager loaded
 * from the backend, the menu rows that each start an activity, and the home-commute row that
 * depends on a period in the cached main data. It also covers a failing banner request and the
 * banner timer thread, kept in the fragment's mThread field, which must end whenever its view goes
 * away.
 */
package com.norvofen.arasohEE.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.customwidget.ViewPagerCustom;
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_more.AnualDdctnActivity;
import com.norvofen.arasohEE.page_more.CmpHolidayListActivity;
import com.norvofen.arasohEE.page_more.HomeCmtAreaActivity;
import com.norvofen.arasohEE.page_more.ModMbrInfoActivity;
import com.norvofen.arasohEE.page_more.SettingActivity;
import com.norvofen.arasohEE.page_more.WorkHistoryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J30: the More tab. */
public class FragmentMoreTest extends AppTestBase {

    /**
     * Clicks a menu row, requires that the click was handled, and returns the class of the
     * activity it started.
     */
    private static String started(View menu) {
        assertTrue(menu.performClick());
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void moreTabShowsProfileBannerAndOpensItsMenu() throws Exception {
        MainActivity main = openMoreTab("more@example.com", "pass1234", "김사원");
        click(main, R.id.rl_more);
        // The current tab fragment sits in the content frame, so its view is taken from there.
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();

        // For this member the name is followed by an empty pair of brackets.
        assertEquals("김사원 ()", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("대리", ((TextView) tab.findViewById(R.id.tv_spot)).getText().toString());
        assertEquals("개발팀", ((TextView) tab.findViewById(R.id.tv_temname)).getText().toString());
        ViewPagerCustom pager = tab.findViewById(R.id.ad_pager);
        // The banners arrive after the view is shown, so the pager is polled until it holds one
        // page.
        waitFor(() -> pager.getAdapter().getCount() == 1);

        assertEquals(ModMbrInfoActivity.class.getName(), started(tab.findViewById(R.id.ll_profimg)));
        assertEquals(WorkHistoryActivity.class.getName(), started(tab.findViewById(R.id.ll_more_work)));
        assertEquals(AnualDdctnActivity.class.getName(), started(tab.findViewById(R.id.ll_more_anual)));
        assertEquals(CmpHolidayListActivity.class.getName(), started(tab.findViewById(R.id.ll_more_holiday)));
        assertEquals(SettingActivity.class.getName(), started(tab.findViewById(R.id.ll_more_setting)));
        // The company allows home commute areas until 2099-12-31.
        assertEquals(HomeCmtAreaActivity.class.getName(), started(tab.findViewById(R.id.ll_more_homecmt)));

        // Once that period is over, the entry only explains why.
        MainData mainData = SharedPrefData.getMainData();
        // A period already over, saved back into SharedPrefData, is enough for the next click to
        // show the dialog instead of starting HomeCmtAreaActivity.
        mainData.setMulticmtarea("2020-01-01");
        SharedPrefData.setMainData(mainData);
        tab.findViewById(R.id.ll_more_homecmt).performClick();
        // Nothing may start; the explanation appears in the dialog's tv_msg.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_homecmtarea_msg),
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void serverErrorShowsTheNetworkFailure() throws Exception {
        MainActivity main = openMoreTab("fail@example.com", "pass1234", "김사원");
        // The main screen is already open, so only the tab's banner request fails.
        backend.setFailing("banner_list.jsp");
        click(main, R.id.rl_more);
        awaitToast(main.getString(R.string.common_server_network_failed));
    }

    /**
     * Page count of the pager in the fragment's current view, which changes when the view is
     * rebuilt.
     */
    private static int banners(Fragment more) {
        return ((ViewPager) more.getView().findViewById(R.id.ad_pager)).getAdapter().getCount();
    }

    @Test
    public void bannerTimerStopsWithItsViewAndANewViewShowsEachBannerOnce() throws Exception {
        MainActivity main = openMoreTab("ad@example.com", "pass1234", "김사원");
        click(main, R.id.rl_more);
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment more = fm.findFragmentById(R.id.content_frame);
        waitFor(() -> banners(more) == 1);
        // The first view's timer thread, captured before the view is torn down.
        Thread timer = ReflectionHelpers.getField(more, "mThread");
        // Two banners from now on. Detaching and attaching destroys the view and builds a new one,
        // which loads the new list.
        backend.setBanners("[{\"img\":\"img_ad_default\",\"link\":\"https://example.com/1\"},"
                + "{\"img\":\"img_ad_default\",\"link\":\"https://example.com/2\"}]", "1900-01-01", "1900-01-01");
        fm.beginTransaction().detach(more).commitNow();
        fm.beginTransaction().attach(more).commitNow();
        // The old thread must end and the new view must settle on exactly 2 pages, so no banner is
        // added twice.
        waitFor(() -> !timer.isAlive() && banners(more) >= 2);
        assertEquals(2, banners(more));

        // Leaving the tab stops the new view's timer as well.
        Thread next = ReflectionHelpers.getField(more, "mThread");
        assertTrue(next.isAlive());
        click(main, R.id.rl_pinpl);
        waitFor(() -> !next.isAlive());
    }
}
