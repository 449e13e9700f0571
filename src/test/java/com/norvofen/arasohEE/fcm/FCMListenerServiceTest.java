/*
 * Tests the push service directly by building FCMListenerService and calling onMessageReceived or
 * onNewToken on it. The push helper builds a RemoteMessage from a data bundle holding type, atype,
 * a fixed title and text. appProcess sets the importance the device reports for the app's process,
 * and the tests show that this importance chooses between a notification and a toast.
 */
package com.norvofen.arasohEE.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.SharedPrefData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** J21: push messages and the registration token. */
public class FCMListenerServiceTest extends AppTestBase {

    private static RemoteMessage push(String type, String atype, String text) {
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("atype", atype);
        data.putString("title", "아라소");
        data.putString("text", text);
        return new RemoteMessage(data);
    }

    /** The app's own process as the device reports it, with this importance. */
    private static void appProcess(int importance) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
        // The entry carries the package name so that it stands for this app's own process.
        app.processName = context.getPackageName();
        app.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(app));
    }

    @Test
    public void pushInTheBackgroundNotifiesAndItsTapOpensTheStart() throws Exception {
        joinCompany(signUp("kim@example.com", "pass1234", "김사원"));
        storeLogin("kim@example.com", "pass1234");
        Context context = RuntimeEnvironment.getApplication();
        // Cached importance puts the app in the background, where the push must become a
        // notification.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        Robolectric.buildService(FCMListenerService.class).create().get().onMessageReceived(push("20", null, "연차가 승인되었습니다."));
        // The notification is read under id 1. Its tap intent opens StartActivity with atype "0",
        // even though the push carried a null atype.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("연차가 승인되었습니다.", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("0", tap.getStringExtra("atype"));

        // With the app in the foreground the text shows as a toast instead.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // A default notification sound with registered media info is set up so that sound playback
        // on the foreground path can run under the MediaPlayer shadow.
        Uri sound = Uri.parse("content://media/internal/audio/media/1");
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, sound);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        Robolectric.buildService(FCMListenerService.class).create().get().onMessageReceived(push("40", null, "새 문서가 도착했습니다."));
        waitFor(() -> "새 문서가 도착했습니다.".equals(lastToast()));
    }

    @Test
    public void tokenIsStoredInAProcessStartedOnlyForThePush() {
        // Clearing SharedPrefData's static instance and context imitates a process started only
        // for the push, with no activity run yet. The token must still be saved and readable as
        // "fcmid".
        ReflectionHelpers.setStaticField(SharedPrefData.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPrefData.class, "mContext", null);
        Robolectric.buildService(FCMListenerService.class).create().get().onNewToken("token-2");
        assertEquals("token-2", SharedPrefData.getString("fcmid"));
    }
}
