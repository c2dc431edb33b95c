/*
 * Implements Online on Amazon GameCircle; only sign-in and the player details do anything, and the
 * other Online operations are empty or return null. init stores the state callback and resets the
 * retry count. onResume then calls showLogin while no client is ready. When the service is ready,
 * showLogin stores the client, initializes its JNI side and requests the local player, reporting 0
 * with the alias and id on success or 1 on failure. The client, player and connection flags are
 * static, so they are shared by all instances.
 */
package com.lanlerel.platformlib.android.online;

import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.player.Player;
import com.amazon.ags.api.player.PlayerClient;
import com.amazon.ags.api.player.RequestPlayerResponse;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.utils.JNICallback;

import java.util.EnumSet;

public class AmazonGameCircleService extends PlatformLibService implements Online {

	static String					TAG	= "AmazonGameCircle";

	/**
	 * Set in onServiceReady and cleared in onServiceNotReady; onResume treats null as meaning a
	 * login is needed.
	 */
	public static AmazonGamesClient amazonGamesClient;
	public static PlayerClient		playerClient;
	public static Player			player;
	public static String			playerName;
	/**
	 * Caches the value last returned by getPlayerId, as playerName does for getAccountName.
	 */
	public static String			playerId;
	private EnumSet<AmazonGamesFeature>				features;

	JNICallback m_stateChangedCallback = null;
	/**
	 * Counts CANNOT_INITIALIZE retries; it is reset by init and whenever a failure is reported.
	 */
	int initializationTries;
	public static boolean			m_Connected = false;
	/**
	 * Cleared at the start of each showLogin.
	 */
	public static boolean			m_Cancelled = false;
	
	public AmazonGameCircleService(EnumSet<AmazonGamesFeature> inFeatures) {
		features = inFeatures;
	}

	public Online addSaveGameImage(int id, int saveGameImageId) {
		return null;
	}

	@Override
	public void deleteRequest(String requestId) {
	}

	/**
	 * Requires player to have been set by a successful sign-in, and refreshes the static
	 * playerName on each call.
	 */
	public String getAccountName() {
		playerName = player.getAlias();
		return playerName;
	}

	@Override
	public void getFriends(int maxResults, int scope, final JNICallback callback) {
	}

	public String getPlayerId() {
    	playerId = player.getPlayerId();
		return playerId;
	}

	@Override
	public void getProfilePicture(String url, int width, int height, final JNICallback callback) {
	}

	@Override
	public void getRequests(final JNICallback callback) {
	}

	@Override
	public String getServiceType() {
		return "ONLINE";
	}

	/**
	 * Must come before showLogin, because every outcome of the login callbacks calls
	 * m_stateChangedCallback.
	 */
	public void init(JNICallback stateChangedCallback) {
		m_stateChangedCallback = stateChangedCallback;
		initializationTries = 0;
	}

	@Override
	public void loadGame(String savedName, final JNICallback callback) {
	}

	@Override
	public void logout() {
		AmazonGamesClient.release();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Requires both that init was called and that no client is ready, so returning to the app
		// retries sign-in after a failure.
		if ((m_stateChangedCallback != null) && (amazonGamesClient == null)) {
	          showLogin();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void postStatus(String userMessage, String name, String caption,
			String description, String url, final JNICallback callback) {
	}

	@Override
	public void saveGame(String savedName, String description, long playTime, int saveGameImageId, byte[] data, boolean shouldCreateIfNotExists) {
	}

	@Override
	public void sendRequest(String recipientId, String imageUrl, String title,
			String message, int badgeNum, String extraData, final JNICallback callback) {
	}

	@Override
	public void showDashboard() {
	}

	@Override
	public void showLogin() {
		m_Cancelled = false;
		
		Log.i(TAG,"Login started. Try: "+initializationTries);

		AmazonGamesCallback callback = new AmazonGamesCallback() {
          @Override
          public void onServiceNotReady(AmazonGamesStatus status) {
              amazonGamesClient = null;
              Log.d(TAG, "GameCircle initialization failed: " + status.toString());
              // Example: starting from 0 tries, three CANNOT_INITIALIZE failures raise the count
              // to 3, each followed by a shutdown and retry. The fourth failure reports 1 and
              // resets the count, so at most four initializations are attempted.
              switch (status) {
              case CANNOT_INITIALIZE:
              	if (initializationTries<3) {
                   initializationTries++;
                   AmazonGamesClient.shutdown();
                   showLogin();
              	}
              	else {
              		 initializationTries = 0;
                       m_stateChangedCallback.call(1);
              	 	   m_Connected = false;
              	}
              break;
              // Any other status reports failure at once without retrying.
              default:
              	 initializationTries = 0;
                 m_stateChangedCallback.call(1);
              	 m_Connected = false;
              break; 
              }
          }

          @Override
          public void onServiceReady(final AmazonGamesClient amazonGamesClient) {
          		Log.d(TAG, "GameCircle initialized");
              // The parameter shadows the static field, which is why the assignment is qualified
              // with the class name.
              AmazonGameCircleService.amazonGamesClient = amazonGamesClient;
              AmazonGameCircleService.amazonGamesClient.initializeJni();

              playerClient = AmazonGameCircleService.amazonGamesClient.getPlayerClient();
              
             player = null;
              
              // The sign-in result arrives later in onComplete, which replaces player with the
              // returned one.
              playerClient.getLocalPlayer(player)
                      .setCallback(new AGResponseCallback<RequestPlayerResponse>() {
                          @Override
                          public void onComplete(RequestPlayerResponse result) {
                          	if (!result.isError()) {
                            	Log.i(TAG, "Player signed in.");
                            	m_Connected = true;
                             	player = result.getPlayer();
                             	// getAccountName and getPlayerId read from the player just stored,
                             	// so this call has to follow that assignment.
                             	m_stateChangedCallback.call(0,new GooglePlayGamesUserInfo(getAccountName(),getPlayerId()));
                          	}
                          	else {
                             	Log.e(TAG, "Couldn't sign in Player. Error: "+result.getError().toString());
                             	m_Connected = false;
                             	m_stateChangedCallback.call(1);
                          	}
                          }

                      });
          }

      };

      // The outcome arrives only through the callback, never as a return value.
      AmazonGamesClient.initialize(activity, callback, features);

	}

	@Override
	public void showSnapshots(final String title, final boolean allowDelete) {
	}

	@Override
	public void showSnapshots(String title,
			byte[] saveData, boolean showListOnNew, boolean shouldHandleDeletion,
			final JNICallback callback) {
	}
	
}
