/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.widget.WebDialog (only the members the app
 * uses), with plain views in place of the web page. "oauth" asks for an e-mail and password and gets
 * an access token from the Graph server; "apprequests" sends the request to the users in "to" (or
 * to the friends ticked in the dialog) and completes with its id; "feed" posts to the user's feed and
 * completes with the post id. Cancel or back completes with FacebookOperationCanceledException.
 * Views carry tags: "email", "password", "message", "ok", "cancel", and a friend's id on its box.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor lays out views for the action. For actions other than oauth and feed with no
 * "to", loadFriends fetches the friend lists the filters allow on a background thread, then adds
 * their boxes on the main thread just above the buttons. Ok disables itself and calls submit,
 * which posts one Graph request whose result or error goes to complete. The completed flag lets
 * only the first outcome reach the listener, so a cancel that follows a result is ignored.
 */
public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.parameters = parameters != null ? parameters : new Bundle();
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, action, parameters, listener);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "feed", parameters);
		}
	}

	private final Session session;
	private final String action;
	private final Bundle parameters;
	private final OnCompleteListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinearLayout content;
	private final List<CheckBox> friendBoxes = new ArrayList<CheckBox>();
	private boolean completed;

	public WebDialog(Context context, Session session, String action, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.action = action;
		this.parameters = parameters;
		this.listener = listener;

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		String title = parameters.getString("title");
		addText(title != null ? title : "oauth".equals(action) ? "Log in" : "feed".equals(action) ? "Share" : action);
		if ("oauth".equals(action)) {
			addField("email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			addField("password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if ("feed".equals(action)) {
			for (String key : new String[] { "name", "link", "caption", "description", "picture" })
				if (parameters.containsKey(key))
					addText(parameters.getString(key));
			addField("message", InputType.TYPE_CLASS_TEXT);
		} else {
			addText(parameters.getString("message"));
			if (parameters.containsKey("to"))
				addText("To: " + parameters.getString("to"));
			else
				loadFriends();
		}
		LinearLayout buttons = new LinearLayout(context);
		addButton(buttons, "ok", "oauth".equals(action) ? "Log In" : "feed".equals(action) ? "Share" : "Send");
		addButton(buttons, "cancel", "Cancel");
		content.addView(buttons);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(content);
		setContentView(scroll);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException());
			}
		});
	}

	private void addText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		content.addView(view);
	}

	private void addField(String tag, int inputType) {
		EditText field = new EditText(getContext());
		field.setTag(tag);
		field.setHint(tag);
		field.setInputType(inputType);
		content.addView(field);
	}

	private void addButton(LinearLayout parent, final String tag, String text) {
		Button button = new Button(getContext());
		button.setTag(tag);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ("ok".equals(tag)) {
					v.setEnabled(false);
					submit();
				} else {
					cancel();
				}
			}
		});
		parent.addView(button);
	}

	/** Without "to", the dialog offers the friends the filter allows: app users, others, or both. */
	private void loadFriends() {
		final String filters = parameters.getString("filters");
		new Thread(new Runnable() {
			public void run() {
				final List<JSONObject> friends = new ArrayList<JSONObject>();
				String userIds = null;
				try {
					if (filters != null && filters.trim().startsWith("{"))
						userIds = "," + new JSONObject(filters).getString("user_ids").replace(" ", "") + ",";
				} catch (Exception e) {
					userIds = null;
				}
				Bundle params = new Bundle();
				params.putString("fields", "id,name");
				for (String path : new String[] { "/me/friends", "/me/invitable_friends" }) {
					if ("app_users".equals(filters) && path.endsWith("invitable_friends") || "app_non_users".equals(filters) && path.equals("/me/friends"))
						continue;
					JSONArray data = dataOf(new Request(session, path, params, HttpMethod.GET, null).executeAndWait());
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject friend = data.optJSONObject(i);
						if (userIds == null || userIds.contains("," + friend.optString("id") + ","))
							friends.add(friend);
					}
				}
				handler.post(new Runnable() {
					public void run() {
						for (JSONObject friend : friends) {
							CheckBox box = new CheckBox(getContext());
							box.setTag(friend.optString("id"));
							box.setText(friend.optString("name"));
							friendBoxes.add(box);
							content.addView(box, content.getChildCount() - 1);
						}
					}
				});
			}
		}, "FacebookDialog").start();
	}

	private static JSONArray dataOf(Response response) {
		return response.getGraphObject() == null ? null : response.getGraphObject().getInnerJSONObject().optJSONArray("data");
	}

	private void submit() {
		final Bundle params = new Bundle(parameters);
		final String path;
		if ("oauth".equals(action)) {
			path = "/oauth/access_token";
			params.putString("email", fieldText("email"));
			params.putString("password", fieldText("password"));
		} else if ("feed".equals(action)) {
			path = "/me/feed";
			if (fieldText("message").length() > 0)
				params.putString("message", fieldText("message"));
		} else {
			path = "/dialog/" + action;
			if (!params.containsKey("to")) {
				List<String> chosen = new ArrayList<String>();
				for (CheckBox box : friendBoxes)
					if (box.isChecked())
						chosen.add((String) box.getTag());
				params.putString("to", TextUtils.join(",", chosen));
			}
		}
		new Request("oauth".equals(action) ? null : session, path, params, HttpMethod.POST, new Request.Callback() {
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					complete(null, response.getError().getException());
					return;
				}
				JSONObject json = response.getGraphObject().getInnerJSONObject();
				Bundle values = new Bundle();
				if ("oauth".equals(action)) {
					values.putString("access_token", json.optString("access_token"));
					values.putString("expires_in", json.optString("expires_in"));
				} else if ("feed".equals(action)) {
					values.putString("post_id", json.optString("id"));
				} else {
					values.putString("request", json.optString("request"));
					JSONArray to = json.optJSONArray("to");
					for (int i = 0; to != null && i < to.length(); i++)
						values.putString("to[" + i + "]", to.optString(i));
				}
				complete(values, null);
			}
		}).executeAsync();
	}

	private String fieldText(String tag) {
		EditText field = (EditText) content.findViewWithTag(tag);
		return field.getText().toString();
	}

	private void complete(Bundle values, FacebookException error) {
		if (completed)
			return;
		completed = true;
		if (isShowing())
			dismiss();
		if (listener != null)
			listener.onComplete(values, error);
	}
}
