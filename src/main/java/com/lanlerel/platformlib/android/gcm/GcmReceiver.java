package com.lanlerel.platformlib.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlerel.platformlib.android.adm.AdmReceiver;

/**
 * Receives GCM messages (com.google.android.c2dm.intent.RECEIVE). Each becomes the same
 * NotificationInstance alarm that an ADM message becomes.
 */
public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AdmReceiver.scheduleNotification(context, intent.getExtras());
    }
}
