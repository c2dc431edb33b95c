/*
 * Posts Twitter status updates through twitter4j and runs the OAuth sign-in they need. postStatus
 * keeps the message, link and callback in fields. If no token is held, showLogin and startLogin
 * fetch a request token in the background and open TwitterWebView for a result. onActivityResult
 * then trades the returned verifier for an access token, saves it in shared preferences and
 * resumes the queued post. A compose view (mPostView) offers a second path, where onTweetClicked
 * posts the edited text and onTweetClosed cancels; onCreate must run first, because it sets the
 * static preferences every other method uses.
 */
package com.lanlerel.platformlib.android.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.R;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.utils.JNICallback;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterService extends PlatformLibService implements
		TwitterInterface {
	private static final String TAG = "TwitterService";
	/**
	 * Set in onCreate; logout and onActivityResult read it, so they need onCreate to have run.
	 */
	static SharedPreferences	mSharedPreferences;
	/**
	 * Created by startLogin and later used by onActivityResult, which trades the verifier against
	 * the request token this same instance obtained.
	 */
	static Twitter mTwitter; 
	/**
	 * Reset to null at the start of every login, then filled by getOAuthRequestToken.
	 */
	static RequestToken mRequestToken;
	/** Request code of the sign-in screen (TwitterWebView). */
	static final int TWITTER_AUTH = 0;
	/**
	 * Both non-null means signed in; loaded in onCreate, set after a successful login, cleared by
	 * logout.
	 */
	String mAccessToken, mAccessTokenSecret;
	/**
	 * A non-empty value is a post waiting on login; cleared after it is posted or when login or
	 * posting fails.
	 */
	String mPostStatus = "";
	/**
	 * Never cleared, so a later post without a new link reuses the last one.
	 */
	String mPostLink = "";
	/**
	 * Must hold a view containing R.id.tweet_text before closePost or onTweetClicked run.
	 */
	View mPostView = null;
	JNICallback mStateChangedCallback = null;
	JNICallback mPostStateChangedCallback = null;
	private Rect mTouchPos;
	
	/**
	 * View changes are posted to the UI thread, so this returns before the view is actually
	 * removed.
	 */
	public void closePost()
	{
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)
						activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
				EditText editText = (EditText)mPostView.findViewById(R.id.tweet_text);
				editText.clearFocus();
				// The keyboard is hidden while the view is still attached and its window token is
				// still valid.
				inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
				ViewGroup parent = (ViewGroup)activity.findViewById(android.R.id.content);
				// Only the first child that is mPostView is removed; if the view is not in the
				// content frame, nothing changes.
				for(int i=0; i<parent.getChildCount(); i++) {
				    if(parent.getChildAt(i) == mPostView) {
				    	parent.removeViewAt(i);
				    	break;
				    }
				}
			}
		});
	}
		
	@Override
	public String getServiceType() {
		return "TWITTER";
	}

	@Override
	public boolean isSignedIn() {
		return (mAccessToken != null && mAccessTokenSecret != null);
	}

	@Override
	public void logout() {
		// commit writes synchronously, so the removal is on disk before the fields are cleared.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove("twitter_access_token");
		editor.remove("twitter_access_token_secret");
		editor.commit();
		this.mAccessToken = null;
		this.mAccessTokenSecret = null;
	}
	
	/**
	 * Posts the queued message without the compose view, using a fresh Twitter client built from
	 * the consumer key and secret plus the stored token. The text is message, a space, then link,
	 * so "Hi" with an empty link posts "Hi ".
	 */
	public void noEditTweetPost()
	{
		// A network type of 0 counts as offline and reports 1 to the post callback without trying.
		if (Java.device_getNetworkType() > 0)
		{
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					ConfigurationBuilder conf = new ConfigurationBuilder();
					conf.setOAuthConsumerKey(activity.getResources().getString(R.string.twitter_consumer_key));
					conf.setOAuthConsumerSecret(activity.getResources().getString(R.string.twitter_consumer_secret));
					conf.setOAuthAccessToken(mAccessToken);
					conf.setOAuthAccessTokenSecret(mAccessTokenSecret);
					Twitter twitter = new TwitterFactory(conf.build()).getInstance();
					try {
						twitter.updateStatus(mPostStatus + " " + mPostLink);
						mPostStatus = "";
						// The callback runs on the background thread, not the UI thread.
						if (mPostStateChangedCallback != null) mPostStateChangedCallback.call(0);
					} catch (TwitterException e) {
						if (mPostStateChangedCallback != null) mPostStateChangedCallback.call(1);
						e.printStackTrace();
						// Any post failure signs the user out, so the next postStatus starts a
						// fresh login. The failed message is dropped, so that login does not post it.
						mPostStatus = "";
						logout();
					}
					return "";
				}

				@Override
				protected void onPostExecute(String result) {				
				}

			}.execute();
		}
		else
		{
			if (mPostStateChangedCallback != null) mPostStateChangedCallback.call(1);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Other request codes are ignored.
		if (requestCode == TWITTER_AUTH) {
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					// A cancelled sign-in or no network drops the queued message and reports 1 to
					// the login callback.
					if (resultCode == Activity.RESULT_OK && Java.device_getNetworkType() > 0) {
						String oauthVerifier = (String) data.getExtras().get("oauth_verifier");
						// A null or empty verifier calls neither callback and leaves the queued
						// message in place.
						if (oauthVerifier != null && oauthVerifier.length() != 0) {
							
							AccessToken accessToken;
							try {
								accessToken = mTwitter.getOAuthAccessToken(oauthVerifier);
								String token = accessToken.getToken();
								String secret = accessToken.getTokenSecret();
								SharedPreferences.Editor editor = mSharedPreferences.edit();
								editor.putString("twitter_access_token", token);
								editor.putString("twitter_access_token_secret", secret);
								editor.commit();
								
								// Fields are read back from preferences, so they hold exactly what
								// was committed.
								mAccessToken = mSharedPreferences.getString("twitter_access_token", null);
								mAccessTokenSecret = mSharedPreferences.getString("twitter_access_token_secret", null);
								
								if (mStateChangedCallback != null) mStateChangedCallback.call(0);
								// Resumes a post queued before login. Empty arguments and a null
								// callback keep the pending message, link and callback. A failed
								// login drops the message, so a later login does not post it.
								if (!mPostStatus.isEmpty())	postStatus("","",null);						
							} catch (TwitterException e) {
								mPostStatus = "";
								if (mStateChangedCallback != null) mStateChangedCallback.call(1);
								e.printStackTrace();
							}				
						} 
					}
					else
					{
						mPostStatus = "";
						if (mStateChangedCallback != null) mStateChangedCallback.call(1);
					}
					return "";
				}

				@Override
				protected void onPostExecute(String result) {				
				}

			}.execute();
		    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved tokens are restored here so that isSignedIn holds across restarts.
		mSharedPreferences = this.activity.getSharedPreferences(
				Java.application_getSimpleName(), Context.MODE_PRIVATE);
		
		// A missing key gives null, so isSignedIn stays false until a login succeeds.
		mAccessToken = mSharedPreferences.getString("twitter_access_token", null);
		mAccessTokenSecret = mSharedPreferences.getString("twitter_access_token_secret", null);
		
	}
	
	/**
	 * The text is read before closePost removes the view and is held in a final local for the
	 * background task; mPostStatus is left unchanged.
	 */
	public void onTweetClicked()
	{
		final String message = ((EditText)this.mPostView.findViewById(R.id.tweet_text)).getText().toString();
		closePost();
		if (Java.device_getNetworkType() > 0)
		{
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					ConfigurationBuilder conf = new ConfigurationBuilder();
					conf.setOAuthConsumerKey(activity.getResources().getString(R.string.twitter_consumer_key));
					conf.setOAuthConsumerSecret(activity.getResources().getString(R.string.twitter_consumer_secret));
					conf.setOAuthAccessToken(mAccessToken);
					conf.setOAuthAccessTokenSecret(mAccessTokenSecret);
					Twitter twitter = new TwitterFactory(conf.build()).getInstance();
					try {
						// The edited text replaces the queued message, but the stored link is
						// still appended.
						twitter.updateStatus(message + " " + mPostLink);
						if (mPostStateChangedCallback != null) mPostStateChangedCallback.call(0);
					} catch (TwitterException e) {
						if (mPostStateChangedCallback != null) mPostStateChangedCallback.call(1);
						e.printStackTrace();
					}
					return "";
				}

				@Override
				protected void onPostExecute(String result) {				
				}

			}.execute();
		}
		else
		{
			if (mPostStateChangedCallback != null) mPostStateChangedCallback.call(1);
		}
	}
	
	public void onTweetClosed() 
	{
		// Reports 2 to the post callback, then removes the compose view.
		if (mPostStateChangedCallback != null) mPostStateChangedCallback.call(2);
		closePost();
	}

	@Override
	public void postStatus(String statusMsg, String statusLink, JNICallback callback) {
		// When offline, only a callback stored by an earlier call is told; the callback argument
		// is not yet saved.
		if (Java.device_getNetworkType() == 0)
		{
			if (mPostStateChangedCallback != null) mPostStateChangedCallback.call(1);
		}
		else
		{
			// An empty message, an empty link or a null callback keeps the value already stored.
			if (!statusMsg.isEmpty()) 
			{
				mPostStatus = statusMsg;
			}
			if (!statusLink.isEmpty())
			{
				mPostLink = statusLink;
			}
			if (callback != null) 
			{
				mPostStateChangedCallback = callback;
			}
			
			if (!isSignedIn()) 
			{
				// The same callback becomes the login callback; its 0 or 1 result arrives from
				// onActivityResult.
				showLogin(callback);
			}
			else
			{
				if (Java.device_getNetworkType() > 0)
				{
					noEditTweetPost();
				}
			}
		}
	}

	/**
	 * The login callback is replaced even by null, so an earlier login callback is no longer told.
	 */
	@Override
	public void showLogin(JNICallback callback) {
		mStateChangedCallback = callback;
		if (Java.device_getNetworkType() == 0)
		{
			if (mStateChangedCallback != null) mStateChangedCallback.call(1);
		}
		else
		{
			if (!isSignedIn()) {
				startLogin();
			} else {
				// Already signed in: success is reported at once and no login screen opens.
				if (mStateChangedCallback != null) mStateChangedCallback.call(0);
			}
		}
	}
	
    /**
     * Runs on a background task: builds a client with the consumer key and secret, asks for a
     * request token bound to the callback URL, and opens TwitterWebView with its authentication
     * URL as the "URL" extra. The result comes back to onActivityResult under TWITTER_AUTH.
     */
    protected void startLogin() 
    {
    	new AsyncTask<Void, Void, String>() {

    		@Override
			protected String doInBackground(Void... params) {
    			
    			mTwitter = new TwitterFactory().getInstance();
    			mRequestToken = null;
    			
    			mTwitter.setOAuthConsumer(activity.getResources().getString(R.string.twitter_consumer_key), activity.getResources().getString(R.string.twitter_consumer_secret));
    			
        		String callbackURL = activity.getResources().getString(R.string.twitter_callback);
    			
    			try {
    				mRequestToken = mTwitter.getOAuthRequestToken(callbackURL);
    				Intent i = new Intent(activity, TwitterWebView.class);
    				i.putExtra("URL", mRequestToken.getAuthenticationURL());
    				activity.startActivityForResult(i, TWITTER_AUTH);
    			} catch (TwitterException e) {
    				// Failures go to the post callback rather than the login callback: 3 for
    				// status 401 with error code 135, otherwise 2. Without a post callback nothing
    				// is reported.
    				if (mPostStateChangedCallback != null )
    				{
    					if ( e.getStatusCode() == 401 && e.getErrorCode() == 135 )
    					{
    						mPostStateChangedCallback.call(3);
    					}
    					else
    					{
    						mPostStateChangedCallback.call(2);
    					}
    				}
    				e.printStackTrace();
    			}
    			return "";
    		}

    		@Override
    		protected void onPostExecute(String result) {				
			}

    	}.execute();
    }
}
