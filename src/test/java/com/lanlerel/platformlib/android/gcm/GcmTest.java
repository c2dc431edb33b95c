package com.lanlerel.platformlib.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.utils.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private SharedPreferences prefs() {
		return app.getSharedPreferences(AppInfo.GetSimpleName(app), Context.MODE_PRIVATE);
	}

	/** A new game start, then what checkPushNotificationPayload tells the engine. */
	private static List<List<Object>> restartAndCheck() {
		GameHost.stop();
		GameHost.start();
		return check();
	}

	private static List<List<Object>> check() {
		int before = EngineStandIn.calls("notificationCallback").size();
		Java.notifications_checkPushNotificationPayload();
		List<List<Object>> told = new ArrayList<List<Object>>();
		List<EngineStandIn.Call> calls = EngineStandIn.calls("notificationCallback");
		for (EngineStandIn.Call call : calls.subList(before, calls.size()))
			told.add(Arrays.asList(call.args));
		return told;
	}

	@Test
	public void pushSettingsKeepTheStoredIdAndDisablingCancelsLocalNotifications() {
		prefs().edit().putString("registration_id", "gcm-id-1").putInt("appVersion", 1).commit();
		GameHost.start();
		assertEquals("gcm-id-1", Java.notifications_getPushNotificationToken());
		assertEquals(1, Java.notifications_isPushNotificationsEnabled());

		Java.notifications_showNotification("Troops ready", "Your army awaits", 60, false, -1, 0);
		Java.notifications_setPushNotificationsEnabled(false);
		assertEquals(0, Java.notifications_isPushNotificationsEnabled());
		assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		GameHost.stop();
		GameHost.start();
		assertEquals(0, Java.notifications_isPushNotificationsEnabled());
		assertEquals("gcm-id-1", Java.notifications_getPushNotificationToken());
	}

	@Test
	public void cachedPushIsReportedOncePerStartUntilSyncedClaimedOrCleared() {
		GameHost.start();
		Java.notifications_addPushNotification("Gift waiting", "1700000000");
		List<Object> gift = Arrays.asList(false, "fakePush", "Gift waiting", "1700000000", false);
		assertEquals(Arrays.asList(gift), check());
		assertEquals(0, check().size());
		assertEquals(Arrays.asList(gift), restartAndCheck());

		Java.notifications_setNotificationSynced("fakePush");
		assertEquals(0, restartAndCheck().size());

		Java.notifications_addPushNotification("Bonus", "1700000001");
		assertEquals(Arrays.asList(Arrays.asList(false, "fakePush", "Bonus", "1700000001", false)), check());
		Java.notifications_claimNotification("fakePush");
		assertEquals(0, restartAndCheck().size());

		Java.notifications_addPushNotification("Gift waiting", "1700000000");
		NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		bar.notify(1, new Notification());
		Java.notifications_clearPushNotifications();
		assertTrue(shadowOf(bar).getAllNotifications().isEmpty());
		assertEquals(0, restartAndCheck().size());
	}
}
