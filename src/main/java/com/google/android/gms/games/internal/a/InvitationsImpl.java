/*
 * Implements multiplayer.d and adds no fields or methods of its own.
 */
package com.google.android.gms.games.internal.a;

public final class InvitationsImpl implements com.google.android.gms.games.multiplayer.d {
}
