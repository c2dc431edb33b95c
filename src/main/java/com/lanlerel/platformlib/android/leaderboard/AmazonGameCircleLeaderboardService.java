/*
 * Implements the leaderboard interface on the Amazon GameCircle client that
 * AmazonGameCircleService holds in static fields. Every operation first checks that service's
 * static m_Connected flag. When the flag is false it logs, and the methods that take a callback
 * report code 1 at once. Otherwise the request goes to the GameCircle leaderboards client, and its
 * completion handler reports code 1 on error or code 0 on success, with ScoreInfo data where
 * scores are fetched. Both show methods open the same overlay, and two lookups are unsupported and
 * always fail with code 1.
 */
package com.lanlerel.platformlib.android.leaderboard;

import android.app.Activity;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.leaderboards.GetPlayerScoreResponse;
import com.amazon.ags.api.leaderboards.GetScoresResponse;
import com.amazon.ags.api.leaderboards.Score;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.constants.LeaderboardFilter;
import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.online.AmazonGameCircleService;
import com.lanlerel.platformlib.android.utils.JNICallback;

import java.util.List;

public class AmazonGameCircleLeaderboardService extends PlatformLibService implements LeaderboardInterface
{
	/**
	 * Assigned in registerService from the activity passed there.
	 */
	Activity m_activity = null;
	static String TAG = "AmazonGameCircleLeaderboardService";
	
	@Override
	public String getServiceType()
	{
		return "LEADERBOARD";
	}

	@Override
	public void registerService(PlatformLibActivity activity)
	{
		super.registerService( activity );
        m_activity = activity;
		
        // A mismatched online service only produces a debug log, and registration still completes.
        // Later calls are gated only by AmazonGameCircleService.m_Connected.
        if( ! (activity.getOnline() instanceof AmazonGameCircleService) )
        	Log.d( TAG, "AmazonGameCircleLeaderboardService requires AmazonGameCircleService to function" );
	}

	@Override
	public void show( String identifier )
	{
		// Opens the general leaderboards overlay; the identifier is not used
		if( !AmazonGameCircleService.m_Connected )
		{
			Log.d( TAG, "You need to be logged in to Amazon GameCircle to show leaderboard." );
			return;
		}
	
		AmazonGameCircleService.amazonGamesClient.getLeaderboardsClient().showLeaderboardsOverlay();
	}

	@Override
	public void showAll()
	{
		// Opens the same overlay as show. Nothing is reported back when not connected, because
		// neither show method takes a callback.
		if( !AmazonGameCircleService.m_Connected )
		{
			Log.d( TAG, "You need to be logged in to Amazon GameCircle to show leaderboard." );
			return;
		}
		
		AmazonGameCircleService.amazonGamesClient.getLeaderboardsClient().showLeaderboardsOverlay();
	}

	@Override
	public void submitScore( String identifier, long score, final JNICallback callback )
	{
		// Upload the given score to the given leaderboard
		if( !AmazonGameCircleService.m_Connected )
		{
			Log.d( TAG, "You need to be logged in to Amazon GameCircle to submit score." );
			// Failing early with code 1 keeps every path of this method ending in one callback
			// call, made synchronously here rather than from the SDK handler.
			callback.call( 1 );
			return;
		}
	
		Log.i( TAG, "Sending score to: " + identifier + " Score: " + String.valueOf(score) );
		AmazonGameCircleService.amazonGamesClient.getLeaderboardsClient()
			.submitScore( identifier, score )
				.setCallback( new AGResponseCallback<SubmitScoreResponse>() {
							
					@Override
					public void onComplete( final SubmitScoreResponse response )
					{
						// Runs when the SDK finishes the request, so the result code reaches the
						// caller asynchronously.
						if( response.isError() )
						{
							Log.d( TAG, "submitScore failed: " + response.toString() );
							callback.call( 1 );
						}
						else 
						{
							Log.d( TAG, "submitScore successful" );
							callback.call( 0 );
						}
					}

				});
	}

	@Override
	public void getPlayerScore( String identifier, final JNICallback callback )
	{
		// Find the score for the current player on the given leaderboard.
		if( !AmazonGameCircleService.m_Connected )
		{
			Log.d( TAG, "You need to be logged in to Amazon GameCircle to get scores." );
			callback.call( 1 );
			return;
		}
		
		// GLOBAL_ALL_TIME asks for the player's all-time standing on the global board rather than
		// among friends.
		AmazonGameCircleService.amazonGamesClient.getLeaderboardsClient()
		.getLocalPlayerScore( identifier, LeaderboardFilter.GLOBAL_ALL_TIME )
				.setCallback( new AGResponseCallback<GetPlayerScoreResponse>() {
					
					@Override
					public void onComplete( final GetPlayerScoreResponse response )
					{
							if( response.isError() )
							{
								Log.d( TAG, "getPlayerScore failed: " + response.toString() );
								callback.call( 1 );
							}
							else
							{
								Log.d( TAG, "getPlayerScore successful. rank: " + response.getRank() + " score: " + response.getScoreValue() );
								// The id and name come from AmazonGameCircleService's static
								// playerId and playerName, not from the response. For example,
								// rank 4 and value 1200 become ScoreInfo(playerId, playerName, 4,
								// 1200).
								callback.call( 0, new ScoreInfo(AmazonGameCircleService.playerId, AmazonGameCircleService.playerName, response.getRank(), response.getScoreValue()) );
							}
					}
				});
	}

	@Override
	public void getScoreByUserIds( String leaderboardId, long[] userIds, JNICallback callback )
	{
		// Find a score for the given userId on the given leaderboard.
		// Not implemented for Amazon GameCircle
		Log.d( TAG, "getScoreByUserIds not implemented" );
		// Fails synchronously with code 1 without checking the connection, so callers still get an
		// answer.
		callback.call( 1 );
	}

	@Override
	public void getScoreByRange( String leaderboardId, int from, int to, final JNICallback callback )
	{
		// Fetches all global all-time scores; the range is not applied
		if( !AmazonGameCircleService.m_Connected )
		{
			Log.d( TAG, "You need to be logged in to Amazon GameCircle to get scores." );
			callback.call( 1 );
			return;
		}
		
		AmazonGameCircleService.amazonGamesClient.getLeaderboardsClient()
		.getScores( leaderboardId, LeaderboardFilter.GLOBAL_ALL_TIME )
				.setCallback( new AGResponseCallback<GetScoresResponse>() {
					
					@Override
					public void onComplete( final GetScoresResponse response )
					{
							if( response.isError() )
							{
								Log.d( TAG, "getScoreByRange failed: " + response.toString() );
								callback.call( 1 );
							}
							else
							{
								// Copies the list in order into an array of the same size. Three
								// scores fill indexes 0 to 2 with each entry's player id, alias,
								// rank and value. An empty list gives an empty array and still
								// reports code 0.
								List<Score> scores = response.getScores();
								ScoreInfo[] scoreInfo = new ScoreInfo[scores.size()];
								for( int i = 0; i < scoreInfo.length; ++i  )
								{
									Score score = scores.get( i );
									scoreInfo[i] = new ScoreInfo(score.getPlayer().getPlayerId(), score.getPlayer().getAlias(), score.getRank(), score.getScoreValue());
								}
								Log.d( TAG, "getScoreByRange successful. Score count: " + scoreInfo.length );
								callback.call( 0, scoreInfo );
							}
					}

				});
	}

	@Override
	public void getScoreByRangeAroundPlayer( String leaderboardId, int scorePageSize, JNICallback callback )
	{
		// Get the tagged user and the specified number of users on either side.
		// Not implemented for Amazon GameCircle
		Log.d( TAG, "getScoreByRangeAroundPlayer not implemented" );
		// Like getScoreByUserIds, this answers at once with code 1, whatever the connection state.
		callback.call( 1 );
	}

	@Override
	public void getFriendsScore( String leaderboardId, final JNICallback callback )
	{
		// Get all the friend scores
		if( !AmazonGameCircleService.m_Connected )
		{
			Log.d( TAG, "You need to be logged in to Amazon GameCircle to get scores." );
			callback.call( 1 );
			return;
		}
		
		// FRIENDS_ALL_TIME restricts the list to the player's friends. The conversion to ScoreInfo
		// below matches getScoreByRange.
		AmazonGameCircleService.amazonGamesClient.getLeaderboardsClient()
		.getScores( leaderboardId, LeaderboardFilter.FRIENDS_ALL_TIME )
				.setCallback( new AGResponseCallback<GetScoresResponse>() {
					
					@Override
					public void onComplete( final GetScoresResponse response )
					{
							if( response.isError() )
							{
								Log.d( TAG, "getFriendsScore failed: " + response.toString() );
								callback.call( 1 );
							}
							else
							{
								List<Score> scores = response.getScores();
								ScoreInfo[] scoreInfo = new ScoreInfo[scores.size()];
								for( int i = 0; i < scoreInfo.length; ++i  )
								{
									Score score = scores.get( i );
									scoreInfo[i] = new ScoreInfo(score.getPlayer().getPlayerId(), score.getPlayer().getAlias(), score.getRank(), score.getScoreValue());
								}
								Log.d( TAG, "getFriendsScore successful. Score count: " + scoreInfo.length );
								callback.call( 0, scoreInfo );
							}
					}

				});
	}

}
