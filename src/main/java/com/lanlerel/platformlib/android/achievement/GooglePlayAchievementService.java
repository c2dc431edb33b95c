/*
 * Bridges native achievement requests to Google Play Games through GooglePlayGamesOnlineService's
 * static client and connected flag, which each achievement operation checks first. Methods taking
 * a JNICallback answer with code 0 (plus the trophy array or a boolean where one is produced) or
 * with code 1 on failure. getTrophies fills the static m_Trophies cache, unlockTrophy marks
 * entries in it after a server success, and isTrophyUnlocked reads only that cache, so getTrophies
 * must succeed first. show opens the achievements screen, resetTrophies posts a reset from a
 * background task and then calls show, and onActivityResult only logs what those screens return.
 */
package com.lanlerel.platformlib.android.achievement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;
import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineService;
import com.lanlerel.platformlib.android.utils.JNICallback;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GooglePlayAchievementService extends PlatformLibService implements AchievementInterface {
    private static final String TAG = "GooglePlayAchievementService";

    /**
     * Request code for the consent screen launched from resetTrophies. It must differ from
     * REQUEST_ACHIEVEMENTS (128) because onActivityResult switches on the code. That case only
     * logs resultCode, so a reset after the user grants access needs a new resetTrophies call.
     */
    private static final int REQUEST_AUTHORIZATION = 129;

    /**
     * Shared cache filled only by a successful getTrophies, and marked by a successful
     * unlockTrophy. It stays null until then, and isTrophyUnlocked reads nothing else.
     */
    static TrophyInfo[] m_Trophies = null;

    public static final int REQUEST_ACHIEVEMENTS = 128; // request code for the achievements UI

    @Override
    public String getServiceType() {
        return "ACHIEVEMENT";
    }

    @Override
    public void getTrophies(final JNICallback callback) {
        if (GooglePlayGamesOnlineService.m_Connected) {
            try {
                // The true argument forces a fresh load from the server instead of locally cached
                // achievement data, and the result arrives later in onResult.
                Games.Achievements.load(GooglePlayGamesOnlineService.m_Client, true).setResultCallback(new ResultCallback<LoadAchievementsResult>() {
                    @Override
                    public void onResult(LoadAchievementsResult result) {
                        if (result.getStatus().isSuccess()) {
                            // A new array replaces the cache only on success, so a failed load
                            // keeps the previous contents, while an achievement missing from a
                            // later load drops out of the cache.
                            m_Trophies = new TrophyInfo[result.getAchievements().getCount()];

                            for (int i = 0; i < m_Trophies.length; i++) {
                                final Achievement achievement = result.getAchievements().get(i);

                                // Both description fields receive getDescription, every entry gets
                                // grade Gold and 0 points, and unlocked is true only for
                                // STATE_UNLOCKED, so hidden and revealed achievements both map to
                                // false.
                                m_Trophies[i] = new TrophyInfo(achievement.getAchievementId(),
                                        achievement.getName(),
                                        achievement.getDescription(),
                                        achievement.getDescription(),
                                        TrophyInfo.Grade.Gold,
                                        0,
                                        achievement.getState() == Achievement.STATE_UNLOCKED);
                            }
                            // Releasing the buffer frees the data behind each Achievement, which
                            // is why every field is copied into TrophyInfo first; nothing may read
                            // result.getAchievements() after this line.
                            result.getAchievements().release();

                            callback.call(0, m_Trophies);
                        }
                        else {
                            Log.d(TAG, "getTrophies failed");
                            callback.call(1);
                        }
                    }
                });
            }
            catch (Exception ex) {
                // Only exceptions thrown while issuing the request land here; a failure reported
                // later arrives through onResult instead.
                Log.d(TAG, "getTrophies failed ex: " + ex);
                callback.call(1);
            }
        }
        else {
            Log.d(TAG, "getTrophies failed: not connected");
            callback.call(1);
        }
    }

    @Override
    public void incrementTrophy(final String id, final int steps, int totalSteps, final JNICallback callback) {
        if (GooglePlayGamesOnlineService.m_Connected) {
            try {
                // incrementImmediate adds steps to the server-side progress and waits for
                // confirmation. The cache is left alone, so an unlock reached by incrementing
                // shows in isTrophyUnlocked only after getTrophies runs again.
                Games.Achievements.incrementImmediate(GooglePlayGamesOnlineService.m_Client, id, steps).setResultCallback(new ResultCallback<UpdateAchievementResult>() {
                    @Override
                    public void onResult(UpdateAchievementResult result) {
                        if (result.getStatus().isSuccess()) {
                            callback.call(0);
                        }
                        else {
                            Log.d(TAG, "incrementTrophy failed");
                            callback.call(1);
                        }
                    }
                });
            }
            catch (Exception ex) {
                Log.d(TAG, "unlockTrophy failed ex: " + ex);
                callback.call(1);
            }
        }
        else {
            Log.d(TAG, "getTrophies failed: not connected");
            callback.call(1);
        }
    }

    @Override
    public void isTrophyUnlocked(String id, JNICallback callback) {
        // Even though only the cache is read, a lost connection still makes the answer 1.
        if (GooglePlayGamesOnlineService.m_Connected) {
            if (m_Trophies != null) {
                boolean found = false;

                // TextUtils.equals tolerates null ids, and the scan stops at the first match.
                // Example: with a cache from getTrophies holding "a" locked, a successful
                // unlockTrophy("a") flips it, and isTrophyUnlocked("a") then calls back (0, true).
                for (int i = 0; i < m_Trophies.length; i++) {
                    if (TextUtils.equals(m_Trophies[i].id, id)) {
                        callback.call(0, m_Trophies[i].unlocked);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    Log.d(TAG, "Trophy: " + id + " not found!");
                    callback.call(1);
                }
            }
            else {
                Log.d(TAG, "You need to call getTrohies prior to isTrophyUnlocked.");
                callback.call(1);
            }
        }
        else {
            Log.d(TAG, "You need to be logged in to Google Play Games to get trophies.");
            callback.call(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the codes used by show and resetTrophies are recognised; any other code falls
        // through untouched.
        switch (requestCode) {
            case REQUEST_ACHIEVEMENTS:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(TAG, "Achievements was shown.");
                } else if(resultCode == Activity.RESULT_CANCELED) {
                    Log.d(TAG, "User closed the achievements window.");
                }
                break;
            case REQUEST_AUTHORIZATION:
                Log.d(TAG, String.valueOf(resultCode));
                break;
            default:
                break;
        }
    }

    @Override
    public void registerService(PlatformLibActivity activity) {
        super.registerService(activity);

        // The requirement is only logged and registration still completes. Every operation then
        // fails its connected check unless GooglePlayGamesOnlineService reports a connection.
        if (!(activity.getOnline() instanceof GooglePlayGamesOnlineService)) {
            Log.d(TAG, "GooglePlayAchievementService requires GooglePlayGamesOnlineService to function");
        }
    }

    @Override
    public void resetTrophies() {
        if (GooglePlayGamesOnlineService.m_Connected) {
            // The AsyncTask is created and executed on the UI thread, as AsyncTask requires, while
            // the blocking token and HTTP work runs in doInBackground.
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            final String accountName = Games.getCurrentAccountName(GooglePlayGamesOnlineService.m_Client);

                            Context context = activity.getApplicationContext();

                            try {
                                // getToken blocks on the network and so belongs off the main
                                // thread. The token is sent as the access_token query parameter of
                                // the reset POST.
                                final String token = GoogleAuthUtil.getToken(context, accountName, "oauth2:https://www.googleapis.com/auth/games");
                                HttpClient client = new DefaultHttpClient();
                                // The management base address comes from the games.management.url
                                // system property when it is set, and from the built-in default
                                // otherwise; /achievements/reset is appended to it.
                                HttpPost post = new HttpPost(System.getProperty("games.management.url", "https://www.googleapis.com/games/v1management") + "/achievements/reset?access_token=" + token);

                                HttpResponse response = client.execute(post);
                                HttpEntity entity = response.getEntity();
                                final String string = EntityUtils.toString(entity);
                                Log.i(TAG, string);
                            } catch (UserRecoverableAuthException userAuthEx) {
                                // Missing consent launches the recovery intent carried by the
                                // exception, under REQUEST_AUTHORIZATION; no reset is sent on this
                                // run.
                                activity.startActivityForResult(userAuthEx.getIntent(), REQUEST_AUTHORIZATION);
                            } catch (Exception ex) {
                                Log.e(TAG, "Failed to reset: " + ex.getMessage(), ex);
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // doInBackground returns null on every path, so the achievements
                            // screen opens after a reset, after a failure and after a consent
                            // request alike.
                            show();
                        }
                    }.execute((Void) null);
                }
            };

            activity.runOnUiThread(runnable);
        }
        else {
            Log.d(TAG, "You need to be logged in to Google Play Games to reset achievements.");
        }
    }

    @Override
    public void show() {
        if (GooglePlayGamesOnlineService.m_Connected) {
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(GooglePlayGamesOnlineService.m_Client),
                    REQUEST_ACHIEVEMENTS);
        }
        else {
            Log.d(TAG, "Not connected to google play games");
        }
    }

    @Override
    public void unlockTrophy(final String id, final JNICallback callback) {
        if (GooglePlayGamesOnlineService.m_Connected) {
            try {
                Games.Achievements.unlockImmediate(GooglePlayGamesOnlineService.m_Client, id).setResultCallback(new ResultCallback<UpdateAchievementResult>() {
                    @Override
                    public void onResult(UpdateAchievementResult result) {
                        if (result.getStatus().isSuccess()) {
                            // The null check sits in the loop condition, so with no cache the loop
                            // is skipped. Every entry with a matching id is marked, not just the
                            // first, and the callback still gets 0.
                            for (int i = 0; m_Trophies != null && i < m_Trophies.length; i++) {
                                if (TextUtils.equals(m_Trophies[i].id, id)) {
                                    m_Trophies[i].unlocked = true;
                                }
                            }
                            callback.call(0);
                        }
                        else {
                            Log.d(TAG, "unlockTrophy failed");
                            callback.call(1);
                        }
                    }
                });
            }
            catch (Exception ex) {
                Log.d(TAG, "unlockTrophy failed ex: " + ex);
                callback.call(1);
            }
        }
        else {
            Log.d(TAG, "getTrophies failed: not connected");
            callback.call(1);
        }
    }
}
