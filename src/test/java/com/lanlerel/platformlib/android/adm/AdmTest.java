/*
 * Runs an Amazon-build activity with ADM push and checks that its registration reaches the local
 * push backend and that an incoming message becomes a notification plus a cached payload for the
 * engine. runStartedHandler acts as the system, running the AdmReceiver service that each ADM
 * event started and waiting until it stops itself. The first test follows registration, token
 * storage, a background message, the scheduled alarm that shows the notification, and the payload
 * handed to the engine. The second points the backend at a port with no listener, so the first
 * post fails, and checks that the next start posts the token.
 */
package com.lanlerel.platformlib.android.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.amazon.device.messaging.ADM;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.host.PushBackendServer;
import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.notifications.NotificationsService;
import com.lanlerel.platformlib.android.store.AmazonStoreService;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AdmTest {

	/** The activity of an Amazon build: Amazon store, local notifications and ADM push. */
	public static class AmazonBuildActivity extends PlatformLibActivity {
		/**
		 * Each service is added in the constructor, so all three are registered before the
		 * activity is created.
		 */
		public AmazonBuildActivity() {
			addService(new AmazonStoreService());
			addService(new NotificationsService(0x7f02004c, 0x7f02004d));
			addService(new AdmService());
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** Plays the system's part: the handler service the ADM receiver started handles its intent, on its own thread. */
	private void runStartedHandler() {
		// Idling first lets the receiver's start of its handler service be recorded.
		GameHost.idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AdmReceiver.class.getName(), started.getComponent().getClassName());
		// startCommand runs the handler; the 5-second wait covers the work it does on its own
		// thread, which ends with stopSelf.
		AdmReceiver handler = Robolectric.buildService(AdmReceiver.class, started).create().startCommand(0, 1).get();
		assertTrue(GameHost.waitFor(() -> shadowOf(handler).isStoppedBySelf(), 5000));
	}

	@Test
	public void registrationIsPostedAndMessageBecomesCachedNotification() throws Exception {
		PushBackendServer.start();
		// The ANDROID_ID is the device key under which the backend stores the registration.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		// The engine call record is emptied, so the payload check reads only this test's calls.
		EngineStandIn.reset(null);
		// setup() runs onStart, which finds no ADM id and registers.
		ActivityController<AmazonBuildActivity> controller = Robolectric.buildActivity(AmazonBuildActivity.class).setup();

		// onStart finds no ADM id and registers; the id is stored and posted to the backend.
		runStartedHandler();
		assertTrue(GameHost.waitFor(() -> PushBackendServer.registration("device-7", app.getPackageName()) != null, 5000));
		Map<String, String> posted = PushBackendServer.registration("device-7", app.getPackageName());
		assertEquals("amazon", posted.get("platform"));
		String id = new ADM(app).getRegistrationId();
		assertEquals(id, posted.get("token"));
		// The id is also kept in shared preferences named by application_getSimpleName, under
		// registration_id.
		assertEquals(id, app.getSharedPreferences(Java.application_getSimpleName(), 0).getString("registration_id", null));
		// After a restart cycle the stored token is readable through the bridge.
		controller.pause().stop().restart().start().resume();
		assertEquals(id, Java.notifications_getPushNotificationToken());

		// A message while the game is in the background: a notification, and the message is cached.
		GameHost.setForeground(false);
		Bundle data = new Bundle();
		data.putString("notification_title", "Castle attacked");
		data.putString("notification_message", "Defend it now");
		data.putString("package_name", app.getPackageName());
		data.putString("p", "raid 12");
		data.putString("i", "msg-1");
		new ADM(app).deliverMessage(data);
		runStartedHandler();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The notification is shown through an alarm, so the test waits for it to be scheduled and
		// then fires it.
		assertTrue(GameHost.waitFor(() -> alarms.peekNextScheduledAlarm() != null, 5000));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		GameHost.idle();
		// The notification is posted with id 1.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertNotNull(shown);
		assertEquals("Castle attacked", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Defend it now", shown.extras.getString(Notification.EXTRA_TEXT));

		Java.notifications_checkPushNotificationPayload();
		EngineStandIn.Call reported = EngineStandIn.last("notificationCallback");
		// The engine receives the message id, the message text and the "p" value, between two
		// false flags.
		assertEquals(Arrays.asList(false, "msg-1", "Defend it now", "raid 12", false), Arrays.asList(reported.args));
	}

	@Test
	public void aTokenThatTheBackendMissedIsPostedAtTheNextStart() throws Exception {
		PushBackendServer.start();
		System.setProperty("adm.backend.url", "http://127.0.0.1:1"); // nothing listens there
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-8");
		EngineStandIn.reset(null);
		ActivityController<AmazonBuildActivity> controller = Robolectric.buildActivity(AmazonBuildActivity.class).setup();
		runStartedHandler();
		// The post failed, so the backend holds no registration for device-8.
		assertNull(PushBackendServer.registration("device-8", app.getPackageName()));

		PushBackendServer.start();
		controller.pause().stop().restart().resume(); // restart() starts it too
		runStartedHandler();
		// The token posted at the next start equals the id ADM issued.
		assertEquals(new ADM(app).getRegistrationId(), PushBackendServer.registration("device-8", app.getPackageName()).get("token"));
	}
}
