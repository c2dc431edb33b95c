/*
 * Stand-in for Google Play services' PendingResult (obfuscated name t in the code).
 */
package com.google.android.gms.common.api;

public interface t<R extends w> {

    /** await */
    R b();

    /** setResultCallback */
    void a(x<R> callback);

    default void setResultCallback(ResultCallback<R> callback) {
        a(callback);
    }
}
