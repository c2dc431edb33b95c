/*
 * Checks the game's push notification side under Robolectric. It covers GCM registration and
 * posting the token to a push backend, the enabled switch, turning an incoming GCM message into a
 * status bar notification, and the payload cache that checkPushNotificationPayload reports. Each
 * test starts the game itself through GameHost. Results are seen through the backend's stored
 * registrations, the shadowed alarm and notification managers, and the notificationCallback calls
 * logged by EngineStandIn.
 */
package com.lanlerel.platformlib.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.host.PushBackendServer;
import com.lanlerel.host.StandInServers;
import com.lanlerel.platformlib.android.jni.Java;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A new game start, then what checkPushNotificationPayload tells the engine. */
	private static List<List<Object>> restartAndCheck() {
		GameHost.stop();
		GameHost.start();
		return check();
	}

	private static List<List<Object>> check() {
		// The call log only grows, so counting it first lets this return just the reports this one
		// check made, each as its argument list.
		int before = EngineStandIn.calls("notificationCallback").size();
		Java.notifications_checkPushNotificationPayload();
		List<List<Object>> told = new ArrayList<List<Object>>();
		List<EngineStandIn.Call> calls = EngineStandIn.calls("notificationCallback");
		for (EngineStandIn.Call call : calls.subList(before, calls.size()))
			told.add(Arrays.asList(call.args));
		return told;
	}

	@Test
	public void startRegistersWithGcmAndTheTokenIsPostedAndKeptAcrossSettingsAndRestarts() {
		GameHost.start();
		// A fresh id each registration, so the backend's entry for this device is this start's.
		assertTrue(GameHost.waitFor(() -> {
			// Waiting until the stored token equals the game's current one, rather than until any
			// entry exists, ties the entry to this start.
			Map<String, String> posted = PushBackendServer.registration("0123456789abcdef", app.getPackageName());
			return posted != null && posted.get("token").equals(Java.notifications_getPushNotificationToken());
		}, 5000));
		String id = Java.notifications_getPushNotificationToken();
		assertFalse(id.isEmpty());
		assertEquals("google", PushBackendServer.registration("0123456789abcdef", app.getPackageName()).get("platform"));
		assertEquals(1, Java.notifications_isPushNotificationsEnabled());

		Java.notifications_showNotification("Troops ready", "Your army awaits", 60, false, -1, 0);
		Java.notifications_setPushNotificationsEnabled(false);
		assertEquals(0, Java.notifications_isPushNotificationsEnabled());
		// After a notification is set and push is then disabled, no alarm is left scheduled.
		assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		GameHost.stop();
		GameHost.start();
		// Both the disabled switch and the token outlive a restart.
		assertEquals(0, Java.notifications_isPushNotificationsEnabled());
		assertEquals(id, Java.notifications_getPushNotificationToken());
	}

	@Test
	public void aTokenThatTheBackendMissedIsPostedAtTheNextStart() throws Exception {
		StandInServers.startAll();
		System.setProperty("adm.backend.url", "http://127.0.0.1:1"); // nothing listens there
		GameHost.start();
		assertTrue(GameHost.waitFor(() -> !Java.notifications_getPushNotificationToken().isEmpty(), 5000));
		// The first start gets a token but cannot post it; settle lets that failed post end before
		// the backend comes up, so only the next start can have posted the registration found.
		GameHost.settle(1000);
		PushBackendServer.start();
		GameHost.stop();
		GameHost.start();
		assertTrue(GameHost.waitFor(() -> {
			Map<String, String> posted = PushBackendServer.registration("0123456789abcdef", app.getPackageName());
			return posted != null && posted.get("token").equals(Java.notifications_getPushNotificationToken());
		}, 5000));
	}

	@Test
	public void gcmMessageWhileAwayBecomesNotificationAndCachedPayload() {
		GameHost.start();
		GameHost.setForeground(false);
		Bundle data = new Bundle();
		data.putString("notification_title", "Raid");
		data.putString("notification_message", "Defend");
		data.putString("package_name", app.getPackageName());
		data.putString("p", "raid-12");
		data.putString("i", "msg-2");
		GoogleCloudMessaging.deliverMessage(app, data);
		GameHost.idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The notification is shown through a scheduled alarm, so the test fires the next one and
		// idles before looking for notification id 1.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		GameHost.idle();
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Raid", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Defend", shown.extras.getString(Notification.EXTRA_TEXT));
		// The report carries the "i" value as id, the message text and the "p" value, between two
		// false flags.
		assertEquals(Arrays.asList(Arrays.asList(false, "msg-2", "Defend", "raid-12", false)), check());
	}

	@Test
	public void cachedPushIsReportedOncePerStartUntilSyncedClaimedOrCleared() {
		GameHost.start();
		Java.notifications_addPushNotification("Gift waiting", "1700000000");
		List<Object> gift = Arrays.asList(false, "fakePush", "Gift waiting", "1700000000", false);
		// A payload is reported once per start: a second check in the same start gets nothing, but
		// a restart reports it again.
		assertEquals(Arrays.asList(gift), check());
		assertEquals(0, check().size());
		assertEquals(Arrays.asList(gift), restartAndCheck());

		// Once it is marked synced, later starts no longer report it.
		Java.notifications_setNotificationSynced("fakePush");
		assertEquals(0, restartAndCheck().size());

		Java.notifications_addPushNotification("Bonus", "1700000001");
		assertEquals(Arrays.asList(Arrays.asList(false, "fakePush", "Bonus", "1700000001", false)), check());
		Java.notifications_claimNotification("fakePush");
		assertEquals(0, restartAndCheck().size());

		Java.notifications_addPushNotification("Gift waiting", "1700000000");
		NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is put in the bar by hand, so the clear is seen to empty the bar as well
		// as the cache.
		bar.notify(1, new Notification());
		Java.notifications_clearPushNotifications();
		assertTrue(shadowOf(bar).getAllNotifications().isEmpty());
		assertEquals(0, restartAndCheck().size());
	}
}
