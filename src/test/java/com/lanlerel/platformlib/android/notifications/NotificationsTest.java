/*
 * Checks local notifications scheduled through the bridge: showNotification sets an alarm, and
 * firing that alarm either reports to the engine or posts a status-bar notification.
 * cancelNotification removes the alarms. The tests read the alarm and notification managers
 * through Robolectric shadows and fire alarms by hand. They call GameHost.idle so the work an
 * alarm triggers has run before the assertions.
 */
package com.lanlerel.platformlib.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.platformlib.android.jni.Java;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Test
	public void firesToTheEngineInFrontAndAsTappableNotificationBehind() throws Exception {
		GameHost.start();
		long now = System.currentTimeMillis();
		Java.notifications_showNotification("Troops ready", "Your army awaits", 60, false, -1, 0);
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The third argument is a delay in seconds: 60 gives an alarm near now + 60000 ms, with
		// 5000 ms allowed for the time the call itself takes.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);

		// The game is in front: only the engine hears of it.
		alarms.fireAlarm(alarm);
		GameHost.idle();
		// The engine gets notificationCallback with false, three empty strings and false, and no
		// notification with id 1 is posted.
		assertEquals(Arrays.asList(false, "", "", "", false), Arrays.asList(EngineStandIn.last("notificationCallback").args));
		assertNull(bar.getNotification(1));

		// The game is behind: a status-bar notification, whose tap relaunches the game.
		GameHost.setForeground(false);
		// GameHost.setForeground(false) must come before the alarm fires, because the foreground
		// state is read when the alarm is handled rather than when it is scheduled.
		Java.notifications_showNotification("Troops ready", "Your army awaits", 60, false, 4, 0);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		GameHost.idle();
		Notification shown = bar.getNotification(1);
		assertEquals("Troops ready", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your army awaits", shown.extras.getString(Notification.EXTRA_TEXT));
		// Sending the content intent does what a tap would: it starts MainActivity with the
		// message as the notification_message extra and an empty p extra.
		shown.contentIntent.send();
		Intent relaunch = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
		assertEquals("Your army awaits", relaunch.getStringExtra("notification_message"));
		assertEquals("", relaunch.getStringExtra("p"));
	}

	@Test
	public void cancelsOneOrAllAndSchedulesNothingWhilePushIsDisabled() {
		GameHost.start();
		Java.notifications_showNotification("a", "1", 60, false, -1, 0);
		Java.notifications_showNotification("b", "2", 120, true, -1, 0);
		Java.notifications_showNotification("c", "3", 180, false, 9, 0);
		assertEquals(3, alarms.getScheduledAlarms().size());
		// cancelNotification(9) removes only the alarm scheduled with 9 as its fifth argument;
		// cancelNotification(-1) then leaves none, removing the two scheduled with -1.
		Java.notifications_cancelNotification(9);
		assertEquals(2, alarms.getScheduledAlarms().size());
		Java.notifications_cancelNotification(-1);
		assertEquals(0, alarms.getScheduledAlarms().size());

		// While push notifications are disabled, showNotification schedules no alarm at all.
		Java.notifications_setPushNotificationsEnabled(false);
		Java.notifications_showNotification("d", "4", 60, false, -1, 0);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
