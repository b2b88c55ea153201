// Example: plays Unity's part (the game's C# calls) and Android's (alarm, boot) under Robolectric,
// then prints what Android holds. Run with: mvn -q test -Dtest=UnityHostExample
package com.obneria.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric so the Android calls below act on JVM shadows. That also lets this JUnit
 * method run as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Set in run and read by print, so print works only after run has fetched both services.
     */
    private AlarmManager am;
    private NotificationManager nm;

    /** Starts the game's activity, the package's launch activity, and makes it Unity's current one. */
    static Activity startGame() throws Exception {
        // setupActivity creates a plain Activity and drives it through its lifecycle to resumed.
        Activity game = Robolectric.setupActivity(Activity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the component with a MAIN/LAUNCHER filter lets the package manager resolve a
        // launch intent for the package. UnityNotificationTest checks that the notification's tap
        // intent names this component.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(game.getComponentName());
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(game.getComponentName(), launcher);
        // The UnityNotification entry points read this field. UnityNotificationTest expects every
        // one of them to do nothing when it is null.
        UnityPlayer.currentActivity = game;
        return game;
    }

    @Test
    public void run() throws Exception {
        Context context = startGame().getApplicationContext();
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Wall-clock base: the alarms print one minute (60000 ms) and one day (86400000 ms) after
        // this.
        long now = System.currentTimeMillis();
        UnityNotification.ShowToast("Saved!");
        UnityNotification.Notify(1, "Welcome", "Thanks for playing", "Welcome");
        UnityNotification.ScheduleNotification(2, "Energy full", "Come back and play", "Energy", now + 60000);
        UnityNotification.ScheduleNotification(3, "Daily reward", "Your reward is waiting", "Reward", now + 86400000);
        // With the flag on, the boot broadcast at the reboot step schedules the saved entries
        // again.
        UnityNotification.SetRebootScheduler(true);
        print("After the game's calls");
        UnityNotification.CancelNotification(3);
        print("After CancelNotification(3)");

        // After id 3 is cancelled, the earliest remaining alarm is id 2's. Sending its
        // PendingIntent delivers the alarm broadcast without waiting a minute.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        print("After the alarm of id 2 fires");

        UnityNotification.ScheduleNotification(3, "Daily reward", "Your reward is waiting", "Reward", now + 86400000);
        // A real reboot drops all alarms but keeps preferences, so every alarm is cancelled before
        // the boot broadcast.
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
            am.cancel(alarm.operation);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        print("After ScheduleNotification(3) and a reboot");
        UnityNotification.CancelAllNotification();
        print("After CancelAllNotification()");
    }

    private void print(String step) {
        // Broadcasts and toasts are queued on the main looper. Without idling, the boot broadcast
        // and the toast would not yet have been handled when printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + step);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
            System.out.println("alarm at " + new java.util.Date(alarm.getTriggerAtMs()));
        for (Notification n : shadowOf(nm).getAllNotifications())
            System.out.println("notification: " + shadowOf(n).getContentTitle() + " - " + shadowOf(n).getContentText());
        // Stays "Saved!" at every step because ShowToast is called only once.
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
