package com.lanlerel.castlestorm;

/**
 * Permission string for C2D messaging, built from the package name.
 */
public final class Manifest$permission {
    public static final String C2D_MESSAGE = "com.lanlerel.castlestorm.permission.C2D_MESSAGE";
}
