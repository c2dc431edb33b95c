/*
 * Runs the view backed by the native library. onCreate loads jnilib, hands the activity, context
 * and assets to PxJniLib, creates the view, sizes it and hides the system UI. The lifecycle
 * callbacks forward pause, resume and shutdown to PxJniLib and the view. mDisablePxMethods skips
 * all view work and mDisableSystemUiHider skips the hiding; both are read from onCreate on, so
 * they must be set before it runs.
 */
package com.lanlerel.px;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;

/**
 * Full-screen activity hosting the native view; hides the system UI (status bar and navigation/system bar).
 */
public class ActivityBase extends Activity
{
    protected boolean mDisablePxMethods = false;
    protected boolean mDisableSystemUiHider = false;
    protected boolean mImmersiveMode = false;
    /**
     * When set, the view's surface gets a fixed size that may be smaller than the screen; see
     * applyResolutionLimit.
     */
    protected boolean mForcedResolution = false;

    protected View mView = null;
    /**
     * True between onResume and onPause; resizing on configuration changes happens only then.
     */
    private boolean mRunning = false;

    protected Handler mHideHandler = new Handler();
    protected Runnable mHideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hideSystemUi();
        }
    };

    @SuppressLint("NewApi")
    private void applyResolutionLimit()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();

        // getRealSize includes the area under the bars that immersive mode hides; getSize leaves
        // that area out.
        if (!mImmersiveMode || mDisableSystemUiHider)
            display.getSize(point);
        else
            display.getRealSize(point);

        if (mForcedResolution)
        {
            // Screens up to 1600 keep full size, up to 1920 get two thirds, and larger ones get
            // half: 1920x1080 becomes 1280x720, and 2560x1440 also becomes 1280x720.
            if (point.x <= 1920 && point.y <= 1920)
            {
                if (point.x <= 1600 && point.y <= 1600)
                    mView.getHolder().setFixedSize(point.x, point.y);
                else
                    mView.getHolder().setFixedSize(point.x * 2 / 3, point.y * 2 / 3);
            }
            else
            {
                mView.getHolder().setFixedSize(point.x / 2, point.y / 2);
            }
        }

        // The layout keeps the full screen size, so a smaller fixed surface is scaled up to fill
        // it.
        mView.getLayoutParams().width = point.x;
        mView.getLayoutParams().height = point.y;
    }

    @SuppressLint("InlinedApi")
    final void hideSystemUi()
    {
        if (mView != null)
        {
            if (!mImmersiveMode)
                mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            else
                mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration _newConfig)
    {
        super.onConfigurationChanged(_newConfig);
        if (!mDisablePxMethods && mRunning)
            applyResolutionLimit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mImmersiveMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        System.loadLibrary("jnilib");

        super.onCreate(savedInstanceState);

        PxJniLib.setActivity(this);
        PxJniLib.setContext(this);
        PxJniLib.setAssetManager(getAssets());

        if (!mDisablePxMethods)
        {
            mView = new com.lanlerel.px.View(getApplication(), this);
            mView.setFocusableInTouchMode(true);
            mView.setPreserveEGLContextOnPause(true);
            setContentView(mView);

            // Must follow setContentView: before the view is added, getLayoutParams returns null
            // and this call would fail.
            applyResolutionLimit();

            mView.setKeepScreenOn(true);

            if (!mDisableSystemUiHider)
            {
                hideSystemUi();

                // Immersive sticky mode re-hides the bars by itself, so the listener that re-hides
                // them after 2000 ms is needed only without it.
                if (!mImmersiveMode)
                {
                    mView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
                    {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility)
                        {
                            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE)
                                mHideHandler.postDelayed(mHideRunnable, 2000);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        PxJniLib.shutdown();

        if (!mDisablePxMethods)
        {
            mView = null;
            // Removing pending hides keeps a queued runnable from running after the activity is
            // gone.
            if (!mDisableSystemUiHider)
                mHideHandler.removeCallbacks(mHideRunnable);
        }

        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause()
    {
        // Cleared before the rest of the pause so that configuration changes stop resizing the
        // view.
        mRunning = false;
        super.onPause();

        PxJniLib.onPause();

        if (!mDisablePxMethods)
            mView.onPause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        mRunning = true;
        super.onResume();

        PxJniLib.onResume();

        if (!mDisablePxMethods)
        {
            applyResolutionLimit();
            mView.onResume();
            // In immersive mode, the delayed post in onWindowFocusChanged hides the bars again
            // when focus returns.
            if (!mDisableSystemUiHider && !mImmersiveMode)
                hideSystemUi();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Each gain of focus posts another hide; repeated posts only reapply the same flags.
        if (!mDisablePxMethods && !mDisableSystemUiHider && hasFocus)
            mHideHandler.postDelayed(mHideRunnable, 2000);
    }
}
