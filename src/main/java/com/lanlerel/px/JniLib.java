/*
 * Keeps the activity, asset manager and context in static fields set through setters, and declares
 * the native engine entry points; loading the class loads jnilib. getExternalStoragePath and
 * getInternalStoragePath return an absolute path or an empty string. getInternalStorageFreeSpace
 * reports the free space at the internal path.
 */
package com.lanlerel.px;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class JniLib
{
    static
    {
        System.loadLibrary("jnilib");
    }

    /**
     * Each of these stays null until its setter runs, and the getters return null before then.
     */
    private static Activity m_activity = null;
    private static AssetManager m_assetManager = null;
    private static Context m_context = null;
    
    // signatures must match the native "Java_com_lanlerel_px_JniLib_*" functions
    public static native void initialize(int _width, int _height, int _dpi_x, int _dpi_y, float _freq_fps, float _density, String _dataDir, String _externalDataDir, String _languageCode);
    public static native void step();
    public static native void onSurfaceChanged(int _width, int _height, int _dpi_x, int _dpi_y, float _freq_fps, float _density);
    public static native void shutdown();
    public static native boolean isExitFromGameRequested();
    public static native void setHackToLowTextures(boolean hack);
    public static native void onPause();
    public static native void onResume();
    
    public static Activity getActivity()
    {
        return m_activity;
    }

    public static AssetManager getAssetManager()
    {
        return m_assetManager;
    }

    public static Context getContext()
    {
        return m_context;
    }

    public static String getExternalStoragePath()
    {
        String result = "";
        // Returns the empty string when external storage is not mounted or has no app directory;
        // m_context must already be set.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            File externalFilesDir = m_context.getExternalFilesDir( null );
            if ( externalFilesDir != null )
                result = externalFilesDir.getAbsolutePath();
        }

        return result;
    }
    
    /**
     * Free space in KiB. The long cast stops the product from overflowing int.
     */
    public static long getInternalStorageFreeSpace()
    {
        StatFs stat = new StatFs(getInternalStoragePath());
        
        // For example, 1000 available blocks of 4096 bytes give 4096000 bytes, which is 4000 KiB.
        return (stat.getAvailableBlocks() *  (long)stat.getBlockSize())/1024; 
    }
    
    public static String getInternalStoragePath()
    {
        String result = "";
        // Throws a NullPointerException if setContext has not run, since m_context is used without
        // a check.
        File filesDir = m_context.getFilesDir();
        if (filesDir != null)
            result = filesDir.getAbsolutePath();
        
        return result;
    }
    
    public static void setActivity(Activity _activity)
    {
        m_activity = _activity;
    }

    public static void setAssetManager(AssetManager _assetManager)
    {
        m_assetManager = _assetManager;
    }

    public static void setContext(Context _context)
    {
        m_context = _context;
    }
}
