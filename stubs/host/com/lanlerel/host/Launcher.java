/*
 * Starts the game under Robolectric and plays the host's and the engine's parts: it starts the
 * stand-in servers, creates MainActivity and takes it through start and resume, plays the GL
 * thread's part for the game view, then reads lines from standard input, each naming a public
 * static method of jni.Java with its arguments, calls it on the main thread and prints what it
 * returned and each callback that the engine stand-in receives.
 */
package com.lanlerel.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.platformlib.android.jni.Java;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class Launcher {

	/** The Google account the launcher gives the device, as a device has. */
	public static final String DEVICE_ACCOUNT = "player@example.com";

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures())
			System.out.println("failed: " + failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			StandInServers.startAll();
			Shadows.shadowOf(AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication()))
					.addAccount(new Account(DEVICE_ACCOUNT, "com.google"));
			MainActivity activity = GameHost.start(System.out);
			System.out.println("engine " + EngineStandIn.last("JniLib.initialize"));
			System.out.println("engine frames " + EngineStandIn.calls("JniLib.step").size());
			printStartedActivities(activity);

			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				try {
					List<String> words = split(line);
					if (words.get(0).equals("result"))
						deliverResult(activity, words);
					else
						call(words);
				} catch (IllegalArgumentException e) {
					System.out.println("error: " + e.getMessage());
				}
				settle();
				GameHost.frames(1);
				printStartedActivities(activity);
			}
			int frames = EngineStandIn.calls("JniLib.step").size();
			GameHost.stop();
			System.out.println("engine frames " + frames);
			for (EngineStandIn.Call call : EngineStandIn.calls())
				if (call.name.equals("JniLib.onPause") || call.name.equals("JniLib.shutdown"))
					System.out.println("engine " + call);
			System.out.println("activity destroyed " + activity.isDestroyed());
		}
	}

	/** Lets the main looper and background work run until no callback has come for a while. */
	static void settle() {
		long end = System.currentTimeMillis() + 10000;
		int seen = -1;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			GameHost.settle(50);
			int now = EngineStandIn.calls().size();
			if (now != seen) {
				seen = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 500)
				return;
		}
	}

	private static void call(List<String> words) {
		String name = words.get(0);
		List<String> args = words.subList(1, words.size());
		Method found = null;
		for (Method method : Java.class.getMethods())
			if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == args.size())
				found = method;
		if (found == null)
			throw new IllegalArgumentException("no Java." + name + " with " + args.size() + " arguments");
		Object[] values = new Object[args.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = convert(args.get(i), found.getParameterTypes()[i]);
		try {
			Object returned = found.invoke(null, values);
			System.out.println(found.getReturnType() == void.class ? name + " done"
					: name + " returned " + EngineStandIn.describe(returned));
		} catch (InvocationTargetException e) {
			System.out.println(name + " threw " + e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	private static Object convert(String word, Class<?> type) {
		try {
			if (type == String.class)
				return word;
			if (type == int.class)
				return Integer.parseInt(word);
			if (type == long.class)
				return Long.parseLong(word);
			if (type == float.class)
				return Float.parseFloat(word);
			if (type == double.class)
				return Double.parseDouble(word);
			if (type == boolean.class) {
				if (!word.equals("true") && !word.equals("false"))
					throw new IllegalArgumentException("not true/false: " + word);
				return Boolean.parseBoolean(word);
			}
			String[] items = word.isEmpty() ? new String[0] : word.split(",");
			if (type == byte[].class) {
				byte[] bytes = new byte[items.length];
				for (int i = 0; i < items.length; i++)
					bytes[i] = (byte) Integer.parseInt(items[i].trim());
				return bytes;
			}
			if (type == long[].class) {
				long[] longs = new long[items.length];
				for (int i = 0; i < items.length; i++)
					longs[i] = Long.parseLong(items[i].trim());
				return longs;
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("not a number for " + type.getSimpleName() + ": " + word);
		}
		throw new IllegalArgumentException("cannot pass a " + type.getSimpleName());
	}

	/** result requestCode resultCode [key=value ...]: the result of an activity that a job started. */
	private static void deliverResult(MainActivity activity, List<String> words) {
		if (words.size() < 3)
			throw new IllegalArgumentException("usage: result <requestCode> <resultCode> [key=value ...]");
		Intent data = new Intent();
		for (String pair : words.subList(3, words.size())) {
			int equals = pair.indexOf('=');
			if (equals < 0)
				throw new IllegalArgumentException("not key=value: " + pair);
			data.putExtra(pair.substring(0, equals), pair.substring(equals + 1));
		}
		int requestCode = (Integer) convert(words.get(1), int.class);
		int resultCode = (Integer) convert(words.get(2), int.class);
		Shadows.shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
		System.out.println("result delivered " + requestCode + " " + resultCode);
	}

	private static void printStartedActivities(MainActivity activity) {
		ShadowActivity shadow = Shadows.shadowOf(activity);
		ShadowActivity.IntentForResult started;
		while ((started = shadow.getNextStartedActivityForResult()) != null) {
			Intent intent = started.intent;
			StringBuilder b = new StringBuilder("started ");
			b.append(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
			if (intent.getDataString() != null)
				b.append(' ').append(intent.getDataString());
			b.append(" request ").append(started.requestCode);
			Bundle extras = intent.getExtras();
			if (extras != null)
				for (String key : extras.keySet())
					b.append(' ').append(key).append('=').append(extras.get(key));
			System.out.println(b);
		}
	}

	/** Words of a line; "double quotes" keep spaces and give empty strings. */
	static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				int end = line.indexOf('"', i + 1);
				if (end < 0)
					throw new IllegalArgumentException("unclosed quote");
				words.add(line.substring(i + 1, end));
				i = end + 1;
			} else {
				int end = i;
				while (end < line.length() && !Character.isWhitespace(line.charAt(end)))
					end++;
				words.add(line.substring(i, end));
				i = end;
			}
		}
		return words;
	}
}
