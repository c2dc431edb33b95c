package com.lanlerel.platformlib.android.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lanlerel.platformlib.android.adm.AdmReceiver;
import com.lanlerel.platformlib.android.adm.AdmService;

import java.io.IOException;

/**
 * GCM push service. It keeps AdmService's preferences (named after the application: registration
 * id, enabled flag and app version) and payload handling; its token is the id that GCM gave this
 * device for the sender id. Messages arrive in GcmReceiver.
 */
public class GcmService extends AdmService {

    private String m_SenderId;

    public GcmService(String senderId) {
        m_SenderId = senderId;
    }

    @Override
    public String getServiceType() {
        return "GCM";
    }

    /**
     * The preferences are read here, before onStart, because local notifications check the enabled
     * flag as soon as native code runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getValues();
    }

    /**
     * Without a stored id (none yet, or dropped after an app update) the device is registered on a
     * worker thread, then posted to the push backend with platform "google" and, once the backend
     * has it, stored with the app version; so a failed upload is made again at the next start. A
     * failed registration leaves the token empty until a later onStart.
     */
    @Override
    public void onStart() {
        if (!m_RegId.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    m_RegId = GoogleCloudMessaging.getInstance(activity).register(m_SenderId);
                } catch (IOException e) {
                    return;
                }
                if (AdmReceiver.sendRegistrationIdToBackend(activity, m_RegId, "google")) {
                    storeValues();
                }
            }
        }).start();
    }
}
