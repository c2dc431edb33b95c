/*
 * Stand-in for Google Play services' ResultCallback, the plain name of x.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends w> extends x<R> {
}
