/*
 * Stand-in for Google Play services' Api.Client (obfuscated name g in the code): what a call runs
 * against.
 */
package com.google.android.gms.common.api;

public interface g {
}
