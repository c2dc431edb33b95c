/*
 * Implements quest.c and adds no fields or methods of its own.
 */
package com.google.android.gms.games.internal.a;

public final class QuestsImpl implements com.google.android.gms.games.quest.c {
}
