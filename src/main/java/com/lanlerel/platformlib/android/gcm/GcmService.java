package com.lanlerel.platformlib.android.gcm;

import android.os.Bundle;

import com.lanlerel.platformlib.android.adm.AdmService;

/**
 * GCM push service. It keeps AdmService's preferences (named after the application: registration
 * id, enabled flag and app version) and payload handling, without a messaging client, so its token
 * is the stored registration id.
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
     * There is no messaging client to ask: the stored registration id stays the token.
     */
    @Override
    public void onStart() {
    }
}
