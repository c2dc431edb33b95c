package com.lanlerel.platformlib.android.store.licensing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Policy that follows what the license server said: access only after a LICENSED answer, until the
 * validity time the server gave (one minute when it gave none). The last answer and the validity
 * time are kept in preferences through the {@link Obfuscator}; a stored value that does not
 * unobfuscate counts as no answer (RETRY), which does not allow access.
 */
public class ServerManagedPolicy implements Policy
{
    private static final String PREFS_FILE = "com.lanlerel.platformlib.android.store.licensing.ServerManagedPolicy";
    private static final String PREF_LAST_RESPONSE = "lastResponse";
    private static final String PREF_VALIDITY_TIMESTAMP = "validityTimestamp";
    private static final long MILLIS_PER_MINUTE = 60 * 1000;

    private final SharedPreferences mPreferences;
    private final Obfuscator mObfuscator;
    private int mLastResponse;
    private long mValidityTimestamp;

    public ServerManagedPolicy(Context context, Obfuscator obfuscator)
    {
        mPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        mObfuscator = obfuscator;
        mLastResponse = Integer.parseInt(read(PREF_LAST_RESPONSE, Integer.toString(RETRY)));
        mValidityTimestamp = Long.parseLong(read(PREF_VALIDITY_TIMESTAMP, "0"));
    }

    public void processServerResponse(int response, ResponseData rawData)
    {
        mLastResponse = response;
        mValidityTimestamp = 0;
        if (response == LICENSED)
        {
            mValidityTimestamp = System.currentTimeMillis() + MILLIS_PER_MINUTE;
            if (rawData != null)
                for (String pair : rawData.extra.split("&"))
                    if (pair.startsWith("VT="))
                    {
                        try
                        {
                            mValidityTimestamp = Long.parseLong(pair.substring(3));
                        } catch (NumberFormatException e)
                        {
                            // keeps the one-minute validity
                        }
                    }
        }
        mPreferences.edit()
                .putString(PREF_LAST_RESPONSE, mObfuscator.obfuscate(Integer.toString(mLastResponse), PREF_LAST_RESPONSE))
                .putString(PREF_VALIDITY_TIMESTAMP,
                        mObfuscator.obfuscate(Long.toString(mValidityTimestamp), PREF_VALIDITY_TIMESTAMP))
                .commit();
    }

    public boolean allowAccess()
    {
        return mLastResponse == LICENSED && System.currentTimeMillis() <= mValidityTimestamp;
    }

    private String read(String key, String defaultValue)
    {
        String stored = mPreferences.getString(key, null);
        if (stored == null)
            return defaultValue;
        try
        {
            String value = mObfuscator.unobfuscate(stored, key);
            Long.parseLong(value);
            return value;
        } catch (Exception e)
        {
            return defaultValue;
        }
    }
}
