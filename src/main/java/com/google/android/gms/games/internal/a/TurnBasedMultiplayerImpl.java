package com.google.android.gms.games.internal.a;

/**
 * Declares no members, so it compiles only while the interface has no abstract methods.
 */
public final class TurnBasedMultiplayerImpl implements com.google.android.gms.games.multiplayer.turnbased.c {
}
