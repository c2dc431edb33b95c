/*
 * Stand-in for Amazon Device Messaging's ADMMessageHandlerBase (not served by any public
 * registry): the app's handler service, which turns the stand-in ADM's intents into calls of
 * onRegistered and onMessage.
 */
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {

    public ADMMessageHandlerBase(String name) {
        super(name);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onUnregistered(String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ADM.ACTION_REGISTRATION.equals(intent.getAction())) {
            onRegistered(intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID));
        } else if (ADM.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(intent);
        }
    }
}
