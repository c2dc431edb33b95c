/*
 * Declares the native entry points for drawing, surface changes, lifecycle, orientation,
 * accelerometer, touch, motion and key input. It also keeps the activity and context that
 * ActivityBase passes in onCreate. The asset manager is not stored here; setAssetManager passes it
 * straight to native code. The storage helpers resolve the app's internal and external files
 * directories and the free space of the internal one.
 */
package com.lanlerel.px;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class PxJniLib
{
    static
    {
        // ActivityBase also loads jnilib before using this class; a repeated load of the same
        // library is ignored.
        System.loadLibrary("jnilib");
    }

    /**
     * Read only through getActivity; null until setActivity runs.
     */
    private static Activity m_activity = null;
    /**
     * The storage methods below need setContext to have been called first.
     */
    private static Context m_context = null;

    
    public static native void initialize();
    public static native void create(int _surfaceWidth, int _surfaceHeight);
    public static native boolean onDrawFrame();
    public static native void onSurfaceChanged(int _surfaceWidth, int _surfaceHeight);
    public static native void shutdown();
    public static native void onPause();
    public static native void onResume();
    public static native void orientation(int orientation);
    public static native void accelerometer(float x, float y, float z);
    
    public static native void touchLock();
    public static native void touchUnlock();
    public static native void touchAdd(int id, float x, float y, float z);
    public static native void touchRemoveAll();
    public static native boolean onMotion(int motionevent, float x, float y, float pressure, float size, float xPressure, float yPressure, float xSize, float ySize, float xPrecision, float yPrecision);
    
    public static native boolean onKeyDown(int keyCode);
    public static native boolean onKeyUp(int keyCode);
    
    public static native void setAssetManager(AssetManager assetManager);
    
    
    
    public static Activity getActivity()
    {
        return m_activity;
    }

    public static Context getContext()
    {
        return m_context;
    }

    public static String getExternalStoragePath()
    {
        String result = "";
        // An unmounted volume or a null directory leaves the empty string as the result.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            File externalFilesDir = m_context.getExternalFilesDir( null );
            if ( externalFilesDir != null )
                result = externalFilesDir.getAbsolutePath();
        }

        return result;
    }
    
    /**
     * Available blocks times block size, in KiB. Casting to long before multiplying avoids int
     * overflow.
     */
    public static long getInternalStorageFreeSpace()
    {
        StatFs stat = new StatFs(getInternalStoragePath());
        
        // Division by 1024 truncates, so less than 1 KiB free reports 0.
        return (stat.getAvailableBlocks() *  (long)stat.getBlockSize())/1024; 
    }
    
    public static String getInternalStoragePath()
    {
        String result = "";
        File filesDir = m_context.getFilesDir();
        // The empty string results only when getFilesDir returns null; StatFs then receives that
        // empty path.
        if (filesDir != null)
            result = filesDir.getAbsolutePath();
        
        return result;
    }
    
    public static void setActivity(Activity _activity)
    {
        m_activity = _activity;
    }

    public static void setContext(Context _context)
    {
        m_context = _context;
    }
}
