package com.lanlerel.platformlib.android.notifications;

/**
 * In NotificationsService, pushID -1 means auto-numbered when setting and all auto-numbered when
 * cancelling.
 */
public interface Notifications {

    void cancelNotification(int pushID);

    void setNotification(String packageName, String text, int timeFromNow, boolean isRemote, int pushID, int option);

}
