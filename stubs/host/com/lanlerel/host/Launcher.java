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
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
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
					else if (words.get(0).equals("sleep") && words.size() == 2)
						sleep(activity, (Integer) convert(words.get(1), int.class));
					else if (words.get(0).equals("click") && words.size() == 2)
						click(words.get(1));
					else if (words.get(0).equals("type") && words.size() == 3)
						type(words.get(1), words.get(2));
					else if (words.get(0).equals("key") && words.size() == 2)
						key((Integer) convert(words.get(1), int.class));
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

	/** result requestCode resultCode [key=value ...]: the result of an activity that a job started; key[]=a,b gives a String[]. */
	private static void deliverResult(MainActivity activity, List<String> words) {
		if (words.size() < 3)
			throw new IllegalArgumentException("usage: result <requestCode> <resultCode> [key=value ...]");
		Intent data = new Intent();
		for (String pair : words.subList(3, words.size())) {
			int equals = pair.indexOf('=');
			if (equals < 0)
				throw new IllegalArgumentException("not key=value: " + pair);
			String key = pair.substring(0, equals);
			if (key.endsWith("[]"))
				data.putExtra(key.substring(0, key.length() - 2), pair.substring(equals + 1).split(","));
			else
				data.putExtra(key, pair.substring(equals + 1));
		}
		int requestCode = (Integer) convert(words.get(1), int.class);
		int resultCode = (Integer) convert(words.get(2), int.class);
		Shadows.shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
		System.out.println("result delivered " + requestCode + " " + resultCode);
	}

	private static long sleptMillis = 0;

	/** sleep seconds: time passes on the device; alarms that fall due go off. */
	private static void sleep(MainActivity activity, int seconds) {
		sleptMillis += seconds * 1000L;
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
			boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
			long now = wallClock ? System.currentTimeMillis() + sleptMillis : SystemClock.elapsedRealtime();
			if (alarm.triggerAtTime > now || alarm.operation == null)
				continue;
			alarms.cancel(alarm.operation);
			try {
				alarm.operation.send();
				System.out.println("alarm went off");
			} catch (PendingIntent.CanceledException e) {
				System.out.println("alarm cancelled");
			}
		}
		System.out.println("slept " + seconds + " s");
	}

	/** Views of every window, top window last. */
	private static List<View> views() {
		List<View> views = new ArrayList<View>();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames())
			collect(WindowManagerGlobal.getInstance().getRootView(name), views);
		return views;
	}

	private static void collect(View view, List<View> views) {
		if (!view.isShown())
			return;
		views.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), views);
	}

	/** The shown view, topmost first, whose tag, id name, text or hint is the word. */
	private static View find(String word) {
		List<View> views = views();
		for (int i = views.size() - 1; i >= 0; i--) {
			View view = views.get(i);
			String id = view.getId() > 0 ? resourceName(view) : null;
			if (word.equals(view.getTag()) || word.equals(id) || (view instanceof TextView
					&& (word.equals(((TextView) view).getText().toString()) || word.equals(String.valueOf(((TextView) view).getHint())))))
				return view;
		}
		throw new IllegalArgumentException("no shown view " + word);
	}

	private static String resourceName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** click word: a person taps the shown view (a button, a list row) with that text, tag or id. */
	private static void click(String word) {
		View view = find(word);
		if (!view.performClick() && view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		System.out.println("clicked " + word);
	}

	/** type word text: a person types the text into the shown field with that tag, id, text or hint. */
	private static void type(String word, String text) {
		View view = find(word);
		if (!(view instanceof EditText))
			throw new IllegalArgumentException(word + " is not a text field");
		((EditText) view).setText(text);
		System.out.println("typed into " + word);
	}

	/** key code: a key of the on-screen keyboard while one shows, else a device key (4 back) to the top window. */
	private static void key(int code) {
		for (View view : views())
			if (view instanceof KeyboardView) {
				try {
					Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
					listener.setAccessible(true);
					((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(code, new int[] { code });
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException(e.toString());
				}
				System.out.println("pressed key " + code);
				return;
			}
		String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
		View top = WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]);
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		System.out.println("pressed key " + code);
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
