/*
 * Holds the app's Amazon Device Messaging state: the registration id, whether push notifications
 * are enabled, and a pending notification payload. If the ADM library class can be loaded, onStart
 * reads saved values from shared preferences and starts registration when needed, leaving
 * AdmReceiver to finish it. setPushNotificationsEnabled saves the flag through storeValues and
 * cancels notifications when the flag turns off. checkPushPayload hands the payload from
 * setPushPayload to native, then has GcmCache read and pass on cached messages.
 */
package com.lanlerel.platformlib.android.adm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.device.messaging.ADM;
import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.gcm.GcmCache;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.jni.Native;

public class AdmService extends PlatformLibService implements AdmInterface {

    // Written by GcmService's registration thread, read on the main thread.
    protected volatile String m_RegId;
    private String m_AppName;
    private boolean m_NotificationsEnabled;

    private String m_MessageId;
    private String m_MessageText;
    private String m_MessagePayload;

    /**
     * Returns the installed versionCode; failing to find the app's own package becomes a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getPushPreferences(Context context) {
        if (m_AppName == null) {
            m_AppName = Java.application_getSimpleName();
        }

        return activity.getSharedPreferences(m_AppName, Context.MODE_PRIVATE);
    }

    /**
     * Push stays enabled unless it was saved as off. A missing appVersion reads as
     * Integer.MIN_VALUE, which differs from any positive versionCode. Example: a saved version of
     * 5 and a current version of 6 clear m_RegId to the empty string.
     */
    protected void getValues() {
        final SharedPreferences prefs = getPushPreferences(activity);
        m_RegId = prefs.getString("registration_id", "");

        m_NotificationsEnabled = prefs.getBoolean("push_enabled", true);

        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(activity);

        if (registeredVersion != currentVersion) {
            m_RegId = "";
        }
    }

    /**
     * Stamps the current versionCode next to the id and flag, so a later getValues keeps this id
     * until the app is updated.
     */
    protected void storeValues() {
        final int appVersion = getAppVersion(activity);

        SharedPreferences prefs = getPushPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", m_RegId);
        editor.putBoolean("push_enabled", m_NotificationsEnabled);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    @Override
    public void checkPushPayload() {
        // The payload fields are not cleared here, so each call hands the same payload to native
        // again until setPushPayload replaces it.
        if(m_MessagePayload != null && !m_MessagePayload.isEmpty()) {
            Native.notificationCallback(false, m_MessageId, m_MessageText, m_MessagePayload, false);
        }

        // Cached messages are read and passed to native after the direct payload, on every call.
        GcmCache.ReadMessages(activity);
        GcmCache.NotifyNative(activity);
    }

    @Override
    public void claimNotification(String id) {
        GcmCache.ClaimMessage(activity, id);
    }

    @Override
    public String getServiceType() {
        return "ADM";
    }

    @Override
    public String getToken() {
        return m_RegId;
    }

    @Override
    public boolean isPushNotificationsEnabled() {
        return m_NotificationsEnabled;
    }

    @Override
    public void onStart() {
        try {

            // Probes for the ADM library. Without it, ClassNotFoundException is caught, nothing is
            // loaded or registered, and getToken returns the field's earlier value, which is null
            // on a fresh instance.
            Class.forName("com.amazon.device.messaging.ADM");

            getValues();

            ADM adm = new ADM(activity);
            // The id reported by ADM replaces the one read from preferences. null means not
            // registered yet, and an id that AdmReceiver has not stored has not reached the push
            // backend: either way the device registers. The new id then arrives in
            // AdmReceiver.onRegistered, and getToken returns null until a later onStart.
            m_RegId = adm.getRegistrationId();

            if (m_RegId == null || !m_RegId.equals(getPushPreferences(activity).getString("registration_id", null))) {
                adm.startRegister();
            }
        }
        catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    public void registerService(PlatformLibActivity activity) {
        super.registerService(activity);
    }

    @Override
    public void setPushNotificationsEnabled(boolean value) {
        m_NotificationsEnabled = value;
        // The flag is saved together with the current id and versionCode before any cancelling.
        storeValues();

        if (!m_NotificationsEnabled) {
            activity.getNotifications().cancelNotification(-1);
        }
    }

    @Override
    public void setPushPayload(String id, String text, String payload) {
        m_MessageId = id;
        m_MessageText = text;
        m_MessagePayload = payload;
    }
}
