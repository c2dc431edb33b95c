/*
 * Implements the leaderboard interface on Google Play Games, using the client and the m_Connected
 * flag that GooglePlayGamesOnlineService exposes statically. The show methods launch a leaderboard
 * activity with REQUEST_LEADERBOARD. Its result returns through onActivityResult and is only
 * logged. Score submission and lookups make asynchronous calls and report code 0 or 1 to the
 * JNICallback from their result handlers. Public and friend score lists share loadScores and
 * differ only in the collection passed. Lookups by user id and around the player are unsupported
 * and fail with code 1 at once.
 */
package com.lanlerel.platformlib.android.leaderboard;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.x;
import com.google.android.gms.games.c;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineService;
import com.lanlerel.platformlib.android.utils.JNICallback;

public class GooglePlayLeaderboardSevice extends PlatformLibService implements LeaderboardInterface
{
	private static final String TAG = "GooglePlayLeaderboardSevice";
	/**
	 * This request code is passed to startActivityForResult by both show methods and matched in
	 * onActivityResult to recognise their results.
	 */
	public static final int REQUEST_LEADERBOARD = 256;
	
	@Override
	public String getServiceType()
	{
		return "LEADERBOARD";
	}

	@Override
	public void registerService( PlatformLibActivity activity )
	{
		super.registerService( activity );
		
		if( ! (activity.getOnline() instanceof GooglePlayGamesOnlineService) )
			Log.d( TAG, "GooglePlayLeaderboardSevice requires GooglePlayGamesOnlineService to function" );
	}
	
	@Override
	public void onActivityResult( int requestCode, int responseCode, Intent intent )
	{
		// Results for other request codes are ignored. For this code, only OK and CANCELED are
		// logged, and any other response code passes silently.
		if( requestCode == REQUEST_LEADERBOARD )
		{
			if( responseCode == Activity.RESULT_OK )
			{
				Log.i( TAG, "Leaderboard was shown." );
			}
			else if( responseCode == Activity.RESULT_CANCELED )
			{
				Log.e( TAG, "Couldn't show leaderboard" );
			}
		}
	}

	@Override
	public void show( String identifier )
	{
		if( !GooglePlayGamesOnlineService.m_Connected )
		{
			Log.d( TAG, "Not connected to google play games" );
			return;
		}
		
		activity.startActivityForResult( c.i.getLeaderboardIntent( GooglePlayGamesOnlineService.m_Client, identifier ), REQUEST_LEADERBOARD );
	}

	@Override
	public void showAll()
	{
		// Returns silently, unlike show, which logs the missing connection.
		if( !GooglePlayGamesOnlineService.m_Connected )
		{
			return;
		}
		
		activity.startActivityForResult( c.i.getAllLeaderboardsIntent( GooglePlayGamesOnlineService.m_Client ), REQUEST_LEADERBOARD );
	}

	@Override
    public void submitScore( String identifier, long score, final JNICallback callback )
    {
       if( !GooglePlayGamesOnlineService.m_Connected )
       {
       		Log.d( TAG, "submitScore failed: not connected" );
            callback.call( 1 );
			return;
       }
       
		// The callback code follows result.a().e(): true gives 0, and false gives 1 plus a log
		// line.
		c.i.submitScoreImmediate( GooglePlayGamesOnlineService.m_Client, identifier, score ).a( new x<Leaderboards.SubmitScoreResult>()
		{
			@Override
			public void onResult( Leaderboards.SubmitScoreResult result )
			{
				if( result.a().e() )
					callback.call( 0 );
				else 
				{
					Log.d( TAG, "Score submit failed" );
					callback.call( 1 );
				}
			}
		} );
    }

	@Override
	public void getPlayerScore( String leaderboardId, final JNICallback callback )
	{
		if( !GooglePlayGamesOnlineService.m_Connected )
		{
			Log.d( TAG, "getPlayerScore failed: not connected" );
			callback.call( 1 );
			return;
		}
		
		// On success, the result's own score object goes to the callback as is; it is not
		// converted to ScoreInfo as loadScores does.
		c.i.loadCurrentPlayerLeaderboardScore( GooglePlayGamesOnlineService.m_Client, leaderboardId, 2, 0 ).a( new x<Leaderboards.LoadPlayerScoreResult>()
		{
			@Override
			public void onResult( Leaderboards.LoadPlayerScoreResult result )
			{
				if( result.a().e() )
					callback.call( 0, result.getScore() );
				else 
				{
					Log.d( TAG, "getPlayerScore failed" );
					callback.call( 1 );
				}
			}
		} );
	}

	@Override
	public void getScoreByUserIds( String leaderboardId, long[] userIds, JNICallback arrayCallback )
	{
		Log.d( TAG, "getScoreByUserIds not implemented" );
		// Fails synchronously with code 1 and does not check the connection.
		arrayCallback.call( 1 );
	}

	@Override
	public void getScoreByRange( String leaderboardId, int from, int to, JNICallback arrayCallback )
	{
		// The range is not applied: the top scores of the public leaderboard are returned
		loadScores( leaderboardId, 0, arrayCallback );
	}

	@Override
	public void getScoreByRangeAroundPlayer( String leaderboardId, int howMany, JNICallback arrayCallback )
	{
		Log.d( TAG, "getScoreByRangeAroundPlayer not implemented" );
		arrayCallback.call( 1 );
	}

	@Override
	public void getFriendsScore( String leaderboardId, JNICallback arrayCallback )
	{
		// Collection 1 selects the social list, following the rule stated on loadScores.
		loadScores( leaderboardId, 1, arrayCallback );
	}

	// collection 0 is public, 1 social; 0 with ScoreInfo[] on success, 1 on failure
	private void loadScores( String leaderboardId, int collection, final JNICallback callback )
	{
		if( !GooglePlayGamesOnlineService.m_Connected )
		{
			Log.d( TAG, "loadScores failed: not connected" );
			callback.call( 1 );
			return;
		}

		c.i.loadTopScores( GooglePlayGamesOnlineService.m_Client, leaderboardId, 2, collection, 25 ).a( new x<Leaderboards.LoadScoresResult>()
		{
			@Override
			public void onResult( Leaderboards.LoadScoresResult result )
			{
				if( !result.a().e() )
				{
					Log.d( TAG, "loadScores failed" );
					callback.call( 1 );
					return;
				}
				LeaderboardScoreBuffer scores = result.getScores();
				ScoreInfo[] scoreInfo = new ScoreInfo[scores.getCount()];
				for( int i = 0; i < scoreInfo.length; ++i )
				{
					LeaderboardScore score = scores.get( i );
					// The rank is cast from long to int, and the id, display name and raw score
					// are copied into a new ScoreInfo.
					scoreInfo[i] = new ScoreInfo( score.getScoreHolderPlayerId(), score.getScoreHolderDisplayName(), (int) score.getRank(), score.getRawScore() );
				}
				// Released only after every entry has been copied, since buffer entries are not
				// meant to be read after release. An empty buffer still yields code 0 with an
				// empty array.
				result.release();
				callback.call( 0, scoreInfo );
			}
		} );
	}

}
