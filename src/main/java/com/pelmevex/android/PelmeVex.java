/*
 * Keeps one process-wide map of vars under its own lock and sends each change on to the API's
 * registered controllers. Each load copies the map into its new controller.
 */
package com.pelmevex.android;

import android.content.Context;

import com.pelmevex.android.api.PelmevexAPI;

import java.util.HashMap;

/**
 * The social vars that the app hands the SDK; every ad controller gets them.
 */
public class PelmeVex
{
    private static final HashMap<String, String> mbrixVars = new HashMap<String, String>();

    public static void setMbrixVars(Context context, HashMap<String, String> vars)
    {
        synchronized (mbrixVars)
        {
            // Null clears the stored vars. Otherwise the entries are merged, so a key missing from
            // vars keeps its old value.
            if (vars == null)
                mbrixVars.clear();
            else
                mbrixVars.putAll(vars);
        }
        PelmevexAPI.getInstance().setMbrixVars(vars);
    }

    public static HashMap<String, String> getMbrixVars()
    {
        synchronized (mbrixVars)
        {
            return new HashMap<String, String>(mbrixVars);
        }
    }
}
