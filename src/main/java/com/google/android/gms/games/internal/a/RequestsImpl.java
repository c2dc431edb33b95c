/*
 * Implements request.b and adds no fields or methods of its own.
 */
package com.google.android.gms.games.internal.a;

public final class RequestsImpl implements com.google.android.gms.games.request.b {
}
