/*
 * Sign-in, sign-out, sign-in check and status posting for Twitter; login and post outcomes arrive
 * through a JNICallback.
 */
package com.lanlerel.platformlib.android.twitter;

import com.lanlerel.platformlib.android.utils.JNICallback;

public interface TwitterInterface
{
	public void showLogin(JNICallback callback);
	public boolean isSignedIn();
	public void logout();
	public void postStatus(String statusMsg, String statusLink, JNICallback callback);
}
