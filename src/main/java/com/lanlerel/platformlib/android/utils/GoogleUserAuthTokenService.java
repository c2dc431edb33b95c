/*
 * Fetches an OAuth token for the first Google account on the device and reports it to native code
 * through a JNICallback. A success passes result 0 with the token, 1 means no account or a
 * declined request, and 2 means the fetch failed. The fetch runs on a new thread. When it throws
 * g, the callback is parked in tokenCallback and an activity is started; onActivityResult then
 * either repeats getToken or reports 1.
 */
package com.lanlerel.platformlib.android.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.d;
import com.google.android.gms.auth.e;
import com.google.android.gms.auth.g;
import com.lanlerel.platformlib.android.PlatformLibService;

import java.io.IOException;

public class GoogleUserAuthTokenService extends PlatformLibService
{
    private static final String TAG = "GoogleUserAuthToken";
    private static final int ACTIVITY_REQUEST_PERMISSION = 1234;

    /**
     * Holds the callback only while the activity started from the worker thread is pending; it is
     * written on that thread and read in onActivityResult.
     */
    JNICallback tokenCallback;

    public void getAuthToken(final JNICallback callback)
    {
        getToken(callback);
    }

    @Override
    public String getServiceType()
    {
        return TAG;
    }

    protected void getToken(final JNICallback callback)
    {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        // With no account the callback runs at once on the calling thread; every other outcome
        // reaches it from the worker thread.
        if (accounts.length == 0)
        {
            callback.call(1);
        }
        else
        {
            final Account account = accounts[0];
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        String token = e.a(activity, account.name, "oauth2:email");
                        callback.call(0, token);
                    }
                    catch (g ex)
                    {
                        // user consent is needed; retried in onActivityResult
                        tokenCallback = callback;
                        activity.startActivityForResult(ex.a(), ACTIVITY_REQUEST_PERMISSION);
                    }
                    catch (IOException | d e)
                    {
                        callback.call(2);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // tokenCallback is cleared before its one use (a retry that needs consent again sets it
        // anew), so a later result for the same request code is ignored.
        if (requestCode == ACTIVITY_REQUEST_PERMISSION && tokenCallback != null)
        {
            JNICallback callback = tokenCallback;
            tokenCallback = null;
            if (resultCode == Activity.RESULT_OK)
            {
                getToken(callback);
            }
            else
            {
                callback.call(1);
            }
        }
    }

}
