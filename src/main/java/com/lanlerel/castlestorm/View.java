/*
 * Connects Android's GL surface and input to the native engine. GLSurfaceView calls the renderer
 * methods on its own rendering thread, so the activity is finished through runOnUiThread.
 * mInitialized decides whether a surface change initializes the engine or only reports the new
 * size.
 */
package com.lanlerel.castlestorm;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanlerel.px.JniLib;
import com.lanlerel.px.PxJniLib;

import java.io.File;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view. Its renderer runs the engine: initialize on the first surface change,
 * onSurfaceChanged on later ones and a step every frame. Touches and keys go to the engine through
 * PxJniLib's input natives.
 */
public class View extends GLSurfaceView implements GLSurfaceView.Renderer {
	private final Activity mActivity;
	private boolean mInitialized = false;

	public View(Context context, Activity activity) {
		super(context);
		mActivity = activity;
		// Must come before setRenderer, which starts the rendering thread, so that the context is
		// created for OpenGL ES 2.0.
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Read on each change; xdpi and ydpi are truncated to ints below, so 320.8 dpi is passed
		// as 320.
		DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
		float fps = mActivity.getWindowManager().getDefaultDisplay().getRefreshRate();
		if (mInitialized) {
			JniLib.onSurfaceChanged(width, height, (int) metrics.xdpi, (int) metrics.ydpi, fps, metrics.density);
			return;
		}
		mInitialized = true;
		// getExternalFilesDir can return null when shared storage is unavailable, and the engine
		// then gets an empty path.
		File external = mActivity.getExternalFilesDir(null);
		JniLib.initialize(width, height, (int) metrics.xdpi, (int) metrics.ydpi, fps, metrics.density,
				mActivity.getFilesDir().getAbsolutePath(), external != null ? external.getAbsolutePath() : "",
				Locale.getDefault().getLanguage());
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		JniLib.step();
		if (JniLib.isExitFromGameRequested())
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.finish();
				}
			});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return com.lanlerel.px.View.sendTouches(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The engine sees the key first; GLSurfaceView's default handling runs only when the
		// engine reports false.
		return PxJniLib.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return PxJniLib.onKeyUp(keyCode) || super.onKeyUp(keyCode, event);
	}
}
