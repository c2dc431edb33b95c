package com.lanlerel.platformlib.android.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanlerel.platformlib.android.jni.Native;
import com.lanlerel.platformlib.android.utils.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persisted cache of push messages, kept as a JSON list in the preferences named after the app
 * label that the rest of the push code uses. Each entry holds id, text, payload and a synced flag.
 * Messages are reported to native code once per activity: ResetNotifyCount starts over.
 */
public class GcmCache {

    private static final String KEY = "push_messages";

    private static JSONArray m_Messages;
    private static int m_NotifyCount = 0;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(AppInfo.GetSimpleName(context), Context.MODE_PRIVATE);
    }

    private static void store(Context context, JSONArray messages) {
        m_Messages = messages;
        getPreferences(context).edit().putString(KEY, messages.toString()).commit();
    }

    public static synchronized void AddMessage(Context context, String id, String text, String payload) {
        ReadMessages(context);
        try {
            JSONObject message = new JSONObject();
            message.put("id", id);
            message.put("text", text);
            message.put("payload", payload);
            message.put("synced", false);
            m_Messages.put(message);
        } catch (JSONException e) {
            return;
        }
        store(context, m_Messages);
    }

    /**
     * The id is removed from the cache; a message before the reported count lowers that count.
     */
    public static synchronized void ClaimMessage(Context context, String id) {
        ReadMessages(context);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < m_Messages.length(); i++) {
            JSONObject message = m_Messages.optJSONObject(i);
            if (id != null && id.equals(message.optString("id"))) {
                if (i < m_NotifyCount) {
                    m_NotifyCount--;
                }
            } else {
                kept.put(message);
            }
        }
        store(context, kept);
    }

    /**
     * Empties the cache and takes the app's notifications off the status bar.
     */
    public static synchronized void clearAllNotifications(Context context) {
        m_NotifyCount = 0;
        store(context, new JSONArray());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Reports each message not yet reported and not synced, in the order they were cached.
     */
    public static synchronized void NotifyNative(Context context) {
        if (m_Messages == null) {
            ReadMessages(context);
        }
        for (int i = m_NotifyCount; i < m_Messages.length(); i++) {
            JSONObject message = m_Messages.optJSONObject(i);
            if (!message.optBoolean("synced")) {
                Native.notificationCallback(false, message.optString("id"), message.optString("text"),
                        message.optString("payload"), false);
            }
        }
        m_NotifyCount = m_Messages.length();
    }

    public static synchronized void ReadMessages(Context context) {
        try {
            m_Messages = new JSONArray(getPreferences(context).getString(KEY, "[]"));
        } catch (JSONException e) {
            m_Messages = new JSONArray();
        }
    }

    /**
     * A new activity reports the whole cache again.
     */
    public static synchronized void ResetNotifyCount() {
        m_NotifyCount = 0;
        m_Messages = null;
    }

    /**
     * The messages with this id stay cached but are never reported again.
     */
    public static synchronized void setNotificationSynced(Context context, String key) {
        ReadMessages(context);
        for (int i = 0; i < m_Messages.length(); i++) {
            JSONObject message = m_Messages.optJSONObject(i);
            if (key != null && key.equals(message.optString("id"))) {
                try {
                    message.put("synced", true);
                } catch (JSONException e) {
                }
            }
        }
        store(context, m_Messages);
    }
}
