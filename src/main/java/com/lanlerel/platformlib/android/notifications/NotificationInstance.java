/*
 * Receives a scheduled or pushed broadcast and either reports it to native code or posts a system
 * notification. processNotification runs first and can stop everything: a "reset" payload clears
 * the GcmCache notifications, a false "push_enabled" preference stored under the app label blocks
 * display, and otherwise the message may be cached in GcmCache. When this app's process is in the
 * foreground and the broadcast names this package, onReceive only calls
 * Native.notificationCallback. Otherwise it picks a tap target: a store page when the payload
 * holds "s" followed by a package, or else that package's launch intent carrying the same extras.
 * It then posts the notification under id 1 on the "notifications" channel.
 */
package com.lanlerel.platformlib.android.notifications;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lanlerel.platformlib.android.R;
import com.lanlerel.platformlib.android.gcm.GcmCache;
import com.lanlerel.platformlib.android.jni.Native;

/**
 * Holds no fields, so everything it needs arrives in the intent's extras.
 */
public class NotificationInstance extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A false result, from a reset payload or disabled pushes, suppresses both the native
		// callback and the system notification.
		if (processNotification(context, intent)) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
			Bundle extras = intent.getExtras();
			String title = extras.getString("notification_title");
			String message = extras.getString("notification_message");
			String package_name = extras.getString("package_name");
			int resource_id_large = extras.getInt("notification_icon_large");
			int resource_id_small = extras.getInt("notification_icon_small");
			// Missing "p", "d" and "i" extras become empty strings, so the later equals and split
			// calls need no null checks.
			String push_payload = extras.getString("p");
			String info = extras.getString("i");
			String display = extras.getString("d");
			if (push_payload == null)
				push_payload = "";
			if (display == null)
				display = "";
			if (info == null)
				info = "";
			
			// If this app's process is in the foreground and the push is for this app, the app is
			// visible and no notification is posted.
			ActivityManager.RunningAppProcessInfo foregroundInfo = new ActivityManager.RunningAppProcessInfo();
			ActivityManager.getMyMemoryState(foregroundInfo);
			String foregroundTaskPackageName = context.getPackageName();
			if (foregroundInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && foregroundTaskPackageName.equalsIgnoreCase(package_name)) {
				// A display flag of "0" reports with both boolean flags true and no info; any
				// other value passes the info string with both flags false.
				if (display.equals("0")) 
					Native.notificationCallback(true, "", "", "",true);
				else
					Native.notificationCallback(false, info, "", "",false);
			} else {
				String activityToShow = "";
				if (!push_payload.isEmpty()) {
					// Example: payload "x s com.example.game" splits into three parts; "s" selects
					// the store, and the next part replaces package_name. A trailing "s" with
					// nothing after it keeps the original package but still opens the store page.
					String[] parts = push_payload.split(" ");
					for(String s:parts) {
						if (activityToShow=="") {
					    	if (s.equals("s")) {
					    		activityToShow = "s";
							}
						} else {
							// the part after "s" is the package to open in the store
							package_name = s;
							break;
						}
					}
				}
				
				Intent notificationIntent = null;
				if (activityToShow.equals("s")) {
					try {
						notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+package_name));
						// Without a store app to open the page, the web page is shown instead.
						if (notificationIntent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
					} catch (ActivityNotFoundException e3) {
						notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+package_name));
					}
				} else {
			  		// The title, message, payload and info are copied onto the launch intent,
			  		// where NotificationsService.onCreate reads "notification_message", "p" and
			  		// "i" when the app starts from the notification.
			  		notificationIntent = context.getPackageManager().getLaunchIntentForPackage(package_name);
			  		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			  		notificationIntent.putExtra("notification_title", title);
			  		notificationIntent.putExtra("notification_message", message);
			  		notificationIntent.putExtra("p", push_payload);
			  		notificationIntent.putExtra("i", info);	  		
				}
		  		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		  		// PendingIntent, and its extras are replaced by the latest ones.
		  		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		  		
		  		// A zero icon id means the extra was absent, so the library's own drawables are
		  		// used instead.
		  		resource_id_large = resource_id_large==0?R.drawable.notification_icon_large:resource_id_large;
		  		resource_id_small = resource_id_small==0?R.drawable.notification_icon_small:resource_id_small;
		  		
		  		// Since Android 8 a notification is shown only on a channel.
		  		Notification.Builder builder = new Notification.Builder(context);
		  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		  			// The app label becomes the channel's user-visible name; creating a channel
		  			// whose id already exists does not add a second channel.
		  			notificationManager.createNotificationChannel(new NotificationChannel("notifications", context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
		  			builder.setChannelId("notifications");
		  		}
		  		Notification notification = builder.setContentTitle(title)
		  		.setContentText(message).setContentIntent(contentIntent)
		  		.setSmallIcon(resource_id_small)
		  		.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resource_id_large))
		  		.setWhen(System.currentTimeMillis()).setAutoCancel(true).getNotification();
		   		
		  		
		  		// Because the id is fixed, each new notification replaces the one still shown
		  		// instead of stacking.
		  		int notificationId = 1;
		  		notificationManager.notify(notificationId, notification);
			}	
		}
	}
	
	
	/**
	 * Returns whether onReceive should go on. A "reset" payload in any letter case clears the
	 * cache and returns false. If the app's own ApplicationInfo can't be found, the preference and
	 * cache steps are skipped and true is returned.
	 */
	public boolean processNotification(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String message = extras.getString("notification_message");
		String push_payload = extras.getString("p");
		String info = extras.getString("i");
		String display = extras.getString("d");
		if (push_payload != null) {
			if (push_payload.equalsIgnoreCase("reset")) {
				GcmCache.clearAllNotifications(context);
				return false;
			}
		}
		
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		}
		catch (final PackageManager.NameNotFoundException e) {
		}
		
		if (applicationInfo != null) {
			PackageManager pm = context.getPackageManager();
			
			// The preference file is named after the app label, and "push_enabled" defaults to
			// true, so a missing value allows notifications.
			String sharedPreferencesName = (String) pm.getApplicationLabel(applicationInfo);
			SharedPreferences settings = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE); 
			boolean notificationsEnabled = settings.getBoolean("push_enabled", true);		
			if (!notificationsEnabled) {
				return false;
			}
			
			// Only messages that carry both info and a payload are cached, and only when the
			// display flag is absent or "0".
			if (info != null && push_payload != null) {
				if (display == null || display.equals("0"))
					GcmCache.AddMessage(context, info, message, push_payload);
			}
		}

		return true;
	}
}
