/*
 * Exercises the rest of the game's Java bridge under Robolectric. It covers device and app facts,
 * intents for sharing, web pages, mail and restarts, storage and expansion paths, a file hash
 * check, a downloader, form posts, a message box and an on-screen keyboard. setUp starts the game
 * and tearDown stops it; download and post tests also run a loopback HTTP server made by serve.
 * Async results come back as onCallback calls logged by EngineStandIn, holding id, code and data,
 * and result waits a bounded time for the final one.
 */
package com.lanlerel.platformlib.android.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.os.SystemClock;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.platformlib.android.R;
import com.lanlerel.platformlib.android.input.InputKeyboardView;
import com.lanlerel.platformlib.android.utils.AppInfo;
import com.lanlerel.platformlib.android.utils.DeviceInfo;
import com.lanlerel.px.JniLib;
import com.lanlerel.px.PxJniLib;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	private MainActivity activity;
	/**
	 * Created by serve only in tests that need it, and stopped in tearDown.
	 */
	private HttpServer server;
	/**
	 * Bodies sent to /form, in arrival order; handler threads add to it under its lock.
	 */
	private final List<String> posted = new ArrayList<String>();
	/**
	 * Holds each /slow response after its first chunk until counted down; tearDown counts it down
	 * so no handler waits out its 5 seconds.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * How many /slow requests reached the server, counted before any bytes are sent.
	 */
	private final AtomicInteger slowStarted = new AtomicInteger();
	/**
	 * Filled by serve with the low byte of i * 7, so a wrong offset or a lost chunk changes the
	 * content.
	 */
	private static final byte[] DATA = new byte[10000];

	@Before
	public void setUp() {
		activity = GameHost.start();
	}

	@After
	public void tearDown() {
		release.countDown();
		if (server != null)
			server.stop(0);
		GameHost.stop();
	}

	/** A loopback server: /data answers DATA, /missing 404, /slow one chunk then waits, /form keeps the body. */
	private String serve() throws Exception {
		for (int i = 0; i < DATA.length; i++)
			DATA[i] = (byte) (i * 7);
		// Port 0 binds any free loopback port, and the returned URL carries the one chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets /slow handlers block without holding up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			InputStream in = exchange.getRequestBody();
			String body = new String(in.readAllBytes(), "UTF-8");
			if (path.equals("/form"))
				synchronized (posted) {
					posted.add(body);
				}
			if (path.equals("/missing")) {
				exchange.sendResponseHeaders(404, -1);
			} else if (path.equals("/slow")) {
				slowStarted.incrementAndGet();
				// Length 0 means a chunked response with no declared size, so the client gets the
				// first 4096 bytes while the rest waits on release.
				exchange.sendResponseHeaders(200, 0);
				OutputStream out = exchange.getResponseBody();
				try {
					out.write(DATA, 0, 4096);
					out.flush();
					// await gives up after 5 seconds even if release is never counted down; errors
					// once the client has gone are ignored.
					release.await(5, TimeUnit.SECONDS);
					out.write(DATA, 0, 4096);
				} catch (Exception ignored) {
				}
			} else {
				// Every other path, /data included, answers with all of DATA and its exact length.
				exchange.sendResponseHeaders(200, DATA.length);
				exchange.getResponseBody().write(DATA);
			}
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Every call for the id in log order, progress included; arg(0) is boxed, so equals compares
	 * values.
	 */
	private static List<EngineStandIn.Call> results(int id) {
		List<EngineStandIn.Call> list = new ArrayList<EngineStandIn.Call>();
		for (EngineStandIn.Call call : EngineStandIn.calls("onCallback"))
			if (call.arg(0).equals(id))
				list.add(call);
		return list;
	}

	/** The last result of the callback, waiting (bounded) until one other than a download's progress arrives. */
	private static EngineStandIn.Call result(final int id) {
		assertTrue("no result for " + id, GameHost.waitFor(() -> {
			List<EngineStandIn.Call> list = results(id);
			// A progress call carries an Integer percentage as data, so the wait ends only when
			// the newest call has other data or null, as a failed download has.
			return !list.isEmpty() && !(list.get(list.size() - 1).arg(2) instanceof Integer);
		}, 5000));
		List<EngineStandIn.Call> list = results(id);
		return list.get(list.size() - 1);
	}

	@Test
	public void deviceFacts() throws Exception {
		DeviceInfo info = Java.device_getDeviceInfo();
		assertEquals(Build.VERSION.RELEASE, info.osVersion);
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, info.deviceName);

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each row holds network type, mobile subtype and the code expected: ethernet 1, wifi 2,
		// the three mobile subtypes 3 to 5, and bluetooth 255.
		int[][] nets = { { ConnectivityManager.TYPE_ETHERNET, 0, 1 }, { ConnectivityManager.TYPE_WIFI, 0, 2 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 3 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, 4 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 5 },
				{ ConnectivityManager.TYPE_BLUETOOTH, 0, 255 } };
		for (int[] net : nets) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					net[0], net[1], true, NetworkInfo.State.CONNECTED));
			assertEquals(net[2], Java.device_getNetworkType());
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, Java.device_getNetworkType());

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", Java.device_getAndroidId());
		Locale locale = Locale.getDefault();
		TimeZone zone = TimeZone.getDefault();
		// Locale and time zone are JVM-wide defaults, so finally puts them back for the other
		// tests.
		try {
			Locale.setDefault(new Locale("de", "AT"));
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
			assertEquals("AT", Java.device_getCountryCode());
			assertEquals("de", Java.device_getLocale());
			// GMT+02:00 is reported as 2 × 3600 = 7200 seconds.
			assertEquals(7200, Java.getTimeZoneOffset());
		} finally {
			Locale.setDefault(locale);
			TimeZone.setDefault(zone);
		}

		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// The first line of /proc/meminfo gives total memory in kB; stripping non-digits
			// leaves the number, and the expected value is whole megabytes, e.g. 16384000 kB gives
			// 16000.
			long kb = Long.parseLong(reader.readLine().replaceAll("\\D", ""));
			assertEquals(kb / 1024, Java.getTotalRam());
		}

		ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
		display.setXdpi(301.7f);
		display.setYdpi(299.2f);
		// The dpi values are cut to whole numbers, not rounded: 301.7 gives 301.
		assertEquals(301, Java.utils_getDisplayDpiX());
		assertEquals(299, Java.utils_getDisplayDpiY());

		GameHost.controller().pause();
		Thread.sleep(1100);
		GameHost.controller().resume();
		// A pause of 1.1 seconds is reported as 1.
		assertEquals(1, Java.getTimeElapsedInPause());
	}

	@Test
	public void appFactsAndActions() {
		assertEquals(activity.getString(com.lanlerel.castlestorm.R.string.app_name), Java.application_getSimpleName());
		assertEquals("com.lanlerel.castlestorm", Java.application_getPackageName());
		assertEquals(1, Java.application_getPackageVersionCode());

		while (shadowOf(activity).getNextStartedActivity() != null)
			; // what the start itself opened
		Java.utils_share("Caption", "Shared text");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser, so it is read from EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Caption", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Shared text", share.getStringExtra(Intent.EXTRA_TEXT));

		Java.ShowWebPage("http://127.0.0.1/page");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/page", view.getDataString());

		Java.ShowMailAppWithParams("a@b.c", "Subject", "Body");
		// The mail intent also arrives inside a chooser, and its data URI carries the address.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("a@b.c", mail.getData().getSchemeSpecificPart());
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Two lines with the version name and code are put before the body text.
		assertEquals("AppVersionName:1.0\nAppVersionCode:1\nBody", mail.getStringExtra(Intent.EXTRA_TEXT));

		Java.restartGame();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The restart is an alarm holding a PendingIntent, and the intent saved in it starts
		// MainActivity again.
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void storagePaths() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String ext = activity.getExternalFilesDir(null).getAbsolutePath();
		String internal = activity.getFilesDir().getAbsolutePath();
		String obb = Environment.getExternalStorageDirectory() + "/Android/obb/com.lanlerel.castlestorm/";
		assertEquals(ext, Java.storage_getExternalStoragePath());
		assertEquals(internal, Java.storage_getInternalStoragePath());
		assertEquals(obb, Java.storage_getAPKExpansionPath());
		// With true the main file gets the full obb path; with false the patch file is the name
		// alone. Both follow kind.version.package.obb with version 1.
		assertEquals(obb + "main.1.com.lanlerel.castlestorm.obb", Java.storage_getAPKExpansionMainFilePath(true));
		assertEquals("patch.1.com.lanlerel.castlestorm.obb", Java.storage_getAPKExpansionPatchFilePath(false));
		// A manifest without meta-data: the version, read anew, is -1.
		for (String name : new String[] { "m_MainFileVersion", "m_PatchFileVersion" }) {
			Field version = AppInfo.class.getDeclaredField(name);
			version.setAccessible(true);
			version.setInt(null, -1);
		}
		// Clearing the package's metaData leaves no version to read.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		assertEquals("patch.-1.com.lanlerel.castlestorm.obb", Java.storage_getAPKExpansionPatchFilePath(false));

		// Registers 100 blocks, 50 free and 40 available; free space follows the available count,
		// 40 × 4096 / 1024 = 160 KB, with the 4096-byte block size the asserts assume.
		ShadowStatFs.registerStats(internal, 100, 50, 40);
		assertEquals(ext, JniLib.getExternalStoragePath());
		assertEquals(internal, JniLib.getInternalStoragePath());
		assertEquals(40 * 4096 / 1024, JniLib.getInternalStorageFreeSpace());
		// PxJniLib answers the same three queries as JniLib.
		assertEquals(ext, PxJniLib.getExternalStoragePath());
		assertEquals(internal, PxJniLib.getInternalStoragePath());
		assertEquals(40 * 4096 / 1024, PxJniLib.getInternalStorageFreeSpace());
	}

	@Test
	public void saveFileHashTellsAChangedFile() throws Exception {
		try (FileOutputStream out = activity.openFileOutput("save.dat", Context.MODE_PRIVATE)) {
			out.write("level=3\ngold=120\n".getBytes("UTF-8"));
		}
		// updateHash stores the hash of the file as it is now; verifyHash gives 1 while the
		// content matches and 0 once it differs.
		Java.hashToFile_updateHash("save.dat");
		assertEquals(1, Java.hashToFile_verifyHash("save.dat"));
		try (FileOutputStream out = activity.openFileOutput("save.dat", Context.MODE_PRIVATE)) {
			out.write("level=3\ngold=999\n".getBytes("UTF-8"));
		}
		assertEquals(0, Java.hashToFile_verifyHash("save.dat"));

		// Text whose UTF-8 bytes outnumber its characters: a change at its end is told too.
		try (FileOutputStream out = activity.openFileOutput("save.dat", Context.MODE_PRIVATE)) {
			out.write("name=\u00c4\u00d6\u00dc\ngold=120\n".getBytes("UTF-8"));
		}
		// The hash is taken anew for this content before its last digits change.
		Java.hashToFile_updateHash("save.dat");
		try (FileOutputStream out = activity.openFileOutput("save.dat", Context.MODE_PRIVATE)) {
			out.write("name=\u00c4\u00d6\u00dc\ngold=199\n".getBytes("UTF-8"));
		}
		assertEquals(0, Java.hashToFile_verifyHash("save.dat"));
	}

	@Test
	public void downloadsToMemoryAndFile() throws Exception {
		String base = serve();
		// The empty second argument sends no post data.
		Java.downloader_downloadToMemory(base + "/data", "", 11);
		EngineStandIn.Call done = result(11);
		assertEquals(0, done.arg(1));
		assertArrayEquals(DATA, (byte[]) done.arg(2));
		List<EngineStandIn.Call> all = results(11);
		// The first call for the id is progress, code 3, and the one just before the result
		// carries 100.
		assertEquals(3, all.get(0).arg(1));
		assertEquals(100, all.get(all.size() - 2).arg(2));

		Java.downloader_downloadToMemory(base + "/missing", "", 12);
		// A 404 gives code 2 and null data; calling result twice just returns the same last call.
		assertEquals(2, result(12).arg(1));
		assertNull(result(12).arg(2));
		Java.downloader_downloadToMemory("no url", "", 13);
		// A string that is not a URL gives 4.
		assertEquals(4, result(13).arg(1));

		// As the code maps the arguments: post data (none), target file, CRC.
		CRC32 crc = new CRC32();
		crc.update(DATA);
		File file = new File(activity.getFilesDir(), "dl.bin");
		Java.downloader_downloadToFile(base + "/data", "", file.getPath(), crc.getValue(), 14);
		assertEquals(0, result(14).arg(1));
		assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
		Java.downloader_downloadToFile(base + "/data", "", file.getPath() + "2", crc.getValue() + 1, 15);
		// A CRC one above the data's gives 5, and no file is left at that path.
		assertEquals(5, result(15).arg(1));
		assertTrue(!new File(file.getPath() + "2").exists());

		// Nothing listens on port 1; a file in a missing folder cannot be written: both end as not found.
		Java.downloader_downloadToMemory("http://127.0.0.1:1/data", "", 16);
		assertEquals(2, result(16).arg(1));
		Java.downloader_downloadToFile(base + "/data", "", file.getPath() + "/no/dl.bin", 0, 17);
		assertEquals(2, result(17).arg(1));
	}

	@Test
	public void downloadsRunFourAtOnceAndCancel() throws Exception {
		String base = serve();
		for (int id = 21; id <= 25; id++)
			Java.downloader_downloadToMemory(base + "/slow", "", id);
		// Only four reach the server, and 300 ms later still four, so the fifth waits in the
		// queue.
		assertTrue(GameHost.waitFor(() -> slowStarted.get() == 4, 5000));
		GameHost.settle(300);
		assertEquals(4, slowStarted.get());
		// One running download and the queued one are cancelled before release lets the rest
		// finish.
		Java.downloader_cancelDownload(21);
		Java.downloader_cancelDownload(25);
		release.countDown();
		for (int id = 21; id <= 25; id++)
			assertEquals(id == 21 || id == 25 ? 1 : 0, result(id).arg(1));
		// The count of 5 shows the queued request still reached the server once a slot freed, yet
		// its earlier cancel gave it code 1.
		assertEquals(5, slowStarted.get());
	}

	@Test
	public void webRequestPostsTheQueuedFormToTheUrl() throws Exception {
		String base = serve();
		Java.webRequest_addParam("token", "ab c");
		Java.webRequest_addParam("platform", "android");
		Java.webRequest_sendRequest(base + "/form");
		// The post runs in the background, so the test waits until the handler has stored the
		// body.
		assertTrue(GameHost.waitFor(() -> posted.size() == 1, 5000));
		// Params are sent form-encoded in the order added, and the space in "ab c" becomes +.
		assertEquals("token=ab+c&platform=android", posted.get(0));
		Java.webRequest_sendRequest(base + "/form");
		assertTrue(GameHost.waitFor(() -> posted.size() == 2, 5000));
		// A send empties the queue, so the second post has an empty body.
		assertEquals("", posted.get(1));
	}

	@Test
	public void messageBoxGivesTheCodeOfEachChoice() {
		// The index is the code expected: positive 0, negative 1, neutral 2, and the 0 entry means
		// cancelling the dialog, which gives 3.
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
				DialogInterface.BUTTON_NEUTRAL, 0 };
		for (int code = 0; code < 4; code++) {
			Java.messagebox_show(0, "Title", "Message", "Yes", "No", "Later", 30 + code);
			GameHost.idle();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
			if (buttons[code] != 0)
				dialog.getButton(buttons[code]).performClick();
			else
				dialog.cancel();
			// Idles so the choice's result is posted before it is read.
			GameHost.idle();
			assertEquals(code, result(30 + code).arg(1));
		}
	}

	/** Touches the key with the given code, as a finger would. */
	private static void press(InputKeyboardView keys, int code) {
		for (Keyboard.Key key : keys.getKeyboard().getKeys())
			if (key.codes[0] == code) {
				// Key positions start inside the padding, so the padding is added to reach the
				// key's center in view coordinates.
				float x = keys.getPaddingLeft() + key.x + key.width / 2f;
				float y = keys.getPaddingTop() + key.y + key.height / 2f;
				long now = SystemClock.uptimeMillis();
				// A down and an up 50 ms later at the same point make a tap.
				keys.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				keys.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				GameHost.idle();
				return;
			}
		fail("no key " + code);
	}

	@Test
	public void keyboardGivesTheTextOrACancel() {
		Java.input_showKeyboard("Your name", "abcdefgh", 1, 5, true, 41);
		GameHost.idle();
		InputKeyboardView keys = (InputKeyboardView) activity.findViewById(R.id.keyboard_view);
		EditText edit = (EditText) activity.findViewById(R.id.keyboard_input);
		assertEquals(View.VISIBLE, ((View) keys.getParent()).getVisibility());
		assertEquals("Your name", ((TextView) activity.findViewById(R.id.keyboard_caption)).getText().toString());
		// A limit of 5 cuts the eight-character default to its first five, shown fully selected.
		assertEquals("abcde", edit.getText().toString());
		assertEquals(0, edit.getSelectionStart());
		assertEquals(5, edit.getSelectionEnd());
		press(keys, KeyEvent.KEYCODE_X);
		// Typing replaces the selection, and -4, Keyboard.KEYCODE_DONE, ends with 0 and the text.
		press(keys, -4);
		assertEquals(0, result(41).arg(1));
		assertEquals("x", result(41).arg(2));
		// Finishing hides the panel that holds the keyboard.
		assertEquals(View.GONE, ((View) keys.getParent()).getVisibility());

		Java.input_showKeyboard("Name", "abc", 1, 0, true, 42);
		GameHost.idle();
		// In a one-row field Enter finishes just as done does.
		press(keys, KeyEvent.KEYCODE_ENTER);
		assertEquals(0, result(42).arg(1));
		Java.input_showKeyboard("Name", "abc", 1, 0, true, 43);
		GameHost.idle();
		// -3, Keyboard.KEYCODE_CANCEL, gives 1 with the text unchanged.
		press(keys, -3);
		assertEquals(1, result(43).arg(1));
		assertEquals("abc", result(43).arg(2));
		Java.input_showKeyboard("Name", "def", 1, 0, true, 44);
		GameHost.idle();
		// The back key cancels in the same way.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, result(44).arg(1));
		assertEquals("def", result(44).arg(2));
		Java.input_showKeyboard("Name", "ghi", 1, 0, false, 45);
		GameHost.idle();
		// A field that cannot be cancelled shows no cancel key.
		for (Keyboard.Key key : keys.getKeyboard().getKeys())
			assertTrue("no cancel key when not cancelable", key.codes[0] != -3);
		Java.input_hideKeyboard();
		GameHost.idle();
		// Hiding from the game also ends with 1, but with null instead of the text.
		assertEquals(1, result(45).arg(1));
		assertNull(result(45).arg(2));
		assertEquals(View.GONE, ((View) keys.getParent()).getVisibility());

		// One row with a limit of 2, then three rows without a limit or default text: Enter starts a new line.
		Java.input_showKeyboard("Name", "abc", 1, 2, true, 46);
		GameHost.idle();
		for (int code : new int[] { KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_X, -4 })
			press(keys, code);
		// The third x is dropped at the limit of 2.
		assertEquals("xx", result(46).arg(2));
		Java.input_showKeyboard("Note", "", 3, 0, true, 47);
		GameHost.idle();
		for (int code : new int[] { KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_X, -4 })
			press(keys, code);
		assertEquals("x\nxx", result(47).arg(2));
	}
}
