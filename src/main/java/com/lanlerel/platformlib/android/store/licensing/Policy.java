package com.lanlerel.platformlib.android.store.licensing;

/**
 * Policy used by {@link LicenseChecker} to determine whether a user should
 * have access to paid features within an application.
 */
public interface Policy
{
    /**
     * License check result codes.
     */
    static final int RETRY = 0x123;
    /**
     * These three codes must stay distinct, because callers compare results against the named
     * constants.
     */
    static final int LICENSED = 0x0100;
    static final int NOT_LICENSED = 0x231;
    
    /**
     * Provide results from contact with the license server.
     * 
     * @param response the result from validating the server response
     * @param rawData the raw server response data
     */
    void processServerResponse(int response, ResponseData rawData);
    
    /**
     * Called by the LicenseChecker to determine whether or not to allow
     * access.
     * 
     * @return whether application access should be allowed or not.
     */
    boolean allowAccess();
}
