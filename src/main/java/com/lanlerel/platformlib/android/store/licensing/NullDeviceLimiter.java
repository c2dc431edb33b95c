package com.lanlerel.platformlib.android.store.licensing;

/**
 * Default device limiter that doesn't perform any checks on the number of
 * devices being used.
 */
public class NullDeviceLimiter implements DeviceLimiter
{
	
    @Override
    public int isDeviceAllowed(String deviceId)
    {
        // Always permits the device, whatever ID is passed, including null.
        return Policy.LICENSED;
    }
}
