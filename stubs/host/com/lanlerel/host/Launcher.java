/*
 * Starts the game under Robolectric and plays the host's and the engine's parts: it starts the
 * stand-in servers, creates MainActivity (or the build that its word names) and takes it through
 * start and resume, plays the GL thread's part for the game view, then reads lines from standard
 * input, each naming a public static method of jni.Java with its arguments, or a person's action;
 * it calls it on the main thread and prints what it returned and each callback that the engine
 * stand-in receives. It plays the system's part too: it shows the screens that a job starts,
 * hands their results back, runs started services and sets off alarms.
 */
package com.lanlerel.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.games.internal.c_2;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.px.ActivityBase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Launcher {

	/** The Google account the launcher gives the device, as a device has. */
	public static final String DEVICE_ACCOUNT = "player@example.com";
	/** The Amazon account the launcher gives the device for the Amazon build. */
	public static final String AMAZON_ACCOUNT = "player@amazon.example";

	/** args[0], if given, names the build to start: amazon, nostore, px, vdo, lw or looper. */
	public static void main(String[] args) {
		System.setProperty("launcher.build", args.length > 0 ? args[0] : "");
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures())
			System.out.println("failed: " + failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** A screen on top of the game: an activity that a job started, and the request code it was started with. */
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private static final List<Screen> screens = new ArrayList<Screen>();
	private static String build;
	private static Class<? extends Activity> gameClass;
	private static boolean away = false;
	private static final Set<Notification> printedNotifications = new HashSet<Notification>();

	/** The launcher's web view: each script that the app runs in a page (a javascript: URL) is printed. */
	@Implements(WebView.class)
	public static class PageShadow extends ShadowWebView {
		@Implementation
		@Override
		protected void loadUrl(String url) {
			super.loadUrl(url);
			if (url != null && url.startsWith("javascript:"))
				System.out.println("page ran " + url.substring("javascript:".length()));
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(shadows = PageShadow.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			build = System.getProperty("launcher.build", "");
			StandInServers.startAll();
			// the device's media player: it plays any video for 30 seconds
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
			Shadows.shadowOf(AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication()))
					.addAccount(new Account(DEVICE_ACCOUNT, "com.google"));
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			if (build.equals("looper")) {
				LooperExample.run(in);
				return;
			}
			if (build.equals("amazon"))
				Shadows.shadowOf(AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication()))
						.addAccount(new Account(AMAZON_ACCOUNT, "com.amazon.account"));
			gameClass = build.equals("amazon") ? AmazonGame.class : build.equals("nostore") ? StorelessGame.class
					: build.equals("px") ? ActivityBase.class : build.equals("vdo") ? VdoExample.class
					: build.equals("lw") ? LwExample.class : null;
			if (gameClass == VdoExample.class)
				ElmeliaAdServer.setDeviceAdDelay(300); // a network's latency: the SDK drops an in-app ad that comes before its splash has started
			if (gameClass == null && !build.isEmpty())
				throw new IllegalArgumentException("no build " + build + ": amazon, nostore, px, vdo, lw or looper");
			Activity activity = gameClass == null ? GameHost.start(System.out) : GameHost.start(gameClass, null, System.out);
			gameClass = activity.getClass();
			screens.add(new Screen(GameHost.controller(), -1));
			boolean example = gameClass == VdoExample.class || gameClass == LwExample.class;
			if (!example) {
				System.out.println("engine " + (EngineStandIn.last("JniLib.initialize") != null
						? EngineStandIn.last("JniLib.initialize") : EngineStandIn.last("PxJniLib.create")));
				System.out.println("engine frames " + frames());
			}
			settle();

			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				try {
					List<String> words = split(line);
					if (!person(words) && !(gameClass == VdoExample.class && VdoExample.command(words))
							&& !(gameClass == LwExample.class && LwExample.command(words)))
						call(words);
				} catch (IllegalArgumentException e) {
					System.out.println("error: " + e.getMessage());
				}
				settle();
				if (screens.size() == 1 && !away)
					GameHost.frames(1);
			}
			int frames = frames();
			while (screens.size() > 1)
				screens.remove(screens.size() - 1).controller.pause().stop().destroy();
			if (away)
				GameHost.controller().destroy();
			else
				GameHost.stop();
			if (!example)
				System.out.println("engine frames " + frames);
			for (EngineStandIn.Call call : EngineStandIn.calls())
				if (call.name.endsWith(".onPause") || call.name.endsWith(".shutdown"))
					System.out.println("engine " + call);
			System.out.println("activity destroyed " + GameHost.controller().get().isDestroyed());
		}
	}

	private static int frames() {
		return EngineStandIn.calls("JniLib.step").size() + EngineStandIn.calls("PxJniLib.onDrawFrame").size();
	}

	/** The person's lines; false for a line that is none of them. */
	private static boolean person(List<String> words) {
		String command = words.get(0);
		if (command.equals("result"))
			deliverResult(words);
		else if (command.equals("sleep") && words.size() == 2)
			sleep((Integer) convert(words.get(1), int.class));
		else if (command.equals("click") && words.size() == 2)
			click(words.get(1));
		else if (command.equals("type") && words.size() == 3)
			type(words.get(1), words.get(2));
		else if (command.equals("key") && words.size() == 2)
			key((Integer) convert(words.get(1), int.class));
		else if (command.equals("link") && words.size() == 2)
			link(words.get(1));
		else if (command.equals("script") && words.size() >= 3)
			script(words);
		else if (command.equals("home") && words.size() == 1)
			home();
		else if (command.equals("restart") && words.size() == 1) {
			home();
			relaunch(new Intent(top(), gameClass));
		} else if (command.equals("push"))
			push(words);
		else
			return false;
		return true;
	}

	private static Activity top() {
		return screens.get(screens.size() - 1).controller.get();
	}

	/**
	 * Plays the system's part: runs the services that were started, shows each screen that a job
	 * started (the screen under it pauses and stops), and takes down a screen that finished and
	 * hands its result to the one under it. True if it did anything.
	 */
	private static boolean systemStep() {
		boolean changed = runStartedServices() | loadPages();
		ShadowActivity.IntentForResult started;
		while ((started = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null)
			changed |= open(started.intent, started.requestCode);
		if (screens.size() > 1 && top().isFinishing()) {
			close();
			changed = true;
		}
		return changed;
	}

	/** Prints each status-bar notification that was posted since the last time. */
	private static void printNotifications() {
		NotificationManager bar = (NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification posted : bar.getActiveNotifications())
			if (printedNotifications.add(posted.getNotification()))
				System.out.println("notification " + posted.getNotification().extras.getString(Notification.EXTRA_TITLE)
						+ ": " + posted.getNotification().extras.getString(Notification.EXTRA_TEXT));
	}

	/** What each web view of the top screen's windows had been given when the launcher last looked: a URL, data, data with a base URL. */
	private static final Map<WebView, List<Object>> pagesGiven = new WeakHashMap<WebView, List<Object>>();
	/** What each of them shows: the text of its page, or its URL. */
	private static final Map<WebView, String> pageTexts = new WeakHashMap<WebView, String>();

	/**
	 * Plays the web engine's part: a web view of the top screen's windows (shown or hidden) that has
	 * been given a page since the launcher last looked tells its clients that the page started, that
	 * progress reached 100 and that it finished, once per page; a javascript: URL is no page.
	 */
	private static boolean loadPages() {
		boolean loaded = false;
		for (WebView view : webViews()) {
			ShadowWebView shadow = Shadows.shadowOf(view);
			List<Object> before = pagesGiven.get(view);
			String url = shadow.getLastLoadedUrl();
			if (url != null && url.startsWith("javascript:"))
				url = before != null ? (String) before.get(0) : null;
			List<Object> given = Arrays.asList(url, shadow.getLastLoadData(), shadow.getLastLoadDataWithBaseURL());
			pagesGiven.put(view, given);
			if (given.equals(before) || given.equals(Arrays.asList(null, null, null)))
				continue;
			String page = url; // the one that is new: the URL, else the data
			if (given.get(1) != null && (before == null || given.get(1) != before.get(1)))
				page = shadow.getLastLoadData().data;
			if (given.get(2) != null && (before == null || given.get(2) != before.get(2)))
				page = shadow.getLastLoadDataWithBaseURL().data;
			pageTexts.put(view, page.replaceAll("(?s)<head.*?</head>|<script.*?</script>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
			if (shadow.getWebViewClient() != null)
				shadow.getWebViewClient().onPageStarted(view, view.getUrl(), null);
			if (shadow.getWebChromeClient() != null)
				shadow.getWebChromeClient().onProgressChanged(view, 100);
			if (shadow.getWebViewClient() != null)
				shadow.getWebViewClient().onPageFinished(view, view.getUrl());
			loaded = true;
		}
		return loaded;
	}

	/** The web views in the top screen's windows, shown or not. */
	private static List<WebView> webViews() {
		List<WebView> found = new ArrayList<WebView>();
		List<View> pending = new ArrayList<View>(roots());
		while (!pending.isEmpty()) {
			View view = pending.remove(pending.size() - 1);
			if (view instanceof WebView)
				found.add((WebView) view);
			else if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					pending.add(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	private static final Map<WebView, String> printedPages = new WeakHashMap<WebView, String>();

	/** Prints each web page that came on screen or changed its size (kind, size in dp, text), and each that went. */
	private static void printPages() {
		Map<WebView, String> shown = new HashMap<WebView, String>();
		float density = org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		for (View view : views())
			if (view instanceof WebView && pageTexts.containsKey(view)) {
				ViewGroup.LayoutParams size = view.getLayoutParams(); // the size the app gives it, else the measured one
				int width = size != null && size.width > 0 ? size.width : view.getMeasuredWidth();
				int height = size != null && size.height > 0 ? size.height : view.getMeasuredHeight();
				shown.put((WebView) view, view.getClass().getSimpleName() + " " + Math.round(width / density) + "x"
						+ Math.round(height / density) + ": " + pageTexts.get(view));
			}
		for (Map.Entry<WebView, String> page : printedPages.entrySet())
			if (!shown.containsKey(page.getKey()))
				System.out.println("page gone " + page.getValue());
		for (Map.Entry<WebView, String> page : shown.entrySet())
			if (!page.getValue().equals(printedPages.get(page.getKey())))
				System.out.println("page shown " + page.getValue());
		printedPages.clear();
		printedPages.putAll(shown);
	}

	/** The system starts the services that the app started, each with its intent. */
	private static boolean runStartedServices() {
		boolean ran = false;
		Intent started;
		while ((started = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> service = appClass(started, Service.class);
			if (service != null) {
				Robolectric.buildService(service, started).create().startCommand(0, 1);
				ran = true;
			}
		}
		return ran;
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<? extends T> appClass(Intent intent, Class<T> type) {
		if (intent.getComponent() == null)
			return null;
		try {
			Class<?> found = Class.forName(intent.getComponent().getClassName());
			return type.isAssignableFrom(found) ? (Class<? extends T>) found : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Shows the started activity if the app or a stand-in holds its class; an intent for another app is only printed. */
	private static boolean open(Intent intent, int requestCode) {
		Class<? extends Activity> screen = appClass(intent, Activity.class);
		if (screen == null) {
			System.out.println("started " + describe(intent) + " request " + requestCode);
			return false;
		}
		if (screen.isAssignableFrom(gameClass)) { // each build's game is a MainActivity
			relaunch(intent);
			return true;
		}
		ActivityController<? extends Activity> under = screens.get(screens.size() - 1).controller;
		if (!away)
			under.pause();
		try {
			screens.add(new Screen(Robolectric.buildActivity(screen, intent).setup(), requestCode));
		} finally {
			if (!away)
				under.stop();
			away = false;
		}
		System.out.println("showing " + describe(intent) + " request " + requestCode);
		return true;
	}

	/** Takes down the finished top screen, hands its result to the screen under it and brings that one back. */
	private static void close() {
		Screen finished = screens.remove(screens.size() - 1);
		Activity activity = finished.controller.get();
		int resultCode = Shadows.shadowOf(activity).getResultCode();
		Intent data = Shadows.shadowOf(activity).getResultIntent();
		finished.controller.pause();
		ActivityController<? extends Activity> under = screens.get(screens.size() - 1).controller;
		under.restart();
		if (finished.requestCode >= 0)
			Shadows.shadowOf(under.get()).callOnActivityResult(finished.requestCode, resultCode, data);
		under.resume();
		finished.controller.stop().destroy();
		System.out.println("finished " + activity.getClass().getName() + " result " + resultCode
				+ (data != null ? extras(data) : ""));
	}

	/**
	 * The game's own intent (a tapped notification) while the game is away: Android has let the
	 * background process go, so the game is created anew with that intent.
	 */
	private static void relaunch(Intent intent) {
		if (!away) {
			System.out.println("started " + describe(intent) + " (the game is in front)");
			return;
		}
		while (screens.size() > 1)
			screens.remove(screens.size() - 1).controller.destroy();
		GameHost.controller().destroy();
		GameHost.setForeground(true);
		away = false;
		screens.clear();
		GameHost.start(gameClass, intent, System.out);
		screens.add(new Screen(GameHost.controller(), -1));
		System.out.println("game relaunched with " + extras(intent));
	}

	/** home: the person leaves the game; it pauses and stops, and its process is in the background. */
	private static void home() {
		if (away)
			return;
		screens.get(screens.size() - 1).controller.pause().stop();
		GameHost.setForeground(false);
		away = true;
		System.out.println("left the game");
	}

	/** push key=value ...: a push message arrives through the messaging service of the running build; the alarm it sets goes off. */
	private static void push(List<String> words) {
		Bundle data = new Bundle();
		// the push backend sends each message with the package that the token was registered for
		data.putString("package_name", org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
		for (String[] pair : keyValues(words.subList(1, words.size())))
			data.putString(pair[0], pair[1]);
		if (build.equals("amazon"))
			new ADM(org.robolectric.RuntimeEnvironment.getApplication()).deliverMessage(data);
		else
			GoogleCloudMessaging.deliverMessage(org.robolectric.RuntimeEnvironment.getApplication(), data);
		System.out.println("push delivered");
		settle();
		sleep(1);
	}

	/** The web page that the top screen shows. */
	private static WebView page() {
		WebView page = null;
		for (View view : views())
			if (view instanceof WebView)
				page = (WebView) view;
		if (page == null)
			throw new IllegalArgumentException("no web page shown");
		return page;
	}

	/** link url: the person follows a link on the web page of the top screen, as the page's navigation would. */
	private static void link(String url) {
		System.out.println("followed " + url);
		navigate(page(), url);
	}

	/**
	 * The page navigates: the app's WebViewClient may take the URL; else the device's web engine
	 * fetches a page of a stand-in server (loopback), following a redirect as navigation again and
	 * printing the page's links, and loads any other URL unfetched.
	 */
	private static void navigate(WebView page, String url) {
		WebViewClient client = Shadows.shadowOf(page).getWebViewClient();
		if (client != null && client.shouldOverrideUrlLoading(page, url))
			return;
		Uri uri = Uri.parse(url);
		if (!"http".equals(uri.getScheme()) || !"127.0.0.1".equals(uri.getHost())) {
			page.loadUrl(url);
			return;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			String location = connection.getHeaderField("Location");
			if (connection.getResponseCode() / 100 == 3 && location != null) {
				System.out.println("redirected to " + location);
				navigate(page, location);
				return;
			}
			String body = new String(connection.getInputStream().readAllBytes(), "UTF-8");
			page.loadDataWithBaseURL(url, body, "text/html", "UTF-8", url);
			Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(body);
			while (href.find())
				System.out.println("page link " + new URL(new URL(url), href.group(1).replace("&amp;", "&")));
		} catch (IOException e) {
			System.out.println("page failed: " + e);
		}
	}

	/** script name method [args]: the page's script calls a method of the object that the app gave the page under that name. */
	private static void script(List<String> words) {
		Object bridge = Shadows.shadowOf(page()).getJavascriptInterface(words.get(1));
		if (bridge == null)
			throw new IllegalArgumentException("the page has no " + words.get(1));
		List<String> args = words.subList(3, words.size());
		for (Method method : bridge.getClass().getMethods())
			if (method.getName().equals(words.get(2)) && method.isAnnotationPresent(JavascriptInterface.class)
					&& method.getParameterTypes().length == args.size()) {
				Object[] values = new Object[args.size()];
				for (int i = 0; i < values.length; i++)
					values[i] = convert(args.get(i), method.getParameterTypes()[i]);
				try {
					method.setAccessible(true);
					Object returned = method.invoke(bridge, values);
					System.out.println("script called " + words.get(1) + "." + words.get(2)
							+ (method.getReturnType() == void.class ? "" : " returned " + EngineStandIn.describe(returned)));
				} catch (ReflectiveOperationException e) {
					System.out.println("script threw " + (e.getCause() != null ? e.getCause() : e));
				}
				return;
			}
		throw new IllegalArgumentException("no " + words.get(1) + "." + words.get(2) + " with " + args.size() + " arguments");
	}

	/**
	 * Lets the main looper and background work run, the device's clock going with real time, and
	 * plays the system's part, until neither has done anything for a while.
	 */
	static void settle() {
		long last = System.currentTimeMillis();
		long end = last + 10000;
		long quietSince = last;
		int seen = -1;
		while (last < end) {
			boolean changed = systemStep();
			long now = System.currentTimeMillis();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (changed || EngineStandIn.calls().size() != seen) {
				seen = EngineStandIn.calls().size();
				quietSince = now;
			} else if (now - quietSince > 500)
				break;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		printNotifications();
		printPages();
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

	/**
	 * result requestCode resultCode [key=value ...]: the result of a screen of another app (Play's), to the top screen;
	 * key[]=a,b gives a String[], and SNAPSHOT_METADATA=name the metadata of the save with that name.
	 */
	private static void deliverResult(List<String> words) {
		if (words.size() < 3)
			throw new IllegalArgumentException("usage: result <requestCode> <resultCode> [key=value ...]");
		Intent data = new Intent();
		for (String[] pair : keyValues(words.subList(3, words.size()))) {
			String key = pair[0];
			if (key.endsWith("[]"))
				data.putExtra(key.substring(0, key.length() - 2), pair[1].split(","));
			else if (key.equals(c_2.EXTRA_SNAPSHOT_METADATA))
				data.putExtra(key, c_2.savedGame(pair[1]));
			else
				data.putExtra(key, pair[1]);
		}
		int requestCode = (Integer) convert(words.get(1), int.class);
		int resultCode = (Integer) convert(words.get(2), int.class);
		Shadows.shadowOf(top()).callOnActivityResult(requestCode, resultCode, data);
		System.out.println("result delivered " + requestCode + " " + resultCode);
	}

	/** {key, value} of each word key=value. */
	private static List<String[]> keyValues(List<String> words) {
		List<String[]> pairs = new ArrayList<String[]>();
		for (String word : words) {
			int equals = word.indexOf('=');
			if (equals < 0)
				throw new IllegalArgumentException("not key=value: " + word);
			pairs.add(new String[] { word.substring(0, equals), word.substring(equals + 1) });
		}
		return pairs;
	}

	private static long sleptMillis = 0;
	/**
	 * The game reads the real wall clock, which sleeps don't move: the device's wall clock is the
	 * real one plus the time slept. Each alarm set on the wall clock keeps the time slept when it was set.
	 */
	private static final Map<ShadowAlarmManager.ScheduledAlarm, Long> sleptWhenSet = new IdentityHashMap<>();

	/** sleep seconds: time passes on the device; alarms that fall due go off, a repeating one at each interval. */
	private static void sleep(int seconds) {
		AlarmManager alarms = (AlarmManager) top().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms())
			sleptWhenSet.putIfAbsent(alarm, sleptMillis);
		sleptMillis += seconds * 1000L;
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
			boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
			long slept = wallClock ? sleptWhenSet.getOrDefault(alarm, sleptMillis - seconds * 1000L) : 0;
			long now = wallClock ? System.currentTimeMillis() + sleptMillis - slept : SystemClock.elapsedRealtime();
			if (alarm.triggerAtTime > now || alarm.operation == null)
				continue;
			alarms.cancel(alarm.operation);
			long next = alarm.triggerAtTime;
			do {
				try {
					alarm.operation.send();
					System.out.println("alarm went off");
				} catch (PendingIntent.CanceledException e) {
					System.out.println("alarm cancelled");
				}
				settle();
				next += alarm.interval;
			} while (alarm.interval > 0 && next <= now);
			if (alarm.interval > 0) {
				alarms.setRepeating(alarm.type, next, alarm.interval, alarm.operation);
				for (ShadowAlarmManager.ScheduledAlarm again : Shadows.shadowOf(alarms).getScheduledAlarms())
					if (again.operation == alarm.operation)
						sleptWhenSet.put(again, slept);
			}
		}
		sleepTimers(seconds * 1000L);
		System.out.println("slept " + seconds + " s");
	}

	/**
	 * The app's java.util.Timer tasks go by the machine's real clock too: the time slept is taken off
	 * the times they are due, up to the next one due at a time, which then runs (a repeating one once
	 * per period). Their fields are read through java.lang.reflect (./start opens java.util to it).
	 */
	private static void sleepTimers(long millis) {
		try {
			Field queueOfThread = Class.forName("java.util.TimerThread").getDeclaredField("queue");
			Field tasksOfQueue = Class.forName("java.util.TaskQueue").getDeclaredField("queue");
			Field sizeOfQueue = Class.forName("java.util.TaskQueue").getDeclaredField("size");
			Field due = TimerTask.class.getDeclaredField("nextExecutionTime");
			for (Field field : new Field[] { queueOfThread, tasksOfQueue, sizeOfQueue, due })
				field.setAccessible(true);
			List<Object> queues = new ArrayList<Object>(); // the app's Timers (not the JDK's own, such as HttpServer's)
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (queueOfThread.getDeclaringClass().isInstance(thread)) {
					Object queue = queueOfThread.get(thread);
					synchronized (queue) {
						if (sizeOfQueue.getInt(queue) > 0
								&& ((TimerTask[]) tasksOfQueue.get(queue))[1].getClass().getClassLoader() == Launcher.class.getClassLoader())
							queues.add(queue);
					}
				}
			while (millis > 0) {
				long step = millis;
				for (Object queue : queues)
					synchronized (queue) {
						for (int i = 1; i <= sizeOfQueue.getInt(queue); i++)
							step = Math.min(step, Math.max(1, due.getLong(((TimerTask[]) tasksOfQueue.get(queue))[i]) - System.currentTimeMillis()));
					}
				for (Object queue : queues)
					synchronized (queue) {
						for (int i = 1; i <= sizeOfQueue.getInt(queue); i++) {
							TimerTask task = ((TimerTask[]) tasksOfQueue.get(queue))[i];
							due.setLong(task, due.getLong(task) - step);
						}
						queue.notify();
					}
				millis -= step;
				if (!queues.isEmpty())
					settle();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The top screen's window and the windows above it (its dialogs), top window last; none while the game is away. */
	private static List<View> roots() {
		List<View> roots = new ArrayList<View>();
		if (away)
			return roots;
		View screen = top().getWindow().getDecorView();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View root = WindowManagerGlobal.getInstance().getRootView(name);
			if (root == screen || !roots.isEmpty())
				roots.add(root);
		}
		return roots;
	}

	/** The shown views of those windows, top window last. */
	private static List<View> views() {
		List<View> views = new ArrayList<View>();
		for (View root : roots())
			collect(root, views);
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

	/** The shown view, topmost first, whose tag, id name, text or hint is the word, or a clickable one of that kind (ImageView). */
	private static View find(String word) {
		List<View> views = views();
		for (int i = views.size() - 1; i >= 0; i--) {
			View view = views.get(i);
			String id = view.getId() > 0 ? resourceName(view) : null;
			if (word.equals(view.getTag()) || word.equals(id) || (view.isClickable() && word.equals(view.getClass().getSimpleName())) || (view instanceof TextView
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

	/**
	 * click word: a person taps the shown view (a button, a list row) with that text, tag or id; a
	 * view that takes no clicks gets the touch on the topmost view inside it, as a finger would.
	 */
	private static void click(String word) {
		if (tapNotification(word))
			return;
		View view = find(word);
		if (!view.performClick() && view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else if (!view.isClickable()) {
			List<View> inside = new ArrayList<View>();
			collect(view, inside);
			View touched = inside.get(inside.size() - 1);
			long now = SystemClock.uptimeMillis();
			touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, touched.getWidth() / 2f, touched.getHeight() / 2f, 0));
			touched.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, touched.getWidth() / 2f, touched.getHeight() / 2f, 0));
		}
		System.out.println("clicked " + word);
	}

	/** Taps the shown status-bar notification with that title: its intent is sent, and it goes if it cancels itself. */
	private static boolean tapNotification(String title) {
		NotificationManager bar = (NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification posted : bar.getActiveNotifications()) {
			Notification notification = posted.getNotification();
			if (!title.equals(notification.extras.getString(Notification.EXTRA_TITLE)))
				continue;
			try {
				notification.contentIntent.send();
			} catch (PendingIntent.CanceledException e) {
				throw new IllegalArgumentException("notification " + title + " was cancelled");
			}
			if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
				bar.cancel(posted.getTag(), posted.getId());
			System.out.println("tapped notification " + title);
			return true;
		}
		return false;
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
		List<View> roots = roots();
		if (roots.isEmpty())
			throw new IllegalArgumentException("no screen shown");
		View top = roots.get(roots.size() - 1);
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		System.out.println("pressed key " + code);
	}

	private static String describe(Intent intent) {
		StringBuilder b = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
		if (intent.getDataString() != null)
			b.append(' ').append(intent.getDataString());
		return b.append(extras(intent)).toString();
	}

	private static String extras(Intent intent) {
		StringBuilder b = new StringBuilder();
		Bundle extras = intent.getExtras();
		if (extras != null)
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				b.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
			}
		return b.toString();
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
