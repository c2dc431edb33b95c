/*
 * Stand-in for the native game engine (libjnilib), which is not part of this project. Robolectric
 * shadows give bodies to the natives of JniLib, PxJniLib, Native and mdos.WebViewClient. The
 * stand-in keeps, in order, what the engine is told, prints each callback on one line as it
 * arrives, and lets a test or the launcher read what it kept.
 */
package com.lanlerel.host;

import android.content.res.AssetManager;
import android.webkit.WebView;

import com.lanlerel.platformlib.android.jni.Native;
import com.lanlerel.px.JniLib;
import com.lanlerel.px.PxJniLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class EngineStandIn {

	/** One thing the engine was told: the native's name and its arguments. */
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		public Object arg(int i) {
			return args[i];
		}

		@Override
		public String toString() {
			StringBuilder b = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++)
				b.append(i == 0 ? "" : ", ").append(describe(args[i]));
			return b.append(')').toString();
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();
	private static volatile boolean exitRequested = false;
	private static volatile PrintStream out = null;

	private EngineStandIn() {
	}

	/** Forgets what was kept and the exit request; prints callbacks to the given stream, or nowhere. */
	public static synchronized void reset(PrintStream printTo) {
		calls.clear();
		exitRequested = false;
		out = printTo;
	}

	/** The engine asks to leave the game: the next frame answers so. */
	public static void requestExit() {
		exitRequested = true;
	}

	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(calls);
	}

	/** What the engine was told under the given name, in order. */
	public static synchronized List<Call> calls(String name) {
		List<Call> result = new ArrayList<Call>();
		for (Call call : calls)
			if (call.name.equals(name))
				result.add(call);
		return result;
	}

	public static synchronized Call last(String name) {
		List<Call> named = calls(name);
		return named.isEmpty() ? null : named.get(named.size() - 1);
	}

	private static synchronized void record(String name, Object... args) {
		calls.add(new Call(name, args));
	}

	private static void callback(String name, Object... args) {
		Call call = new Call(name, args);
		synchronized (EngineStandIn.class) {
			calls.add(call);
		}
		PrintStream printTo = out;
		if (printTo != null)
			printTo.println("callback " + call);
	}

	/** A value as one line: strings quoted, arrays element by element, objects by their public fields. */
	public static String describe(Object value) {
		if (value == null)
			return "null";
		if (value instanceof String)
			return '"' + (String) value + '"';
		if (value instanceof Number || value instanceof Boolean || value instanceof Character)
			return value.toString();
		if (value instanceof byte[])
			return "byte[" + ((byte[]) value).length + "]";
		if (value.getClass().isArray()) {
			StringBuilder b = new StringBuilder("[");
			for (int i = 0; i < Array.getLength(value); i++)
				b.append(i == 0 ? "" : ", ").append(describe(Array.get(value, i)));
			return b.append(']').toString();
		}
		List<Field> fields = new ArrayList<Field>();
		for (Field field : value.getClass().getFields())
			if (!Modifier.isStatic(field.getModifiers()))
				fields.add(field);
		if (fields.isEmpty())
			return value.toString();
		StringBuilder b = new StringBuilder(value.getClass().getSimpleName()).append('{');
		for (int i = 0; i < fields.size(); i++) {
			try {
				b.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append('=')
						.append(describe(fields.get(i).get(value)));
			} catch (IllegalAccessException e) {
				b.append('?');
			}
		}
		return b.append('}').toString();
	}

	@Implements(JniLib.class)
	public static class JniLibShadow {
		@Implementation
		protected static void initialize(int width, int height, int dpiX, int dpiY, float fps, float density,
				String dataDir, String externalDataDir, String languageCode) {
			record("JniLib.initialize", width, height, dpiX, dpiY, fps, density, dataDir, externalDataDir, languageCode);
		}

		@Implementation
		protected static void step() {
			record("JniLib.step");
		}

		@Implementation
		protected static void onSurfaceChanged(int width, int height, int dpiX, int dpiY, float fps, float density) {
			record("JniLib.onSurfaceChanged", width, height, dpiX, dpiY, fps, density);
		}

		@Implementation
		protected static void shutdown() {
			record("JniLib.shutdown");
		}

		@Implementation
		protected static boolean isExitFromGameRequested() {
			return exitRequested;
		}

		@Implementation
		protected static void setHackToLowTextures(boolean hack) {
			record("JniLib.setHackToLowTextures", hack);
		}

		@Implementation
		protected static void onPause() {
			record("JniLib.onPause");
		}

		@Implementation
		protected static void onResume() {
			record("JniLib.onResume");
		}
	}

	@Implements(PxJniLib.class)
	public static class PxJniLibShadow {
		@Implementation
		protected static void initialize() {
			record("PxJniLib.initialize");
		}

		@Implementation
		protected static void create(int width, int height) {
			record("PxJniLib.create", width, height);
		}

		@Implementation
		protected static boolean onDrawFrame() {
			record("PxJniLib.onDrawFrame");
			return !exitRequested;
		}

		@Implementation
		protected static void onSurfaceChanged(int width, int height) {
			record("PxJniLib.onSurfaceChanged", width, height);
		}

		@Implementation
		protected static void shutdown() {
			record("PxJniLib.shutdown");
		}

		@Implementation
		protected static void onPause() {
			record("PxJniLib.onPause");
		}

		@Implementation
		protected static void onResume() {
			record("PxJniLib.onResume");
		}

		@Implementation
		protected static void orientation(int orientation) {
			record("PxJniLib.orientation", orientation);
		}

		@Implementation
		protected static void accelerometer(float x, float y, float z) {
			record("PxJniLib.accelerometer", x, y, z);
		}

		@Implementation
		protected static void touchLock() {
			record("PxJniLib.touchLock");
		}

		@Implementation
		protected static void touchUnlock() {
			record("PxJniLib.touchUnlock");
		}

		@Implementation
		protected static void touchAdd(int id, float x, float y, float z) {
			record("PxJniLib.touchAdd", id, x, y, z);
		}

		@Implementation
		protected static void touchRemoveAll() {
			record("PxJniLib.touchRemoveAll");
		}

		@Implementation
		protected static boolean onMotion(int motionEvent, float x, float y, float pressure, float size,
				float xPressure, float yPressure, float xSize, float ySize, float xPrecision, float yPrecision) {
			record("PxJniLib.onMotion", motionEvent, x, y, pressure, size);
			return false;
		}

		@Implementation
		protected static boolean onKeyDown(int keyCode) {
			record("PxJniLib.onKeyDown", keyCode);
			return false;
		}

		@Implementation
		protected static boolean onKeyUp(int keyCode) {
			record("PxJniLib.onKeyUp", keyCode);
			return false;
		}

		@Implementation
		protected static void setAssetManager(AssetManager assetManager) {
			record("PxJniLib.setAssetManager");
		}
	}

	@Implements(Native.class)
	public static class NativeShadow {
		@Implementation
		protected static void onPause() {
			record("Native.onPause");
		}

		@Implementation
		protected static void onResume() {
			record("Native.onResume");
		}

		@Implementation
		protected static void adCallback(String id, boolean show, boolean error, boolean finished, boolean received,
				int revenueType) {
			callback("adCallback", id, show, error, finished, received, revenueType);
		}

		@Implementation
		protected static void bannerCallback(String id, boolean visible) {
			callback("bannerCallback", id, visible);
		}

		@Implementation
		protected static void rewardedCallback(String id, boolean payOut, boolean haveNetwork) {
			callback("rewardedCallback", id, payOut, haveNetwork);
		}

		@Implementation
		protected static void notificationCallback(boolean isLaunched, String id, String text, String payload,
				boolean haveNetwork) {
			callback("notificationCallback", isLaunched, id, text, payload, haveNetwork);
		}

		@Implementation
		protected static void onCallback(int callbackId, int code, Object data) {
			callback("onCallback", callbackId, code, data);
		}
	}

	@Implements(className = "mdos.WebViewClient")
	public static class WebViewClientShadow {
		@Implementation
		protected void cleanup() {
			record("WebViewClient.cleanup");
		}

		@Implementation
		protected void exec(WebView view, String queueId, String serviceId, String headers, String data) {
			callback("WebViewClient.exec", queueId, serviceId, headers, data);
		}
	}
}
