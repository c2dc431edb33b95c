/*
 * Connects a Google Play Games client for sign-in and saved games, reporting outcomes as integer
 * codes through JNICallback objects. onCreate builds the static m_Client with this object as both
 * listeners, init stores the state callback, and showLogin connects or logs out. onConnected,
 * onConnectionFailed, onActivityResult or a 15-second timer then report states 0 to 3 or a raw
 * result code. loadGame and saveGame open a named snapshot in an AsyncTask. The five-argument
 * showSnapshots stores data and a callback before starting an activity; when that activity's
 * result reaches onActivityResult, the data is written into a snapshot and the stored callback is
 * called.
 */
package com.lanlerel.platformlib.android.online;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.common.a;
import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.s;
import com.google.android.gms.games.c;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.d;
import com.google.android.gms.games.snapshot.h;
import com.google.android.gms.games.snapshot.j;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.achievement.GooglePlayAchievementService;
import com.lanlerel.platformlib.android.leaderboard.GooglePlayLeaderboardSevice;
import com.lanlerel.platformlib.android.utils.JNICallback;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GooglePlayGamesOnlineService extends PlatformLibService implements Online, r, s {

    private static final String TAG = "GooglePlayGamesOnline";

    /**
     * Set true only in onConnected; cleared by onCreate, logout, onConnectionFailed and a 10001
     * result from the leaderboard or achievements request. saveGame and showSnapshots test
     * m_Client.d() instead of this flag.
     */
    public static boolean m_Connected;
    public static boolean m_Cancelled;
    /**
     * Set by onConnected, onConnectionFailed and a showLogin that logs out. The 15-second timer in
     * showLogin reports state 3 only while this is still false.
     */
    boolean m_GotConnectionResponse;

    /**
     * Static, so one client is shared by every instance and replaced on each onCreate; showLogin,
     * logout, the account getters and the snapshot methods all dereference it, so onCreate must
     * run before any of them.
     */
    public static p m_Client;

    /**
     * Set by init; every state report checks it for null, so reports made before init are dropped.
     */
    JNICallback m_stateChangedCallback = null;
    /**
     * Set by the five-argument showSnapshots and cleared by the two-argument one; the
     * REQUEST_CODE_SAVE_GAME branch of onActivityResult calls it with code 0.
     */
    JNICallback m_showSnapshotCallback = null;

    /**
     * Payload that writeSnapshot puts into the opened snapshot; set and cleared together with
     * m_showSnapshotCallback.
     */
    private byte[] m_saveData;

    /**
     * Maps the storyID given to saveGame to a drawable resource id; filled through
     * addSaveGameImage.
     */
    Map<Integer, Integer> m_saveGameImageIds = new HashMap<Integer, Integer>();

    /**
     * Turns a connection error code into a name followed by the number in parentheses, for the log
     * lines in onConnectionFailed; for example 7 gives "NETWORK_ERROR(7)", while 12 or -1 falls to
     * the default and gives "Unknown error code 12" or "Unknown error code -1".
     */
    static String errorCodeToString(int errorCode) {
        String errorString = "";

        switch (errorCode){
            case 0:     errorString = "SUCCESS(" + errorCode + ")"; break;
            case 1:     errorString = "SERVICE_MISSING(" + errorCode + ")"; break;
            case 2:     errorString = "SERVICE_VERSION_UPDATE_REQUIRED(" + errorCode + ")"; break;
            case 3:     errorString = "SERVICE_DISABLED(" + errorCode + ")"; break;
            case 4:     errorString = "SIGN_IN_REQUIRED(" + errorCode + ")"; break;
            case 5:     errorString = "INVALID_ACCOUNT(" + errorCode + ")"; break;
            case 6:     errorString = "RESOLUTION_REQUIRED(" + errorCode + ")"; break;
            case 7:     errorString = "NETWORK_ERROR(" + errorCode + ")"; break;
            case 8:     errorString = "INTERNAL_ERROR(" + errorCode + ")"; break;
            case 9:     errorString = "SERVICE_INVALID(" + errorCode + ")"; break;
            case 10:    errorString = "DEVELOPER_ERROR(" + errorCode + ")"; break;
            case 11:    errorString = "LICENSE_CHECK_FAILED(" + errorCode + ")"; break;
            default:    errorString = "Unknown error code " + errorCode; break;
        }

        return errorString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // this is passed twice to q, once for each listener interface the class implements, and
        // the first chained call receives Gravity.TOP | Gravity.CENTER_HORIZONTAL; m_Connected is
        // reset because the client is new.
        m_Client = new q(activity, this, this)
                .a(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .a(c.c)
                .a(c.b)
                .a(com.google.android.gms.drive.a.f)
                .a(com.google.android.gms.drive.a.c)
                .b();
        m_Connected = false;
    }

    /**
     * In this class m_Client.a() is called only from showLogin and the RESULT_OK resolution
     * branch, not from these lifecycle overrides, which just forward to PlatformLibService.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // ---

    @Override
    public String getServiceType() {
        return "ONLINE";
    }

    /**
     * Only stores the callback; no connection is started, so showLogin is still needed.
     */
    @Override
    public void init(JNICallback stateChangedCallback) {
        // set the callback
        m_stateChangedCallback = stateChangedCallback;
    }

    /**
     * Reports through m_stateChangedCallback: 0 from onConnected, 1 from onConnectionFailed, 2
     * from logout when already connected, 3 from the timeout below.
     */
    @Override
    public void showLogin() {
        m_Cancelled = false;
        // Cleared before the connect is posted, so a response that lands within 15 s sets it back
        // to true before the timer reads it.
        m_GotConnectionResponse = false;

        Log.i(TAG, "Login started.");

        // connect to google play, or log out (state 2) if already connected
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The flag is set before logout so the pending timer stays silent, and logout
                // itself reports state 2.
                if (m_Client.d())
                {
                    m_GotConnectionResponse = true;
                    logout();
                }
                else
                {
                    // No state is reported here; the outcome of this attempt is reported by
                    // onConnected, onConnectionFailed, onActivityResult or the timer below.
                    m_Client.a();
                }
            }
        });

        // schedule a timer to check if we ever got the callback for failure or success
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                if (!m_GotConnectionResponse) {
                    if (m_stateChangedCallback != null) {
                        m_stateChangedCallback.call(3);
                    }
                }
                timer.cancel();
            }
        }, 15000);
    }

    /**
     * Clears the local flag, disconnects m_Client and reports state 2.
     */
    @Override
    public void logout() {

        // Cleared at once on the calling thread, while the disconnect and the state 2 report run
        // later on the UI thread.
        m_Connected = false;

        Log.i(TAG, "Logout started.");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                m_Client.c();
                if (m_stateChangedCallback != null) {
                    m_stateChangedCallback.call(2);
                }
            }
        });
    }

    /**
     * Both getters pass the static m_Client to c; onConnected calls them to build the payload for
     * state 0.
     */
    @Override
    public String getAccountName() {
        return c.c(m_Client);
    }

    @Override
    public String getPlayerId() {
        return c.n.a(m_Client);
    }

    /**
     * This method and the social methods below do nothing, and none of them invokes its callback,
     * so a caller waiting on one gets no reply.
     */
    @Override
    public void showDashboard() {
        // nothing needed
    }

    @Override
    public void getFriends(int maxResults, int scope, JNICallback callback) {
        // nothing needed
    }

    @Override
    public void getProfilePicture(String url, int width, int height, JNICallback profilePictureCallback) {
        // nothing needed
    }

    @Override
    public void postStatus(String userMessage, String name, String caption, String description,
                           String url, JNICallback callback) {
        // nothing needed
    }

    @Override
    public void sendRequest(String recipientId, String imageUrl, String title, String message,
                            int badgeNum, String extraData, JNICallback callback) {
        // nothing needed
    }

    @Override
    public void deleteRequest(String requestId) {
        // nothing needed
    }

    @Override
    public void getRequests(JNICallback callback) {
        // nothing needed
    }

    // ---

    @Override
    public void onConnected(Bundle bundle) {
        // Both flags are set before reporting so the showLogin timer stays silent; state 0 carries
        // a GooglePlayGamesUserInfo built from the two getters on this same thread.
        m_Connected = true;
        m_GotConnectionResponse = true;

        Log.i(TAG, "Connection success");
        if (m_stateChangedCallback != null) {
            m_stateChangedCallback.call(0, new GooglePlayGamesUserInfo(getAccountName(), getPlayerId()));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logs; m_Connected stays true and no state is reported.
        Log.d(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(a connectionResult) {
        // m_GotConnectionResponse is set even when connectionResult.a(activity,
        // REQUEST_CODE_RESOLVE_ERR) is taken below, so the timer never reports 3 while that step
        // is pending; its result is handled in onActivityResult.
        m_Connected = false;
        m_GotConnectionResponse = true;

        Log.e(TAG, "Connection failure:\n" +
                                    "   - code: " + errorCodeToString(connectionResult.c()) + "\n" +
                                    "   - resolvable: " + connectionResult.a() + "\n" +
                                    "   - details: " + connectionResult.toString());

        if (connectionResult.a()) {
            // this problem can be fixed, so prompt user
            try {
                connectionResult.a(activity, REQUEST_CODE_RESOLVE_ERR);
                // Returns without reporting a state, leaving the outcome to the
                // REQUEST_CODE_RESOLVE_ERR branch of onActivityResult.
                return;
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, String.valueOf(e));
                if (m_stateChangedCallback != null) {
                    m_stateChangedCallback.call(1);
                }
                return;
            }
        }

        Log.e(TAG, "Resolve connection failure:\n" +
                "   - code: " + errorCodeToString(connectionResult.c()) + "\n" +
                "   - resolvable: " + connectionResult.a() + "\n" +
                "   - details: " + connectionResult.toString());
        // A failure with connectionResult.a() false and a resolution call that throws both end as
        // state 1.
        if (m_stateChangedCallback != null) {
            m_stateChangedCallback.call(1);
        }
    }

    // ---

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK repeats the m_Client.a() call from showLogin, RESULT_CANCELED reports 2, and
        // any other code is passed on as the state itself; for example Activity.RESULT_FIRST_USER,
        // which is 1, reaches the callback exactly like state 1.
        if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
            if (resultCode == Activity.RESULT_OK) {
                m_Client.a();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "User cancelled connection.");
                if (m_stateChangedCallback != null) {
                    m_stateChangedCallback.call(2);
                }
            } else {
                if (m_stateChangedCallback != null) {
                    m_stateChangedCallback.call(resultCode);
                }
            }
        } else if (requestCode == GooglePlayLeaderboardSevice.REQUEST_LEADERBOARD ||
                requestCode == GooglePlayAchievementService.REQUEST_ACHIEVEMENTS) {
            // Result 10001 from these requests clears m_Connected, disconnects and reports state 1.
            if (resultCode == 10001) {
                m_Connected = false;
                m_Client.c();

                Log.i(TAG, "Logged out.");
                if (m_stateChangedCallback != null) {
                    m_stateChangedCallback.call(1);
                }
            }
        } else if (requestCode == REQUEST_CODE_SAVE_GAME) {
            // Result of the five-argument showSnapshots. A picked existing save (SNAPSHOT_METADATA)
            // is opened by its metadata, a new one (SNAPSHOT_NEW) by a random name; both are written.
            if (intent != null) {
                if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                    Log.d(TAG, "Loading a snapshot resultCode = " + resultCode);

                    if (resultCode == Activity.RESULT_CANCELED && intent != null
                            && intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                    }
                }
                // An intent with neither extra, or a null intent, does nothing here, so
                // m_showSnapshotCallback is not called in those cases.
                if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA") || intent.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
                    // A random non-negative 281-bit integer written in base 13; it is used only
                    // when snapshotMetadata is null, which is the SNAPSHOT_NEW case because
                    // getParcelableExtra returns null for an absent extra.
                    final String currentSaveName = "snapshotTemp-" + new BigInteger(281, new Random()).toString(13);

                    // Create a new snapshot named with a unique string
                    final SnapshotMetadata snapshotMetadata = intent.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");

                    // doInBackground opens the snapshot off the UI thread, and AsyncTask then runs
                    // onPostExecute on the UI thread with that result.
                    new AsyncTask<Void, Void, j>() {
                        @Override
                        protected j doInBackground(Void... voids) {

                            // Open the snapshot, creating if necessary
                            j result;

                            if (snapshotMetadata == null)
                            {
                                Log.i(TAG, "Calling open with " + currentSaveName);
                                result =
                                        c.r.a(
                                                m_Client, currentSaveName, true).b();

                                return result;
                            }
                            else
                            {
                                Log.i(TAG, "Calling open with " + snapshotMetadata);
                                result =
                                        c.r.a(
                                                m_Client, snapshotMetadata).b();

                                return result;
                            }
                        }

                        @Override
                        protected void onPostExecute(j resultSnapshot) {
                            // saveKind is 777 + 7001 = 7778. processSnapshotOpenResult gives a
                            // snapshot only for status 0 or 4002, and only then is m_saveData
                            // written.
                            Snapshot snapshotObj = processSnapshotOpenResult(REQUEST_CODE_SAVE_GAME + 7001, resultSnapshot, 0);
                            if (snapshotObj != null) {
                                Log.i(TAG, writeSnapshot(snapshotObj));
                            } else {
                                Log.e(TAG, "Error opening snapshot: " + resultSnapshot.toString());
                            }

                            // The callback receives code 0 and a two-element array, both elements
                            // built from resultSnapshot.b(), whichever branch above ran.
                            SavedGameInfo[] savedGameInfos = new SavedGameInfo[2];
                            savedGameInfos[0] = new SavedGameInfo(resultSnapshot.b());
                            savedGameInfos[1] = new SavedGameInfo(resultSnapshot.b());
                            m_showSnapshotCallback.call(0, savedGameInfos);
                        }
                    }.execute();
                }
            }
        }
    }

    /**
     * Reads the m_saveData stored by the five-argument showSnapshots. The metadata description is
     * "Modified data at: " followed by the current Date's toString(). The returned string is used
     * only for the caller's log line.
     */
    final String writeSnapshot(Snapshot snapshot) {

        // Set the data payload for the snapshot
        snapshot.b().a(m_saveData);

        // Label the data with the time the saved game is being updated.
        SnapshotMetadataChange metadataChange = new d().a("Modified data at: " + Calendar.getInstance().getTime()).a();

        // Commit the operation
        c.r.a(m_Client, snapshot, metadataChange);

        return snapshot.toString();
    }

    /**
     * Maps an open result to a Snapshot: status 0 or 4002 returns savedGame.b(), and any other
     * status returns null.
     */
    Snapshot processSnapshotOpenResult( int saveKind, j savedGame, int retryCount) {
        ++retryCount;
        int status = savedGame.a().f();

        Log.i(TAG, "Save Result status: " + status);

        if (status == 0) {
            return savedGame.b();
        } else if (status == 4002) {
            return savedGame.b();
        } else {
            return null;
        }
    }

    // ---

    @Override
    public void loadGame(String savedName, JNICallback loadGameCallback) {

        // The AsyncTask is created and executed on the UI thread, so its onPostExecute, and with
        // it loadGameCallback, also runs there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AsyncTask<Void, Void, Integer>() {

                    // Written in doInBackground and read in onPostExecute; AsyncTask runs the
                    // second after the first, so no extra locking is used.
                    List<Snapshot> m_snapshots;

                    @Override
                    protected Integer doInBackground(Void... voids)
                    {
                        Integer status;

                        try
                        {
                            m_snapshots = new LinkedList<Snapshot>();

                            // Open the snapshot without creating it
                            j opResult = c.r.a(m_Client, savedName, false).b();

                            // Status 4004 keeps two snapshots, from opResult.b() and opResult.d(),
                            // and any other status keeps one; this is why onPostExecute reads
                            // index 1 only for 4004.
                            if (opResult.a().f() == 4004) {

                                Log.i(TAG, "snapshot conflict");

                                m_snapshots.add(opResult.b());
                                m_snapshots.add(opResult.d());

                            } else {

                                m_snapshots.add(opResult.b());

                            }

                            status = opResult.a().f();

                        } catch (Exception exception) {

                            Log.d(TAG, String.valueOf(exception));
                            // -1 marks an exception from the open or status reads; onPostExecute
                            // turns it into code -1 with an empty array.
                            status = -1;
                        }

                        return status;
                    }

                    @Override
                    protected void onPostExecute(Integer status)
                    {
                        // Result mapping: -1 gives (-1, empty array), 0 gives (0, one info), 4004
                        // gives (0, two infos), 4000 gives (0, empty array), and any other status
                        // is passed on with a null array.
                        if (status == -1) {
                            SavedGameInfo[] infos = new SavedGameInfo[0];
                            loadGameCallback.call(-1, infos);
                            Log.i(TAG, "snapshot load failed");
                            return;
                        }

                        Log.d(TAG, "snapshot load status: " + status);

                        if (status == 0) {

                            SavedGameInfo[] infos = new SavedGameInfo[1];
                            // Each SavedGameInfo is built before its snapshot is passed to c.r.a,
                            // so the info's fields are read from the snapshot first.
                            infos[0] = new SavedGameInfo(m_snapshots.get(0));
                            c.r.a(m_Client, m_snapshots.get(0));

                            loadGameCallback.call(0, infos);
                            return;
                        }

                        if (status == 4004) {

                            SavedGameInfo[] infos = new SavedGameInfo[2];

                            infos[0] = new SavedGameInfo(m_snapshots.get(0));
                            c.r.a(m_Client, m_snapshots.get(0));

                            infos[1] = new SavedGameInfo(m_snapshots.get(1));
                            c.r.a(m_Client, m_snapshots.get(1));

                            loadGameCallback.call(0, infos);

                            return;
                        }

                        if (status == 4000) {

                            SavedGameInfo[] infos = new SavedGameInfo[0];

                            loadGameCallback.call(0, infos);

                            return;
                        }

                        Log.i(TAG, "snapshot load error: " + status);

                        SavedGameInfo[] infos = null;
                        loadGameCallback.call(status, infos);
                    }
                }.execute();
            }
        });
    }

    @Override
    public void saveGame(final String savedName, final String description, final long playTime,
                                    final int storyID, final byte[] data,
                                    final boolean shouldCreateIfNotExists) {

        // The check runs on the calling thread, and a false result returns quietly. saveGame has
        // no callback, so its outcome appears only in the log.
        if (!m_Client.d()){
            Log.i(TAG, "Cannot save snapshot, not signed in!");
            return;
        }

        Log.d(TAG, "saving snapshot " + savedName + " with " + data.length + " bytes of data");

        // storyID must have been registered with addSaveGameImage, because the map value is
        // unboxed as the drawable id. The bitmap is loaded on the calling thread before the task
        // starts.
        final Bitmap image = ((BitmapDrawable)activity.getApplicationContext().getResources().getDrawable(m_saveGameImageIds.get(storyID))).getBitmap();

        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids)
            {
                Integer status;

                try
                {
                    // Open the snapshot, creating it if requested
                    j opResult = c.r.a(m_Client, savedName, shouldCreateIfNotExists).b();

                    status = opResult.a().f();
                    Snapshot snapshot = opResult.b();

                    // Resolve conflicts until the snapshot opens without one
                    while (status == 4004)
                    {
                        // Each pass feeds opResult.b().a() into one call, then snapshotMerged.c()
                        // and snapshotMerged.b() into another. It then reads the status and
                        // snapshot again, so the loop ends as soon as a status other than 4004
                        // comes back.
                        j snapshotMerged = c.r.a(
                                m_Client, opResult.b().a()).b();

                        opResult = c.r.a(
                                m_Client, snapshotMerged.c(), snapshotMerged.b()).b();

                        status = opResult.a().f();
                        snapshot = opResult.b();

                    }

                    // Data and metadata are written only when opResult.a().e() is true; otherwise
                    // the open or merge status is returned unchanged.
                    if (opResult.a().e())
                    {
                        // Set the data payload for the snapshot
                        snapshot.a(data);

                        // The builder chain receives snapshot.a(), description, playTime and the
                        // bitmap loaded before the task started.
                        SnapshotMetadataChange metadataChange = new d()
                                .a(snapshot.a())
                                .a(description)
                                .a(playTime)
                                .a(image)
                                .a();

                        h resultSnapshot = c.r.a(m_Client, snapshot, metadataChange).b();

                        // After a write, the returned status is the commit's status, not the
                        // open's.
                        status = resultSnapshot.a().f();
                    }

                }
                catch (Exception exception)
                {
                    Log.d(TAG, String.valueOf(exception));
                    // -1 stands for any exception, including one thrown while merging or writing.
                    status = -1;
                }

                return status;
            }

            @Override
            protected void onPostExecute(Integer status)
            {
                Log.i(TAG, "Snapshot save result: " + status);
            }
        }.execute();
    }

    @Override
    public void showSnapshots(String title, boolean allowDelete) {

        // Does nothing unless m_Client.d() is true. It clears the fields set by the five-argument
        // overload, then starts the activity under REQUEST_CODE_SHOW_SAVES, a code that
        // onActivityResult has no branch for.
        if (m_Client.d()){

            try {
                this.m_saveData = null;
                this.m_showSnapshotCallback = null;

                Intent snapShotIntent = c.r.a(this.m_Client, title, false, allowDelete, -1);
                activity.startActivityForResult(snapShotIntent, REQUEST_CODE_SHOW_SAVES);
            }
            catch (Exception e)
            {
                // Any exception from c.r.a or startActivityForResult is only logged.
                Log.d(TAG, String.valueOf(e));
            }
        }
    }

    @Override
    public Online addSaveGameImage(int id, int saveGameImageId) {

        // A repeated id replaces the earlier image id; returning this lets calls be chained.
        m_saveGameImageIds.put(id, saveGameImageId);

        return this;
    }

    @Override
    public void showSnapshots(String title, byte[] saveData, boolean showListOnNew, boolean shouldHandleDeletion, JNICallback showSnapshotCallback) {

        // Stored before the activity starts, so they are in place when its result reaches the
        // REQUEST_CODE_SAVE_GAME branch of onActivityResult; no m_Client.d() check is made in this
        // overload.
        this.m_saveData = saveData;
        this.m_showSnapshotCallback = showSnapshotCallback;

        Intent snapShotIntent = c.r.a(this.m_Client, title,
                showListOnNew, shouldHandleDeletion, 5);

        activity.startActivityForResult(snapShotIntent, REQUEST_CODE_SAVE_GAME);
    }

    // ---

    /** The request to save the game code */
    private static final int REQUEST_CODE_SAVE_GAME = 777;

    /** The request to show the existing saves code */
    private static final int REQUEST_CODE_SHOW_SAVES = 778;

    /** The request to resolve error connecting to play services */
    private static final int REQUEST_CODE_RESOLVE_ERR = 512;
}
