/*
 * Stand-in for Amazon Device Messaging's ADM client (not served by any public registry). It
 * registers this device with an id of its own making, kept in the app's own preferences, and
 * hands the id, or a message given to deliverMessage, to the app's ADM receiver by broadcast.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class ADM {

    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("com.amazon.device.messaging", Context.MODE_PRIVATE);
    }

    /** The id this device was registered with, or null before startRegister. */
    public String getRegistrationId() {
        return store().getString(EXTRA_REGISTRATION_ID, null);
    }

    /** Registers the device: makes an id, keeps it and broadcasts it to the app's receiver. */
    public void startRegister() {
        String id = "adm-" + UUID.randomUUID();
        store().edit().putString(EXTRA_REGISTRATION_ID, id).commit();
        context.sendBroadcast(broadcast(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    /** Delivers a message with the given data to the app's receiver, as the messaging service would. */
    public void deliverMessage(Bundle data) {
        context.sendBroadcast(broadcast(ACTION_RECEIVE).putExtras(data));
    }

    private Intent broadcast(String action) {
        return new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
    }
}
