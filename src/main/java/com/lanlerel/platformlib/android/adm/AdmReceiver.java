/*
 * Handles Amazon Device Messaging events for the app. onRegistered sends the new registration id
 * to the push backend and writes it to shared preferences only when the backend answers 200, and
 * that stored id is what AdmService.onStart compares against. onMessage turns each push into an
 * AlarmManager alarm that broadcasts to NotificationInstance one second later. The nested Receiver
 * routes ADM broadcasts to this class. The preferences file is named by
 * Java.application_getSimpleName, the same name AdmService uses, so both read and write one file.
 */
package com.lanlerel.platformlib.android.adm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.notifications.NotificationInstance;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AdmReceiver extends ADMMessageHandlerBase {
    private String m_RegId;
    private String m_AppName;

    public AdmReceiver() {
        super("asd");
    }

    /**
     * The name is looked up once and then reused, and the file is always opened from the
     * application context.
     */
    private SharedPreferences getPushPreferences(Context context) {
        if (m_AppName == null) {
            m_AppName = Java.application_getSimpleName();
        }

        return getApplicationContext().getSharedPreferences(m_AppName, Context.MODE_PRIVATE);
    }

    /**
     * Posts the id to the push backend with the platform's name ("amazon" here, "google" for
     * GcmService). Returns whether the backend took it.
     */
    public static boolean sendRegistrationIdToBackend(Context context, String regId, String platform) {
        // ANDROID_ID identifies the device to the backend, alongside the package name, token and
        // platform.
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        HttpClient client = new DefaultHttpClient();
        // The base URL is a setting (system property "adm.backend.url"), so a run can point it elsewhere.
        HttpPost post = new HttpPost(System.getProperty("adm.backend.url", "https://push.example") + "/push_notification/register_token.php");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("device", deviceId));
            nameValuePairs.add(new BasicNameValuePair("package", context.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("token", regId));
            nameValuePairs.add(new BasicNameValuePair("platform", platform));

            // Sends the four fields as a form-encoded body; only the response's status is read.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Only status 200 counts as stored; any other status, including redirects, returns
            // false.
            return client.execute(post).getStatusLine().getStatusCode() == 200;
        }
        catch (ClientProtocolException ex) {
        }
        catch (IOException ex) {
        }
        finally {
            // Runs on every path, including after the return above, so each call's connections are
            // closed.
            client.getConnectionManager().shutdown();
        }
        return false;
    }

    /**
     * Writes only registration_id; push_enabled and appVersion keep whatever AdmService last
     * stored.
     */
    private void storeValues() {
        SharedPreferences prefs = getPushPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", m_RegId);
        editor.commit();
    }

    @Override
    protected void onMessage(Intent intent) {
        scheduleNotification(getApplicationContext(), intent.getExtras());
    }

    /**
     * Turns a push message's extras (from ADM here, from GCM in GcmReceiver) into a
     * NotificationInstance alarm one second later. Assumes the message carries extras; a null
     * bundle throws.
     */
    public static void scheduleNotification(Context context, Bundle extras) {
        final String title = extras.getString("notification_title");
        final String message = extras.getString("notification_message");
        final String packageName = extras.getString("package_name");
        final String p = extras.getString("p");
        final String i = extras.getString("i");
        final String d = extras.getString("d");

        Intent ni = new Intent(context, NotificationInstance.class);
        ni.putExtra("package_name", packageName);
        ni.putExtra("notification_title", title);
        ni.putExtra("notification_message", message);
        if(p != null) {
            ni.putExtra("p", p);
        }
        if(d != null) {
            // Only a d equal to "0" including its surrounding quote marks maps to "0". Any other
            // value maps to "1", so a bare 0 without quotes becomes "1".
            if (d.equals("\"0\"")) {
                ni.putExtra("d", "0");
            }
            else {
                ni.putExtra("d", "1");
            }
        }
        if(i != null) {
            ni.putExtra("i", i);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message, so
        // its extras are overwritten. Setting an alarm with an equal PendingIntent also replaces
        // the previous alarm, so two pushes within a second yield one notification with the second
        // message's text.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, ni, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device, firing about 1000 ms after the
        // message.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pi);
    }

    @Override
    protected void onRegistered(String registrationId) {
        m_RegId = registrationId;

        // The id is saved only once the backend has it, so after a failed upload AdmService.onStart
        // registers again.
        if (sendRegistrationIdToBackend(getApplicationContext(), m_RegId, "amazon")) {
            storeValues();
        }
    }

    @Override
    protected void onRegistrationError(String s) {

    }

    @Override
    protected void onUnregistered(String s) {

    }

    /**
     * ADM delivers broadcasts to this receiver, which forwards them to the AdmReceiver handler
     * class given to the superclass.
     */
    public static class Receiver extends ADMMessageReceiver {
        public Receiver() {
            super(AdmReceiver.class);
        }
    }
}
