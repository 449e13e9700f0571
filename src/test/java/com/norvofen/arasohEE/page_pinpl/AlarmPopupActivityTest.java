/*
 * Tests for the reminder popup opened with a type extra: type 1 shows the clock-in text, and its
 * done button starts StartActivity and finishes the popup; type 2 shows the clock-out text, and
 * its cancel button only closes the popup. Buttons are pressed with real touch events sent through
 * the window instead of performClick, so the views' own touch handling takes part.
 */
package com.norvofen.arasohEE.page_pinpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUiAutomation;

/** J22: the clock-in/out reminder popup. */
public class AlarmPopupActivityTest extends AppTestBase {

    /**
     * Passes the reminder type as the "type" extra, 1 for clock-in and 2 for clock-out in the test
     * below.
     */
    private static AlarmPopupActivity popup(int type) {
        return open(AlarmPopupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmPopupActivity.class).putExtra("type", type));
    }

    /** A finger tap on the view, delivered through its window as on a device. */
    private static void tap(View view) {
        // The view's position on screen plus half its size gives the center point that is touched.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at the same point form one tap, and the looper is
        // idled so the click it causes runs before returning.
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderRestartsTheAppOrCloses() {
        AlarmPopupActivity work = popup(1);
        assertEquals(work.getString(R.string.alarm_content_work), text(work, R.id.tv_content));
        tap(work.findViewById(R.id.btn_done));
        // The done button restarts the app at StartActivity and closes the popup.
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(work.isFinishing());

        AlarmPopupActivity leave = popup(2);
        assertEquals(leave.getString(R.string.alarm_content_leave), text(leave, R.id.tv_content));
        // Cancel closes the popup without starting anything else.
        tap(leave.findViewById(R.id.btn_cancel));
        assertTrue(leave.isFinishing());
    }
}
