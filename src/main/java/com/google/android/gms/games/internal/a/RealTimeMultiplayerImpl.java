/*
 * Implements realtime.b and adds no fields or methods of its own.
 */
package com.google.android.gms.games.internal.a;

public final class RealTimeMultiplayerImpl implements com.google.android.gms.games.multiplayer.realtime.b {
}
