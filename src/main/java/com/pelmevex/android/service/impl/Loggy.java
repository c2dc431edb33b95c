/*
 * Writes the SDK's log through android.util.Log: plain messages at debug level, messages with a
 * throwable at warning level with its stack trace, each under its part's tag.
 */
package com.pelmevex.android.service.impl;

import android.util.Log;

/**
 * The SDK's log, one tag per part.
 */
public class Loggy
{
    public static void controller(String message)
    {
        Log.d("PelmeVex.controller", message);
    }

    public static void adprovider(String message)
    {
        Log.d("PelmeVex.adprovider", message);
    }

    public static void adprovider(String message, Throwable error)
    {
        Log.w("PelmeVex.adprovider", message, error);
    }

    public static void activity(String message, Throwable error)
    {
        Log.w("PelmeVex.activity", message, error);
    }
}
