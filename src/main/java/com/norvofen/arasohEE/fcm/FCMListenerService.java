/*
 * Handles Firebase push messages and token refreshes. onNewToken stores the new registration token
 * in shared preferences under "fcmid". onMessageReceived copies the payload's type, atype, title
 * and text into fields and briefly wakes the screen. It then checks whether the app's own process
 * is in the foreground: if so it plays the notification sound and shows the text as a toast, and
 * if not it posts a custom-layout notification that opens StartActivity when tapped. The builder
 * methods read those fields, so they must run after the payload is copied.
 */
package com.norvofen.arasohEE.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Logs;

import java.util.List;

public class FCMListenerService extends FirebaseMessagingService {

    /**
     * Values from the latest message, with defaults filled in. They are shared with the
     * notification builders and overwritten by each new message.
     */
    String mType;
    String mAType;
    String mTitle;
    String mMessage;

    int nType = 0;

    RemoteMessage mRemoteMessage;
    private int nBadgeCnt = 0;

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Logs.Debug("Refreshed GCMID ================================> " + token);
        // Sets up the preference helper with this service's context before its static setter is
        // used.
        SharedPrefData.createSharedPrefData(this);
        SharedPrefData.setString("fcmid", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        mRemoteMessage = remoteMessage;
        Logs.Debug("Message data payload: " + remoteMessage.getData());

        // A missing type becomes "0" without parsing. A present value is parsed, and a non-numeric
        // one throws NumberFormatException before anything is shown.
        mType = remoteMessage.getData().get("type");
        if (mType == null) mType = "0";
        else nType = Integer.parseInt(mType);

        mAType = remoteMessage.getData().get("atype");
        if(mAType == null) mAType = "0";

        // The defaults mean the notification and toast never get a null title or text.
        mTitle = remoteMessage.getData().get("title");
        if (mTitle == null) mTitle = getResources().getString(R.string.app_name);

        mMessage = remoteMessage.getData().get("text");
        if (mMessage == null) mMessage = "";

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The 5000 ms timeout releases the lock, which is why no explicit release follows.
        if (null != pm)
            pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "pinpl").acquire(5000);

        //현재 최상위에서 구동중인 프로세스를 가져와서 해당되는 프로세스를 검색한다.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
        boolean bRunning = false;

        // Every process is checked. bRunning turns true only if a process with the app's own name
        // has foreground importance, so a background-only app counts as not running.
        for (ActivityManager.RunningAppProcessInfo app : apps) {
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && app.processName.equals("com.norvofen.arasohEE")) {
                bRunning = true;
            }
        }

        // This sound plays only in the foreground case; in the background case the notification's
        // DEFAULT_ALL supplies the sound.
        Uri defaultSoundUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), defaultSoundUri);

        if (bRunning) {
            Logs.Debug("어플활성상태 Push Messge Received");
            ringtone.play();
            showToast();
        } else {
            Logs.Debug("어플비활성상태 Push Messge Received");
            showCustomLayoutNotification();
        }
    }

    /**
     * The fixed id 1 makes each new message replace the previous notification rather than add
     * another.
     */
    private void showCustomLayoutNotification() {
        Notification.Builder builder = createNotification();
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.custom_notification);

        rv.setImageViewResource(R.id.img, R.mipmap.ic_launcher);
        rv.setTextViewText(R.id.title, mTitle);
        rv.setTextViewText(R.id.message, mMessage);
        builder.setContent(rv);

        builder.setContentIntent(createPendingIntent());

        // Get an instance of the NotificationManager service
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification and issues it with notification manager.
        notifManager.notify(1, builder.build());
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and overwrites its extras
     * with the latest message's values. From API 31 an explicit mutability flag is required, hence
     * FLAG_IMMUTABLE there.
     */
    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(this, StartActivity.class);

        intent.putExtra("type", mType);
        intent.putExtra("atype", mAType);
        intent.putExtra("text", mMessage);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(StartActivity.class);

        stackBuilder.addNextIntent(intent);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns an unposted builder that cancels itself on tap and uses all default sound, vibration
     * and lights. Category, high priority and public lock-screen visibility need API 21. The
     * channel id is set only from API 26, where posting requires one.
     */
    private Notification.Builder createNotification() {

        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon_noti)
                .setLargeIcon(bitmapIcon)
                .setContentTitle(mTitle)
                .setContentText(mMessage)
                .setSmallIcon(R.drawable.icon_noti)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_MESSAGE)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("pinpl_noti_id");
        }

        return builder;

    }

    /**
     * Posts to the current activity's UI thread because onMessageReceived runs off the main
     * thread. Nothing is shown when no activity is recorded.
     */
    public void showToast() {
        if (BaseActivity.currentActivity != null) {
            BaseActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppHelper.showToast(BaseActivity.currentActivity, mMessage);
                }
            });
        }
    }

    /**
     * Reads the stored count, adds one, broadcasts it with this package and launcher class, and
     * saves it back: a stored 3 is sent and stored as 4.
     */
    private void setBadge() {
        SharedPrefData.createSharedPrefData(this);

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        nBadgeCnt = SharedPrefData.getInt("badgecnt", 0);
        nBadgeCnt++;
        Logs.Debug("FcmSetBadge_Count: " + nBadgeCnt);
        intent.putExtra("badge_count", nBadgeCnt);
        intent.putExtra("badge_count_package_name", getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherClassName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);

        //badge count 값 저장
        SharedPrefData.setInt("badgecnt", nBadgeCnt);
    }

    /**
     * Returns the first launcher activity declared by this package, or an empty string when none
     * resolves.
     */
    private String getLauncherClassName() {

        PackageManager pm = getApplicationContext().getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setPackage(getApplicationContext().getPackageName());

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);

        if (resolveInfoList != null && resolveInfoList.size() > 0)
            return resolveInfoList.get(0).activityInfo.name;

        return "";
    }
}
