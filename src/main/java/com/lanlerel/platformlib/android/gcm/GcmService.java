package com.lanlerel.platformlib.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.adm.AdmInterface;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.jni.Native;

/**
 * GCM push service. It keeps the same preferences as AdmService (named after the application:
 * registration id, enabled flag and app version) without a messaging client, so its token is the
 * stored registration id.
 */
public class GcmService extends PlatformLibService implements AdmInterface {

    private String m_SenderId;
    private String m_RegId = "";
    private String m_AppName;
    private boolean m_NotificationsEnabled = true;

    private String m_MessageId;
    private String m_MessageText;
    private String m_MessagePayload;

    public GcmService(String senderId) {
        m_SenderId = senderId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGcmPreferences(Context context) {
        if (m_AppName == null) {
            m_AppName = Java.application_getSimpleName();
        }

        return activity.getSharedPreferences(m_AppName, Context.MODE_PRIVATE);
    }

    private void getValues() {
        final SharedPreferences prefs = getGcmPreferences(activity);
        m_RegId = prefs.getString("registration_id", "");

        m_NotificationsEnabled = prefs.getBoolean("push_enabled", true);

        // After an app update the stored registration id is dropped.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        if (registeredVersion != getAppVersion(activity)) {
            m_RegId = "";
        }
    }

    private void storeValues() {
        final int appVersion = getAppVersion(activity);

        SharedPreferences prefs = getGcmPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", m_RegId);
        editor.putBoolean("push_enabled", m_NotificationsEnabled);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    @Override
    public void checkPushPayload() {
        if(m_MessagePayload != null && !m_MessagePayload.isEmpty()) {
            Native.notificationCallback(false, m_MessageId, m_MessageText, m_MessagePayload, false);
        }

        GcmCache.ReadMessages(activity);
        GcmCache.NotifyNative(activity);
    }

    @Override
    public void claimNotification(String id) {
        GcmCache.ClaimMessage(activity, id);
    }

    @Override
    public String getServiceType() {
        return "GCM";
    }

    @Override
    public String getToken() {
        return m_RegId;
    }

    @Override
    public boolean isPushNotificationsEnabled() {
        return m_NotificationsEnabled;
    }

    /**
     * The preferences are read here, before onStart, because local notifications check the enabled
     * flag as soon as native code runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getValues();
    }

    @Override
    public void setPushNotificationsEnabled(boolean value) {
        m_NotificationsEnabled = value;
        storeValues();

        if (!m_NotificationsEnabled) {
            activity.getNotifications().cancelNotification(-1);
        }
    }

    /**
     * Only keeps the payload: NotificationsService calls this from its onCreate, which may run
     * before this service's onCreate.
     */
    @Override
    public void setPushPayload(String id, String text, String payload) {
        m_MessageId = id;
        m_MessageText = text;
        m_MessagePayload = payload;
    }
}
