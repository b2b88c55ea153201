/*
 * Schedules, cancels and posts notifications. ScheduleNotification registers an alarm broadcast to
 * UnityNotificationReceiver that carries the id and texts, and records the entry through
 * NotificationJson. CancelNotification undoes both steps, and Notify builds and posts the
 * notification, then drops the entry. The notification id is used as the PendingIntent request
 * code, so each id holds at most one alarm.
 */
package com.obneria.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

public class UnityNotificationManager {

    /**
     * Scheduling and cancelling both use this action, and a cancel only matches an alarm when the
     * action is the same.
     */
    public final static String INTENT_ACTION_NAME = "android_notification_intent_action";



    public static void ScheduleNotification(Context context, int id,
                                            String title, String body, String ticker, long time){
        if (context == null){
            Utils.LogError("Context Null Exception");
            return;
        }

        Intent notificationIntent = new Intent(context, UnityNotificationReceiver.class);
        notificationIntent.setAction(INTENT_ACTION_NAME);
        notificationIntent.putExtra("id", id);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("body", body);
        notificationIntent.putExtra("ticker", ticker);
        // The id is the request code and FLAG_UPDATE_CURRENT replaces the extras, so scheduling id
        // 5 twice leaves one alarm with the second call's texts and time.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // WakeUp가 없는 상태의 스케줄러는 기기가 수면 모드에 들어가있으면 맞춰서 오지 않는다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC, time, sender);
        } else {
            am.set(AlarmManager.RTC, time, sender);
        }

        NotificationJson.AddInfo(context, new UnityNotificationInfo(id, title, body, ticker, time));

    }

    public static void CancelNotification(Context context, int id){
        try {
            // Extras are left out because they do not count when intents are matched. The same
            // component, action and request code find the PendingIntent made in
            // ScheduleNotification.
            Intent notificationIntent = new Intent(context, UnityNotificationReceiver.class);
            notificationIntent.setAction(INTENT_ACTION_NAME);
            PendingIntent sender = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
            NotificationJson.RemoveInfo(context, id);
        }
        catch (Exception e){
            Utils.LogError("AlarmManager unschedule failed. " + e.toString());
        }
    }

    public static void CancelAllNotification(Context context) {
        // Each entry is cancelled through CancelNotification, which also calls
        // NotificationJson.RemoveInfo for it. A null list cancels nothing.
        ArrayList<UnityNotificationInfo> scheduledList = NotificationJson.GetScheduledList(context);
        if (scheduledList != null) {
            for (UnityNotificationInfo info : scheduledList){
                CancelNotification(context, info.id);
            }
        }
    }

    public static void Notify(Context context, int id, String title, String body, String ticker, PendingIntent sender) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the notification is built and posted,
        // and it is released at the end.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UnityNotificationWakeLock");
        wl.acquire();

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = CreateNotification(context, title, body, ticker, sender);

        if (notification != null && notificationManager != null) {
            notificationManager.notify(id, notification);
        }

        // The entry is removed whether or not a notification was posted.
        NotificationJson.RemoveInfo(context, id);

        wl.release();
    }

    private static Notification CreateNotification(Context context,
                                                   String title, String body, String ticker,
                                                   PendingIntent sender) {
        if (context == null){
            Utils.LogError("Context Null Exception");
            return null;
        }

        Resources res = context.getResources();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setTicker(ticker);
        // The small icon is looked up at runtime by the drawable name app_icon in the app's own
        // package.
        builder.setSmallIcon(res.getIdentifier("app_icon", "drawable", context.getPackageName()));
        builder.setAutoCancel(true);
        // Vibration pattern: wait 500 ms, then vibrate for 1000 ms.
        builder.setVibrate(new long[]{500, 1000});

        if (sender != null) {
            builder.setContentIntent(sender);
        }

        return builder.build();
    }

}
