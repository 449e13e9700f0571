package com.norvofen.arasohEE.page_pinpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J22: the clock-in/out reminder popup. */
public class AlarmPopupActivityTest extends AppTestBase {

    private static AlarmPopupActivity popup(int type) {
        return open(AlarmPopupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmPopupActivity.class).putExtra("type", type));
    }

    @Test
    public void reminderRestartsTheAppOrCloses() {
        AlarmPopupActivity work = popup(1);
        assertEquals(work.getString(R.string.alarm_content_work), text(work, R.id.tv_content));
        click(work, R.id.btn_done);
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(work.isFinishing());

        AlarmPopupActivity leave = popup(2);
        assertEquals(leave.getString(R.string.alarm_content_leave), text(leave, R.id.tv_content));
        click(leave, R.id.btn_cancel);
        assertTrue(leave.isFinishing());
    }
}
