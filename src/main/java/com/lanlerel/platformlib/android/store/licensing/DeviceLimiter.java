package com.lanlerel.platformlib.android.store.licensing;

/**
 * Implement to provide a strategy for limiting the number of devices that a
 * given user can use that same license on.
 */
public interface DeviceLimiter
{
    /**
     * Implement this to tell the library that the user should, or should not,
     * be allowed to use the application.
     * 
     * @param userId the user's ID
     * @return the reason for denying a device. Can be any of the
     *         following values:<br>
     *         {@link Policy#RETRY}<br>
     *         {@link Policy#NOT_LICENSED}<br>
     *         {@link Policy#LICENSED}
     */
    public int isDeviceAllowed(String userId);
}
