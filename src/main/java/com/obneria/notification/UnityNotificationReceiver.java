/*
 * Turns a due alarm's broadcast into a posted notification, rebuilding it from the intent's
 * extras. Any other action posts nothing.
 */
package com.obneria.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UnityNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm set by ScheduleNotification has fallen due: show it, opening the app on tap.
        if (UnityNotificationManager.INTENT_ACTION_NAME.equals(intent.getAction())) {
            // A missing id extra gives 0, and missing texts give null.
            UnityNotificationManager.Notify(context, intent.getIntExtra("id", 0),
                    intent.getStringExtra("title"), intent.getStringExtra("body"),
                    intent.getStringExtra("ticker"), UnityNotification.SelfOpenIntent(context));
        }
    }
}
