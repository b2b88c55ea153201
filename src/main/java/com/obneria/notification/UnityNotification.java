/*
 * Static entry points for Unity scripts: each returns early when there is no current activity,
 * then passes the application context on to UnityNotificationManager, NotificationJson or Utils.
 * Notify alone attaches a pending intent that reopens the app's launch activity when the
 * notification is tapped.
 */
package com.obneria.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class UnityNotification {

    /**
     * Sets the flag that UnityNotificationBootReceiver checks after boot to decide whether stored
     * schedules are registered again or all cancelled.
     */
    public static void SetRebootScheduler(boolean value) {
        if (UnityPlayer.currentActivity == null)
            return;

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        NotificationJson.SetRebootScheduler(context, value);
    }

    public static void ScheduleNotification(int id, String title, String body, String ticker, long when) {
        if (UnityPlayer.currentActivity == null)
            return;

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        UnityNotificationManager.ScheduleNotification(context, id, title, body, ticker, when);
    }

    public static void CancelNotification(int id){
        if (UnityPlayer.currentActivity == null)
            return;

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        UnityNotificationManager.CancelNotification(context, id);
    }

    public static void CancelAllNotification(){
        if (UnityPlayer.currentActivity == null)
            return;

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        UnityNotificationManager.CancelAllNotification(context);
    }

    public static void Notify(int id, String title, String body, String ticker) {
        if (UnityPlayer.currentActivity == null)
            return;

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        UnityNotificationManager.Notify(context, id, title, body, ticker, SelfOpenIntent(context));
    }

    public static void ShowToast(String text) {
        if (UnityPlayer.currentActivity == null)
            return;

        Utils.showToast(text);
    }

    /**
     * The tap intent is built from the package's launch intent. The request code is the current
     * time cast to int, which keeps only the low 32 bits, so 1,700,000,000,000 ms becomes
     * -807,049,216. Flags are 0.
     */
    static PendingIntent SelfOpenIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        int RequestID = (int) System.currentTimeMillis();
        return PendingIntent.getActivity(context, RequestID, intent, 0);
    }
}
