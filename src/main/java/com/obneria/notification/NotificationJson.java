/*
 * Keeps the boolean flag and the list, serialized as one JSON string, in SharedPreferences. Every
 * change reads the whole list, edits it in memory and writes it back, so the list holds at most
 * one entry per id. apply writes to disk in the background but updates the in-memory preferences
 * at once, so a read straight after sees the change. JSON errors are logged through Utils.LogError
 * and never thrown to the caller.
 */
package com.obneria.notification;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the scheduled notifications as a JSON array, and the reboot flag, in the app's private
 * preferences, so that both outlive the process and a reboot.
 */
public class NotificationJson {

    private static final String PREFS_NAME = "UnityNotificationPlugin";
    private static final String KEY_REBOOT = "reboot_scheduler";
    private static final String KEY_LIST = "scheduled_list";

    private static SharedPreferences Prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void SetRebootScheduler(Context context, boolean value) {
        Prefs(context).edit().putBoolean(KEY_REBOOT, value).apply();
    }

    public static boolean GetRebootScheduler(Context context) {
        // Defaults to false, so boot rescheduling is off until it is set.
        return Prefs(context).getBoolean(KEY_REBOOT, false);
    }

    public static ArrayList<UnityNotificationInfo> GetScheduledList(Context context) {
        ArrayList<UnityNotificationInfo> list = new ArrayList<>();
        try {
            // "[]" gives an empty list when nothing is saved. If a missing id or when makes
            // getInt/getLong throw, the entries parsed before it are still returned. A missing
            // text field reads as "".
            JSONArray array = new JSONArray(Prefs(context).getString(KEY_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new UnityNotificationInfo(o.getInt("id"), o.optString("title"),
                        o.optString("body"), o.optString("ticker"), o.getLong("when")));
            }
        } catch (JSONException e) {
            Utils.LogError("Scheduled list read failed. " + e.toString());
        }
        return list;
    }

    /**
     * Any existing entry with the same id is replaced, and the new entry goes to the end.
     */
    public static void AddInfo(Context context, UnityNotificationInfo info) {
        ArrayList<UnityNotificationInfo> list = GetScheduledList(context);
        RemoveId(list, info.id);
        list.add(info);
        Save(context, list);
    }

    public static void RemoveInfo(Context context, int id) {
        ArrayList<UnityNotificationInfo> list = GetScheduledList(context);
        RemoveId(list, id);
        Save(context, list);
    }

    private static void RemoveId(ArrayList<UnityNotificationInfo> list, int id) {
        // Walks backwards so that a removal does not shift the next element past the index. This
        // removes every match, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).id == id)
                list.remove(i);
        }
    }

    /**
     * If serializing fails, the method returns before writing, so the stored list keeps its
     * previous value. A null text is left out of its object and reads back as "".
     */
    private static void Save(Context context, ArrayList<UnityNotificationInfo> list) {
        JSONArray array = new JSONArray();
        try {
            for (UnityNotificationInfo info : list) {
                array.put(new JSONObject().put("id", info.id).put("title", info.title)
                        .put("body", info.body).put("ticker", info.ticker).put("when", info.when));
            }
        } catch (JSONException e) {
            Utils.LogError("Scheduled list write failed. " + e.toString());
            return;
        }
        Prefs(context).edit().putString(KEY_LIST, array.toString()).apply();
    }
}
