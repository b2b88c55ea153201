/*
 * After boot, re-registers every entry returned by NotificationJson.GetScheduledList when the flag
 * set through UnityNotification.SetRebootScheduler is on, and cancels them all when it is off.
 */
package com.obneria.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class UnityNotificationBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // register again alarm manager schedule
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Re-scheduling calls NotificationJson.AddInfo again for each entry. An entry whose
            // time has already passed reaches AlarmManager with a past trigger time, and
            // AlarmManager delivers it right away.
            if (NotificationJson.GetRebootScheduler(context)) {
                ArrayList<UnityNotificationInfo> scheduledList = NotificationJson.GetScheduledList(context);
                if (scheduledList != null && scheduledList.size() > 0) {
                    for (UnityNotificationInfo info : scheduledList) {
                        UnityNotificationManager.ScheduleNotification(
                                context, info.id, info.title, info.body, info.ticker, info.when);
                    }
                }
            } else {
                UnityNotificationManager.CancelAllNotification(context);
            }
        }
    }
}
