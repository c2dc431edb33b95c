/*
 * Implements h with an empty body, so h can declare no abstract methods.
 */
package com.google.android.gms.games.internal.a;

public final class aj implements com.google.android.gms.games.h {
}
