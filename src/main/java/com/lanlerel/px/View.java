/*
 * A GLSurfaceView that is its own renderer and accelerometer listener, passing everything to
 * PxJniLib's static natives. Rendering callbacks run on the GL thread and use mCreated so that
 * initialize and create run once, after which resizes are forwarded; touch, key and sensor
 * callbacks run outside it, and touches pass through the engine's lock. Finishing the activity is
 * posted to the UI thread.
 */
package com.lanlerel.px;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The px engine's view: its renderer drives PxJniLib (initialize, create on the first surface
 * change, onSurfaceChanged after, onDrawFrame every frame) and finishes the activity when a frame
 * answers false. Touches, keys and the accelerometer go to PxJniLib's natives.
 */
public class View extends GLSurfaceView implements GLSurfaceView.Renderer, SensorEventListener {
	private final ActivityBase mActivity;
	private final SensorManager mSensorManager;
	private boolean mCreated = false;

	public View(Context context, ActivityBase activity) {
		super(context);
		mActivity = activity;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The GLES 2 context version has to be set before setRenderer.
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// After create has run, a new surface, such as after the GL context is recreated, does not
		// initialize the engine again.
		if (!mCreated)
			PxJniLib.initialize();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (mCreated) {
			PxJniLib.onSurfaceChanged(width, height);
			return;
		}
		mCreated = true;
		PxJniLib.create(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!PxJniLib.onDrawFrame())
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.finish();
				}
			});
	}

	@Override
	public void onResume() {
		super.onResume();
		Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onPause() {
		// Listening stops before the GL thread pauses, and resumes in onResume only when the
		// device has an accelerometer.
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		PxJniLib.accelerometer(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return sendTouches(event);
	}

	/**
	 * Hands the pointers that are down to the engine's touch list, under its lock.
	 */
	public static boolean sendTouches(MotionEvent event) {
		int action = event.getActionMasked();
		PxJniLib.touchLock();
		// The engine's list is rebuilt from scratch on each event, which is always consumed: with
		// two fingers down, ACTION_POINTER_UP at action index 1 leaves only pointer 0, and
		// ACTION_UP of the last finger leaves the list empty.
		PxJniLib.touchRemoveAll();
		for (int i = 0; i < event.getPointerCount(); i++) {
			boolean up = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
					|| action == MotionEvent.ACTION_CANCEL) && i == event.getActionIndex();
			if (!up)
				PxJniLib.touchAdd(event.getPointerId(i), event.getX(i), event.getY(i), event.getPressure(i));
		}
		PxJniLib.touchUnlock();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The engine sees each key first; only keys it does not take fall back to the view's
		// default handling.
		return PxJniLib.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return PxJniLib.onKeyUp(keyCode) || super.onKeyUp(keyCode, event);
	}
}
