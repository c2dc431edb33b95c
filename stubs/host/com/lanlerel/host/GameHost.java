/*
 * Plays the Android host's part for the game under Robolectric: starts the stand-in servers, creates
 * MainActivity and takes it through its lifecycle, plays the GL thread's part for the game view, and lets the main looper and
 * background work run. The launcher and the tests start the game through it.
 */
package com.lanlerel.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Environment;
import android.provider.Settings;
import android.opengl.GLSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

public final class GameHost {

	private static ActivityController<? extends Activity> controller;
	private static GLSurfaceView.Renderer renderer;

	private GameHost() {
	}

	/**
	 * Creates, starts and resumes the game's activity (the manifest's GameActivity, MainActivity),
	 * then creates its surface at the display size and steps two frames.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(PrintStream printTo) {
		try {
			String name = RuntimeEnvironment.getApplication().getPackageManager()
					.getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("GameActivity");
			return start((Class<T>) Class.forName(name), null, printTo);
		} catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("no GameActivity in the manifest", e);
		}
	}

	/** Starts the given activity with the intent (none: a plain launch) as the game, and plays the GL thread for its view if it has one. */
	public static <T extends Activity> T start(Class<T> game, Intent intent, PrintStream printTo) {
		EngineStandIn.reset(printTo);
		prepareDevice();
		ActivityController<T> started = Robolectric.buildActivity(game, intent).create().start().postCreate(null).resume().visible();
		controller = started;
		T activity = started.get();
		renderer = findRenderer(activity.getWindow().getDecorView());
		if (renderer != null) {
			Point size = new Point();
			activity.getWindowManager().getDefaultDisplay().getRealSize(size);
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, size.x, size.y);
			frames(2);
		}
		return activity;
	}

	/** Starts the stand-in servers and gives the device what a device has: an Android id, mounted storage. */
	public static void prepareDevice() {
		try {
			StandInServers.startAll();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in servers did not start", e);
		}
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static <T extends Activity> T start() {
		return start(null);
	}

	public static ActivityController<? extends Activity> controller() {
		return controller;
	}

	/** Steps the given number of frames on the renderer, as the GL thread would. */
	public static void frames(int count) {
		for (int i = 0; renderer != null && i < count; i++)
			renderer.onDrawFrame(null);
		idle();
	}

	/** Pauses, stops and destroys the activity. */
	public static void stop() {
		controller.pause().stop().destroy();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets the main looper and background work run until the condition holds or the time is up. */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		try {
			while (true) {
				ShadowLooper.idleMainLooper();
				if (condition.call())
					return true;
				if (System.currentTimeMillis() > end)
					return false;
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper and background work run for the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The app's process as the system ranks it: in the foreground, or in the background (cached). */
	public static void setForeground(boolean foreground) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.pid = android.os.Process.myPid();
		process.processName = RuntimeEnvironment.getApplication().getPackageName();
		process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Arrays.asList(process));
	}

	private static GLSurfaceView.Renderer findRenderer(android.view.View view) {
		if (view instanceof GLSurfaceView.Renderer)
			return (GLSurfaceView.Renderer) view;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				GLSurfaceView.Renderer found = findRenderer(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
