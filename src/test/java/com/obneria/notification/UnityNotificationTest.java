/*
 * Drives the public UnityNotification entry points through Robolectric shadows. Each test checks
 * one or more of three stores: scheduled alarms, posted notifications or toasts, and the saved
 * JSON list. setUp reassigns UnityPlayer.currentActivity before each test, so the null that one
 * test sets does not leak into later ones. Broadcasts and toasts run only when the main looper is
 * idled, so tests call idle before checking them.
 */
package com.obneria.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationTest {

    private Activity game;
    private Context context;
    private AlarmManager am;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        game = UnityHostExample.startGame();
        context = game.getApplicationContext();
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(am).getScheduledAlarms();
    }

    private List<UnityNotificationInfo> saved() {
        return NotificationJson.GetScheduledList(context);
    }

    /**
     * Asserts the fixed texts "Title", "Body" and "Ticker", so every test using it must post with
     * exactly those strings.
     */
    private Notification posted(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals("Title", shadowOf(n).getContentTitle().toString());
        assertEquals("Body", shadowOf(n).getContentText().toString());
        assertEquals("Ticker", n.tickerText.toString());
        return n;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showToastShowsItsText() {
        UnityNotification.ShowToast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notifyPostsNotificationThatOpensTheLaunchActivity() {
        UnityNotification.Notify(7, "Title", "Body", "Ticker");
        Notification n = posted(7);
        // getIdentifier returns 0 when no drawable named app_icon exists. Checking for non-zero
        // stops the next assertion from passing on 0 equals 0.
        assertNotEquals(0, n.icon);
        assertEquals(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()), n.icon);
        // Auto-cancel means a tap both opens the app and dismisses the notification.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The tap intent must resolve to the launcher component registered in startGame.
        assertEquals(game.getComponentName(), shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void withoutCurrentActivityEveryEntryPointDoesNothing() {
        UnityPlayer.currentActivity = null;
        UnityNotification.SetRebootScheduler(true);
        UnityNotification.ScheduleNotification(1, "T", "B", "K", 1000);
        UnityNotification.Notify(2, "T", "B", "K");
        UnityNotification.ShowToast("hello");
        UnityNotification.CancelNotification(1);
        UnityNotification.CancelAllNotification();
        idle();
        assertTrue(alarms().isEmpty());
        assertEquals(0, shadowOf(nm).size());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(saved().isEmpty());
        // The flag must stay at its false default, proving SetRebootScheduler was skipped too.
        assertFalse(NotificationJson.GetRebootScheduler(context));
    }

    @Test
    public void scheduleSetsOneExactAlarmAndEntryPerId() {
        UnityNotification.ScheduleNotification(1, "Old", "B", "K", 5000);
        // Reusing id 1 must replace both the alarm and the saved entry: one RTC alarm at 6000 with
        // the exact window, and the title "New".
        UnityNotification.ScheduleNotification(1, "New", "B", "K", 6000);
        assertEquals(1, alarms().size());
        assertEquals(AlarmManager.RTC, alarms().get(0).getType());
        assertEquals(6000, alarms().get(0).getTriggerAtMs());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarms().get(0).getWindowLengthMs());
        assertEquals(1, saved().size());
        assertEquals("New", saved().get(0).title);
    }

    @Test
    public void cancelRemovesOnlyThatIdAndCancelAllRemovesEvery() {
        UnityNotification.ScheduleNotification(1, "One", "B", "K", 5000);
        UnityNotification.ScheduleNotification(2, "Two", "B", "K", 6000);
        UnityNotification.CancelNotification(1);
        // Only id 2's alarm, at 6000, may remain after id 1 is cancelled.
        assertEquals(6000, alarms().get(0).getTriggerAtMs());
        assertEquals(1, alarms().size());
        assertEquals(2, saved().get(0).id);
        assertEquals(1, saved().size());
        UnityNotification.CancelAllNotification();
        assertTrue(alarms().isEmpty());
        assertTrue(saved().isEmpty());
    }

    private void reboot() {
        // Alarms are lost on reboot; the saved list stays.
        for (ScheduledAlarm alarm : alarms())
            am.cancel(alarm.operation);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling lets the boot broadcast be handled before the test checks the alarms.
        idle();
    }

    @Test
    public void bootSchedulesSavedEntriesAgainOnlyWhenFlagIsSet() {
        UnityNotification.ScheduleNotification(1, "One", "B", "K", 5000);
        UnityNotification.SetRebootScheduler(true);
        reboot();
        assertEquals(5000, alarms().get(0).getTriggerAtMs());
        // With the flag off, a reboot is expected to schedule nothing and also to clear the saved
        // list.
        UnityNotification.SetRebootScheduler(false);
        reboot();
        assertTrue(alarms().isEmpty());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void firedAlarmPostsNotificationAndDropsEntry() throws Exception {
        UnityNotification.ScheduleNotification(3, "Title", "Body", "Ticker", 5000);
        // Fires the alarm by sending its PendingIntent rather than advancing the clock. Idling
        // then lets the receiver post notification 3, and the saved entry is expected to be gone.
        alarms().get(0).operation.send();
        idle();
        posted(3);
        assertTrue(saved().isEmpty());
    }

    @Test
    public void receiverIgnoresOtherActions() {
        // setClass addresses the receiver directly, so it receives "other" without any filter, and
        // it must still post nothing.
        context.sendBroadcast(new Intent("other").setClass(context, UnityNotificationReceiver.class));
        idle();
        assertEquals(0, shadowOf(nm).size());
    }
}
