/*
 * Push-notification operations a platform service provides: token, enabled flag, pending payload
 * and claiming cached messages.
 */
package com.lanlerel.platformlib.android.adm;

public interface AdmInterface {
    void checkPushPayload();
    void claimNotification(String id);
    String getToken();
    boolean isPushNotificationsEnabled();
    void setPushNotificationsEnabled(boolean value);
    void setPushPayload(String id, String text, String payload);
}
