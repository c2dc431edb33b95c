/*
 * Contract for scheduling and cancelling local notifications by push id.
 */
package com.lanlerel.platformlib.android.notifications;

public interface Notifications {

    void cancelNotification(int pushID);

    void setNotification(String title, String message, int timeFromNow, boolean isRepeating, int pushID, int option);

}
