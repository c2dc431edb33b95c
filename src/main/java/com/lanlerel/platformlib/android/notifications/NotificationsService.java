/*
 * Schedules local notifications through AlarmManager as broadcasts to NotificationInstance, each
 * keyed by its PendingIntent request code. Each broadcast carries the title, message, package name
 * and icon ids. onCreate must run before setNotification or cancelNotification because it obtains
 * the AlarmManager. It also resets the GcmCache notify count and passes any launch extras to the
 * Amazon or Google push helper. A pushID of -1 means auto-numbering: setNotification takes the
 * next number from the "push_count" preference, and cancelNotification cancels codes 0 up to
 * push_count-1 and then resets the counter.
 */
package com.lanlerel.platformlib.android.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.gcm.GcmCache;
import com.lanlerel.platformlib.android.jni.Java;

public class NotificationsService extends PlatformLibService implements Notifications {

    /**
     * Null until onCreate, so both scheduling methods depend on onCreate having run.
     */
    AlarmManager m_AlarmManager;
    /**
     * The icon ids are copied into every alarm intent; a value of 0 makes NotificationInstance
     * fall back to the library's drawables.
     */
    int         m_ResourceIdLarge;
    int         m_ResourceIdSmall;

    private static final String TAG = "Notifications";

    public NotificationsService(int resourceIdLarge, int resourceIdSmall) {
        m_ResourceIdLarge = resourceIdLarge;
        m_ResourceIdSmall = resourceIdSmall;
    }

    public void cancelNotification(int pushID) {
        // -1 cancels every auto-numbered alarm; any other value cancels only the alarm with that
        // request code.
        if (pushID == -1) {
            SharedPreferences prefs = this.activity.getSharedPreferences(
                    Java.application_getSimpleName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The count is read before the counter is reset. Example: with push_count 3, codes 0,
            // 1 and 2 are cancelled, and the next auto-numbered alarm uses 0 again.
            int count = prefs.getInt("push_count", 0);
            editor.putInt("push_count", 0);
            editor.apply();

            for (int i = 0; i < count; i++) {
                // Cancelling matches on component, request code and flags (FLAG_ONE_SHOT is part of
                // a PendingIntent's identity), since extras are ignored. The intent must therefore
                // stay identical to the one built in setNotification.
                Intent intent = new Intent(this.activity, NotificationInstance.class);
                PendingIntent sender = PendingIntent.getBroadcast(this.activity, i, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                m_AlarmManager.cancel(sender);
            }
        }
        else {
            Intent intent = new Intent(this.activity, NotificationInstance.class);
            PendingIntent sender = PendingIntent.getBroadcast(this.activity, pushID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            m_AlarmManager.cancel(sender);
        }
    }

    @Override
    public String getServiceType() {
        return "NOTIFICATIONS";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        m_AlarmManager = (AlarmManager) this.activity.getSystemService(Context.ALARM_SERVICE);
        GcmCache.ResetNotifyCount();

        Bundle extras = this.activity.getIntent().getExtras();
        if (extras != null) {
            String message = extras.getString("notification_message");
            String push_payload = extras.getString("p");
            String info = extras.getString("i");

            // On the Amazon platform the launch extras go to the getAdm() helper, and on any other
            // platform to the getGcm() helper.
            if ((Java.store_getPlatform()) == "Amazon") {
                
                this.activity.getAdm().setPushPayload(info, message, push_payload);
                
            } else {
                
                this.activity.getGcm().setPushPayload(info, message, push_payload);

            }
        }
    }

    @Override
    public void registerService(PlatformLibActivity activity) {
        super.registerService(activity);
    }

    @Override
    public void setNotification(String title, String message, int timeFromNow, boolean isRepeating,
                                int pushID, int option) {
        
        // Nothing is scheduled while the platform's push helper reports notifications as disabled.
        if ((Java.store_getPlatform()) == "Amazon") {
            
            if (!this.activity.getAdm().isPushNotificationsEnabled()) {
                return;
            }
            
        } else {
            
            if (!this.activity.getGcm().isPushNotificationsEnabled()) {
                return;
            }

        }
        Intent intent = new Intent(this.activity, NotificationInstance.class);
        intent.putExtra("package_name", activity.getPackageName());
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_message", message);
        intent.putExtra("notification_icon_large", m_ResourceIdLarge);
        intent.putExtra("notification_icon_small", m_ResourceIdSmall);
        // Example: with push_count 4, this alarm uses request code 4 and the counter becomes 5.
        if (pushID == -1) {
            SharedPreferences prefs = this.activity.getSharedPreferences(
                    Java.application_getSimpleName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            pushID = prefs.getInt("push_count", 0);

            editor.putInt("push_count", pushID + 1);
            editor.apply();
        }
        // Reusing a request code yields the same PendingIntent with updated extras, and setting an
        // alarm for it replaces the earlier alarm. Scheduling again with the same pushID therefore
        // reschedules that notification.
        PendingIntent sender = PendingIntent.getBroadcast(this.activity, pushID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // timeFromNow is in seconds: 3600 fires an hour from now and, when repeating, every hour
        // after.
        if (isRepeating) {
            m_AlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                            (System.currentTimeMillis() + timeFromNow * 1000), timeFromNow * 1000, sender);
        }
        else {
            m_AlarmManager.set(AlarmManager.RTC_WAKEUP,
                    (System.currentTimeMillis() + timeFromNow * 1000), sender);
        }
    }

}
