/*
 * Logging and toast helpers that share one tag. Debug output depends on DEBUG_MODE, which is set
 * to true, while errors are always logged.
 */
package com.obneria.notification;

import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class Utils {

    private static String LogTag = "UnityNotificationPlugin";
    private static boolean DEBUG_MODE = true;

    public static void Log(String message) {
        if (DEBUG_MODE) {
            Log.d(LogTag, message);
        }
    }

    public static void LogError(String message) {
        Log.e(LogTag, message);
    }

    public static void showToast(final String text) {
        // The toast is posted to the UI thread. currentActivity is not checked here, so callers
        // such as UnityNotification.ShowToast check it first.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
