/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Session (only the members the app uses). A
 * session opens with an access token: from the token cache (shared preferences) after a first
 * sign-in, or from a sign-in dialog (WebDialog "oauth") that asks the Graph server for a token. The
 * application id is the manifest meta-data com.facebook.sdk.ApplicationId.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Session {

	public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";
	private static final String TOKEN_CACHE = "com.facebook.TokenCache";
	private static final Date NO_EXPIRATION_DATE = new Date(Long.MIN_VALUE);

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private final Activity activity;
		private List<String> permissions = Collections.emptyList();
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;

	private final Context context;
	private final String applicationId;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SessionState state;
	private String accessToken;
	private Date expirationDate = NO_EXPIRATION_DATE;

	public Session(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A missing application id leaves null here and the session goes on, where the SDK's
		// constructor throws.
		applicationId = readApplicationId(this.context);
		SharedPreferences cache = tokenCache();
		long expires = cache.getLong("expires", 0);
		if (cache.getString("token", null) != null && expires > System.currentTimeMillis()
				&& TextUtils.equals(applicationId, cache.getString("applicationId", null))) {
			accessToken = cache.getString("token", null);
			expirationDate = new Date(expires);
			state = SessionState.CREATED_TOKEN_LOADED;
		} else {
			state = SessionState.CREATED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Opens and activates a session from the token cache; null if no valid token is cached. */
	public static Session openActiveSessionFromCache(Context context) {
		Session session = new Session(context);
		if (session.state != SessionState.CREATED_TOKEN_LOADED)
			return null;
		setActiveSession(session);
		session.setState(SessionState.OPENED, null);
		return session;
	}

	/** Opens and activates a new session from the cache, or with the sign-in dialog if allowLoginUI; else null. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (session.state != SessionState.CREATED_TOKEN_LOADED && !allowLoginUI)
			return null;
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public final void openForRead(OpenRequest openRequest) {
		if (openRequest.callback != null)
			addCallback(openRequest.callback);
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.OPENED, null);
			return;
		}
		if (state != SessionState.CREATED)
			throw new UnsupportedOperationException("Cannot call open on a session in state " + state);
		state = SessionState.OPENING;

		final Bundle params = new Bundle();
		params.putString("client_id", applicationId);
		params.putString("scope", TextUtils.join(",", openRequest.permissions));
		final Activity activity = openRequest.activity;
		// The dialog belongs to the main thread, whichever thread asked to open.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showLoginDialog(activity, params);
		} else {
			handler.post(new Runnable() {
				public void run() {
					showLoginDialog(activity, params);
				}
			});
		}
	}

	private void showLoginDialog(Activity activity, Bundle params) {
		new WebDialog.Builder(activity, this, "oauth", params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							setState(SessionState.CLOSED_LOGIN_FAILED, error);
							return;
						}
						accessToken = values.getString("access_token");
						expirationDate = new Date(System.currentTimeMillis() + 1000L * Long.parseLong(values.getString("expires_in")));
						tokenCache().edit().putString("token", accessToken).putLong("expires", expirationDate.getTime())
								.putString("applicationId", applicationId).commit();
						setState(SessionState.OPENED, null);
					}
				})
				.build()
				.show();
	}

	/** Sign-in runs in a dialog, not an activity, so there is no result to take here. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		// Always false in this stub, where the SDK's method completes a pending sign-in from the
		// activity result and returns true when it handled it.
		return false;
	}

	public final void closeAndClearTokenInformation() {
		tokenCache().edit().clear().commit();
		accessToken = null;
		expirationDate = NO_EXPIRATION_DATE;
		if (!state.isClosed())
			setState(state == SessionState.OPENING ? SessionState.CLOSED_LOGIN_FAILED : SessionState.CLOSED, null);
	}

	public final void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final SessionState getState() {
		return state;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final Date getExpirationDate() {
		return expirationDate;
	}

	public final String getApplicationId() {
		return applicationId;
	}

	/** The state changes at once; the callbacks hear of it from the main looper. */
	private void setState(final SessionState newState, final Exception exception) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			handler.post(new Runnable() {
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}

	private SharedPreferences tokenCache() {
		return context.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE);
	}

	private static String readApplicationId(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object id = ai.metaData != null ? ai.metaData.get(APPLICATION_ID_PROPERTY) : null;
			return id != null ? String.valueOf(id) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "{Session state:" + state + ", applicationId:" + applicationId + "}";
	}
}
