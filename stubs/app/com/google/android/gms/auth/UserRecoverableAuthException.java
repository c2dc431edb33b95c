/*
 * Stand-in for Google Play services' UserRecoverableAuthException, the plain name of g. e throws
 * this class, so one object satisfies both catch (g) and catch (UserRecoverableAuthException).
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends g {

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message, intent);
    }

    public Intent getIntent() {
        return a();
    }
}
