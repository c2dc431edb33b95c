/*
 * Hides the system UI for one view held in static state. setNavigationBarHidden stores the view,
 * picks immersive mode on KitKat and later, and hides the bars. hideSystemUi, onVisibilityChanged
 * and onDestroy then act on that shared view. Below API 13 (HONEYCOMB_MR2), hideSystemUi,
 * onVisibilityChanged and setNavigationBarHidden do nothing. hideSystemUi also does nothing until
 * a view has been set.
 */
package com.lanlerel.platformlib.android.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;

public class ViewCustomizer
{
    protected static boolean mImmersiveMode = false;
    protected static View mView = null;
    /**
     * Created when the class is first loaded, so it posts to the looper of the thread that loads
     * it.
     */
    protected static Handler mHideHandler = new Handler();
    protected static Runnable mHideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hideSystemUi();
        }
    };

    @SuppressLint("InlinedApi")
    public static void hideSystemUi()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && mView != null)
        {
            if (!mImmersiveMode)
                mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            else
                mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void onDestroy()
    {
        mView = null;
        // Pending hides are removed only in non-immersive mode; any that still run find mView null
        // and do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && !mImmersiveMode)
            mHideHandler.removeCallbacks(mHideRunnable);
    }

    @SuppressLint("InlinedApi")
    public static void onVisibilityChanged(boolean visible)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && visible)
            mHideHandler.postDelayed(mHideRunnable, 2000);
    }

    public static void setNavigationBarHidden(View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            mImmersiveMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            mView = view;
            mView.setKeepScreenOn(true);
            hideSystemUi();

            if (!mImmersiveMode)
            {
                mView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
                {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility)
                    {
                        // Zero means no hide flags remain set, so the bars are hidden again 2000
                        // ms later.
                        if (visibility == 0)
                            mHideHandler.postDelayed(mHideRunnable, 2000);
                    }
                });
            }
        }
    }

}
