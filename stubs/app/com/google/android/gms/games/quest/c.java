/*
 * Stand-in for Google Play services' Games API for quests (obfuscated name c in the code); the
 * code uses none of its members.
 */
package com.google.android.gms.games.quest;

public interface c {
}
