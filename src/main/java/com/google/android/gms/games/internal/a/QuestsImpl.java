package com.google.android.gms.games.internal.a;

/**
 * Declares no members, so it compiles only while the interface has no abstract methods.
 */
public final class QuestsImpl implements com.google.android.gms.games.quest.c {
}
