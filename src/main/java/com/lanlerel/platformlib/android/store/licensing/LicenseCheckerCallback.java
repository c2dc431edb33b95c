package com.lanlerel.platformlib.android.store.licensing;

/**
 * Callback for LicenseCheck
 */
public interface LicenseCheckerCallback {
    /**
     * Allow use. Your application should fully enable its functionality when
     * it receives this response from LVL.
     * 
     * @param reason Indicates why the licensee is allowed to use the app.<br>
     *               Possible values are:<br>
     *               {@link Policy#LICENSED}<br>
     *               {@link Policy#RETRY}<br>
     *               {@link Policy#NOT_LICENSED}<br>
     */
    void allow(int reason);

    /**
     * Don't allow use. Your application should take some action to prevent
     * use of the application when it receives this response from LVL.
     * 
     * @param reason Indicates why the licensee isn't allowed to use the app
     *               or why the request failed.<br>
     *               Possible values are:<br>
     *               {@link Policy#RETRY}<br>
     *               {@link Policy#NOT_LICENSED}<br>
     */
    void dontAllow(int reason);

    /**
     * Error in application code. The application developer should
     * address the error.
     * 
     * @param errorCode represents the error that was encountered.
     *                  See below for
     *                  possible error codes.<br>
     *                  Possible values are:<br>
     *                  {@link #ERROR_INVALID_PACKAGE_NAME}<br>
     *                  {@link #ERROR_NON_MATCHING_UID}<br>
     *                  {@link #ERROR_NOT_MARKET_MANAGED}<br>
     *                  {@link #ERROR_CHECK_IN_PROGRESS}<br>
     *                  {@link #ERROR_INVALID_PUBLIC_KEY}<br>
     *                  {@link #ERROR_MISSING_PERMISSION}<br>
     * 
     */
    void applicationError(int errorCode);

  /**
     * The package name is invalid.
     */
    int ERROR_INVALID_PACKAGE_NAME = 1;

  /**
     * The application's user id does not match the one it used previously.
     */
    int ERROR_NON_MATCHING_UID = 2;

  /**
     * This application is not properly managed by Google Play.
     */
    int ERROR_NOT_MARKET_MANAGED = 3;

  /**
     * A check is already in progress.
     */
    int ERROR_CHECK_IN_PROGRESS = 4;

  /**
     * Invalid public key
     */
    int ERROR_INVALID_PUBLIC_KEY = 5;
    
  /**
     * Missing permission to check LVL
     */
    int ERROR_MISSING_PERMISSION = 6;
}
