package com.lanlerel.platformlib.android.store.licensing;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.vending.licensing.LicensingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Asks Google Play's license server whether this user may use the app and lets the {@link Policy}
 * decide from the answer. A LICENSED answer counts only when its response data carry this check's
 * nonce and package and a valid signature by the app's public key; any other answer is handed to
 * the policy as NOT_LICENSED.
 */
public class LicenseChecker
{
    private static final String TAG = "LicenseChecker";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The server's answer codes. */
    private static final int LICENSED = 0x0;
    private static final int NOT_LICENSED = 0x1;
    private static final int LICENSED_OLD_KEY = 0x2;
    private static final int ERROR_NOT_MARKET_MANAGED = 0x3;
    private static final int ERROR_INVALID_PACKAGE_NAME = 0x102;
    private static final int ERROR_NON_MATCHING_UID = 0x103;

    private final Context mContext;
    private final Policy mPolicy;
    private final String mPackageName;
    /** The decoded public key, or null when it was not Base64. */
    private final byte[] mPublicKey;
    private final DeviceLimiter mDeviceLimiter = new NullDeviceLimiter();
    private boolean mChecking = false;
    private boolean mDestroyed = false;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
    {
        mContext = context.getApplicationContext();
        mPolicy = policy;
        mPackageName = context.getPackageName();
        byte[] key = null;
        try
        {
            key = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        } catch (IllegalArgumentException e)
        {
            Log.e(TAG, "Could not decode the public key");
        }
        mPublicKey = key;
    }

    /**
     * Reports to the callback: allow or dontAllow with the policy's reason, or applicationError
     * (invalid public key, check in progress, or what the server reported about the app).
     */
    public synchronized void checkAccess(final LicenseCheckerCallback callback)
    {
        if (mPublicKey == null || mPublicKey.length == 0)
        {
            callback.applicationError(LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY);
            return;
        }
        if (mChecking)
        {
            callback.applicationError(LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS);
            return;
        }
        mChecking = true;
        final long nonce = RANDOM.nextInt() & 0xffffffffL;
        LicensingService.bind(mContext).checkLicense(nonce, mPackageName, new LicensingService.ResultListener()
        {
            public void verifyLicense(int responseCode, String signedData, String signature)
            {
                handleServerResponse(callback, nonce, responseCode, signedData, signature);
            }
        });
    }

    synchronized void handleServerResponse(LicenseCheckerCallback callback, long nonce, int responseCode,
            String signedData, String signature)
    {
        mChecking = false;
        if (mDestroyed)
            return;
        ResponseData data = ResponseData.parse(signedData);
        switch (responseCode)
        {
            case LICENSED:
            case LICENSED_OLD_KEY:
                if (data == null || data.nonce != nonce || !mPackageName.equals(data.packageName)
                        || !verifySignature(signedData, signature))
                {
                    Log.e(TAG, "Unverified LICENSED response");
                    handleResponse(Policy.NOT_LICENSED, null, callback);
                } else
                    handleResponse(mDeviceLimiter.isDeviceAllowed(data.userId), data, callback);
                break;
            case NOT_LICENSED:
                handleResponse(Policy.NOT_LICENSED, data, callback);
                break;
            case ERROR_NOT_MARKET_MANAGED:
                callback.applicationError(LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED);
                break;
            case ERROR_INVALID_PACKAGE_NAME:
                callback.applicationError(LicenseCheckerCallback.ERROR_INVALID_PACKAGE_NAME);
                break;
            case ERROR_NON_MATCHING_UID:
                callback.applicationError(LicenseCheckerCallback.ERROR_NON_MATCHING_UID);
                break;
            default:
                // server failure, over quota or no contact
                handleResponse(Policy.RETRY, data, callback);
        }
    }

    private void handleResponse(int response, ResponseData data, LicenseCheckerCallback callback)
    {
        mPolicy.processServerResponse(response, data);
        if (mPolicy.allowAccess())
            callback.allow(response);
        else
            callback.dontAllow(response);
    }

    private boolean verifySignature(String signedData, String signature)
    {
        if (signature == null)
            return false;
        try
        {
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(
                    new X509EncodedKeySpec(mPublicKey));
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e)
        {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    /**
     * Drops the answer of a check still running; call when the activity is destroyed.
     */
    public synchronized void onDestroy()
    {
        mDestroyed = true;
    }
}
