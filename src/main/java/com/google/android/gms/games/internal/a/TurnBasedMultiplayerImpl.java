/*
 * Implements turnbased.c and adds no fields or methods of its own.
 */
package com.google.android.gms.games.internal.a;

public final class TurnBasedMultiplayerImpl implements com.google.android.gms.games.multiplayer.turnbased.c {
}
