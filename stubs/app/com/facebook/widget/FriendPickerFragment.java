/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.widget.FriendPickerFragment (only the members
 * the app uses): picks among the signed-in user's friends (Graph /me/friends).
 */
package com.facebook.widget;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;

public class FriendPickerFragment extends PickerFragment<GraphUser> {

	public static final String MULTI_SELECT_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.MultiSelect";

	public FriendPickerFragment() {
		this(null);
	}

	public FriendPickerFragment(Bundle args) {
		super(GraphUser.class, args);
		if (args != null)
			multiSelect = args.getBoolean(MULTI_SELECT_BUNDLE_KEY, true);
	}

	@Override
	Request createRequest(Session session, Request.Callback callback) {
		Bundle params = new Bundle();
		params.putString("fields", "id,name");
		return new Request(session, "/me/friends", params, HttpMethod.GET, callback);
	}
}
