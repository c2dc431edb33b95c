/*
 * Stand-in for Google Play services' games client (GamesClientImpl; c_2 in the code), which every
 * call of games.internal.a runs against. One per process, holding in memory what the Play Games
 * service keeps: the signed-in player (the device's Google account), each player's achievements,
 * the leaderboards' scores, and each player's saved games. The game's achievements (with their
 * steps) and leaderboards come from gplay/games.tsv on the class path; an id the game lacks is
 * refused. Calls answer through the call object
 * (its setResult); a null call object is a call without a result. The Play screens are intents.
 */
package com.google.android.gms.games.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.w;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.e;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.lanlerel.standins.DataFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Google Play services, each call is answered before it returns, on the calling thread, by
 * this one process-wide object with no server behind it; every p shares its maps, and their
 * contents end with the process.
 */
public final class c_2 implements g {

    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SHOW_SELECT_SNAPSHOT";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";

    private static final int STATUS_OK = 0;
    private static final int INTERNAL_ERROR = 1;
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int ACHIEVEMENT_UNKNOWN = 3001;
    private static final int SNAPSHOT_NOT_FOUND = 4000;

    private static final c_2 instance = new c_2();

    private String accountName;
    private int failNextConnect;
    private int snapshotCount;
    private final Map<String, String> playerIds = new HashMap<String, String>();
    private final Map<String, AchievementDefinition> definitions = new LinkedHashMap<String, AchievementDefinition>();
    private final Map<String, Map<String, int[]>> progress = new HashMap<String, Map<String, int[]>>();
    private final Map<String, Map<String, Long>> scores = new HashMap<String, Map<String, Long>>();
    private final Map<String, Map<String, Saved>> saves = new HashMap<String, Map<String, Saved>>();

    private c_2() {
        for (String[] f : DataFile.rows("gplay/games.tsv")) {
            if (f[0].equals("achievement")) {
                definitions.put(f[1], new AchievementDefinition(f[1], f[2], f[3], Integer.parseInt(f[4]), Boolean.parseBoolean(f[5])));
            } else if (f[0].equals("leaderboard")) {
                scores.put(f[1], new HashMap<String, Long>());
            }
        }
    }

    public static c_2 get() {
        return instance;
    }

    // --- sign-in

    /** Signs in the device's first Google account; the failure, or null when signed in. */
    public synchronized com.google.android.gms.common.a connect(Context context) {
        if (failNextConnect != 0) {
            int code = failNextConnect;
            failNextConnect = 0;
            return new com.google.android.gms.common.a(code, null);
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length == 0) {
            // Unlike Google Play services, where a sign-in failure usually comes with a
            // resolution, this failure and the forced one above have none, so hasResolution gives
            // false.
            return new com.google.android.gms.common.a(SIGN_IN_REQUIRED, null);
        }
        // The first account is taken without asking, whereas Google Play services lets the user
        // choose among the device's accounts.
        accountName = accounts[0].name;
        if (!playerIds.containsKey(accountName)) {
            playerIds.put(accountName, String.valueOf(1000000000000000001L + playerIds.size()));
        }
        return null;
    }

    /** Makes the next connection fail with the given ConnectionResult code (the service is unreachable, ...). */
    public synchronized void failNextConnect(int connectionResultCode) {
        failNextConnect = connectionResultCode;
    }

    public synchronized String accountName() {
        return accountName;
    }

    /** getCurrentPlayerId */
    public synchronized String o() {
        return accountName == null ? null : playerIds.get(accountName);
    }

    // --- achievements

    private static final class AchievementDefinition {
        final String id;
        final String name;
        final String description;
        final int totalSteps;
        final boolean hidden;

        AchievementDefinition(String id, String name, String description, int totalSteps, boolean hidden) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.totalSteps = totalSteps;
            this.hidden = hidden;
        }
    }

    private static final class AchievementEntry implements Achievement {
        private final AchievementDefinition definition;
        private final int state;

        AchievementEntry(AchievementDefinition definition, int state) {
            this.definition = definition;
            this.state = state;
        }

        @Override
        public String getAchievementId() {
            return definition.id;
        }

        @Override
        public String getName() {
            return definition.name;
        }

        @Override
        public String getDescription() {
            return definition.description;
        }

        @Override
        public int getState() {
            return state;
        }
    }

    /** {steps, state} of the player for id; null for an id the game lacks. */
    private int[] progressOf(String player, String id) {
        if (!definitions.containsKey(id)) {
            return null;
        }
        Map<String, int[]> ofPlayer = progress.get(player);
        if (ofPlayer == null) {
            ofPlayer = new HashMap<String, int[]>();
            progress.put(player, ofPlayer);
        }
        int[] p = ofPlayer.get(id);
        if (p == null) {
            p = new int[] {0, definitions.get(id).hidden ? Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED};
            ofPlayer.put(id, p);
        }
        return p;
    }

    private void applySteps(String id, int[] p, int steps) {
        int total = definitions.get(id).totalSteps;
        p[0] = Math.max(p[0], total > 0 ? Math.min(steps, total) : steps);
        // A step total of zero or less marks a one-step achievement, which any positive step count
        // unlocks; Google Play services instead refuses increment and setSteps on such an
        // achievement as not incremental.
        if (total <= 0 ? p[0] > 0 : p[0] >= total) {
            p[1] = Achievement.STATE_UNLOCKED;
        }
    }

    /** load */
    public void b(e callback, boolean forceReload) {
        List<Achievement> rows = new ArrayList<Achievement>();
        synchronized (this) {
            for (String id : definitions.keySet()) {
                rows.add(new AchievementEntry(definitions.get(id), progressOf(accountName, id)[1]));
            }
        }
        final AchievementBuffer buffer = new AchievementBuffer(new DataHolder(STATUS_OK, rows));
        answer(callback, new Achievements.LoadAchievementsResult() {
            @Override
            public Status a() {
                return new Status(STATUS_OK);
            }

            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }
        });
    }

    /** reveal */
    public void a(e callback, String id) {
        int[] p;
        synchronized (this) {
            p = progressOf(accountName, id);
            if (p != null && p[1] == Achievement.STATE_HIDDEN) {
                p[1] = Achievement.STATE_REVEALED;
            }
        }
        answer(callback, p == null ? ACHIEVEMENT_UNKNOWN : STATUS_OK);
    }

    /** unlock */
    public void b(e callback, String id) {
        int[] p;
        synchronized (this) {
            p = progressOf(accountName, id);
            if (p != null) {
                p[1] = Achievement.STATE_UNLOCKED;
            }
        }
        answer(callback, p == null ? ACHIEVEMENT_UNKNOWN : STATUS_OK);
    }

    /** increment */
    public void a(e callback, String id, int numSteps) {
        int[] p;
        synchronized (this) {
            p = progressOf(accountName, id);
            if (p != null) {
                applySteps(id, p, p[0] + numSteps);
            }
        }
        answer(callback, p == null ? ACHIEVEMENT_UNKNOWN : STATUS_OK);
    }

    /** setSteps */
    public void b(e callback, String id, int numSteps) {
        int[] p;
        synchronized (this) {
            p = progressOf(accountName, id);
            if (p != null) {
                applySteps(id, p, numSteps);
            }
        }
        answer(callback, p == null ? ACHIEVEMENT_UNKNOWN : STATUS_OK);
    }

    /** Resets every achievement of a player (what the management API's reset does). */
    public synchronized void resetAchievements(String ofAccount) {
        progress.remove(ofAccount);
    }

    /** getAchievementsIntent */
    public Intent q() {
        return new Intent(ACTION_VIEW_ACHIEVEMENTS);
    }

    // --- leaderboards (every span is kept as all time; an unknown leaderboard is an internal error)

    private List<LeaderboardScore> ranked(String leaderboardId, int collection) {
        Map<String, Long> board = scores.get(leaderboardId);
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>();
        if (board != null) {
            for (Map.Entry<String, Long> entry : board.entrySet()) {
                // The social collection holds the player's circle: here, the player alone.
                if (collection == 0 || entry.getKey().equals(accountName)) {
                    entries.add(entry);
                }
            }
        }
        // Scores rank highest first on every leaderboard, unlike Google Play services, whose
        // leaderboards may also rank the smaller score first.
        entries.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<LeaderboardScore> result = new ArrayList<LeaderboardScore>();
        for (int i = 0; i < entries.size(); i++) {
            String account = entries.get(i).getKey();
            result.add(new LeaderboardScore(i + 1, entries.get(i).getValue(), playerIds.get(account), account));
        }
        return result;
    }

    public void submitScore(e callback, String leaderboardId, long score) {
        Map<String, Long> board;
        synchronized (this) {
            board = scores.get(leaderboardId);
            if (board != null) {
                Long best = board.get(accountName);
                // The larger score always counts as the player's best here, even where Google Play
                // services would keep the smaller one.
                board.put(accountName, best == null ? score : Math.max(best, score));
            }
        }
        answer(callback, board == null ? INTERNAL_ERROR : STATUS_OK);
    }

    public void loadPlayerScore(e callback, String leaderboardId, int span, int collection) {
        LeaderboardScore found = null;
        if (!scores.containsKey(leaderboardId)) {
            answer(callback, INTERNAL_ERROR);
            return;
        }
        synchronized (this) {
            for (LeaderboardScore score : ranked(leaderboardId, collection)) {
                if (score.getScoreHolderPlayerId().equals(o())) {
                    found = score;
                }
            }
        }
        final LeaderboardScore score = found;
        answer(callback, new Leaderboards.LoadPlayerScoreResult() {
            @Override
            public Status a() {
                return new Status(STATUS_OK);
            }

            @Override
            public LeaderboardScore getScore() {
                return score;
            }
        });
    }

    public void loadTopScores(e callback, String leaderboardId, int span, int collection, int maxResults) {
        List<LeaderboardScore> top;
        if (!scores.containsKey(leaderboardId)) {
            answer(callback, INTERNAL_ERROR);
            return;
        }
        synchronized (this) {
            top = ranked(leaderboardId, collection);
        }
        final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(
                new DataHolder(STATUS_OK, top.subList(0, Math.min(maxResults, top.size()))));
        answer(callback, new Leaderboards.LoadScoresResult() {
            @Override
            public Status a() {
                return new Status(STATUS_OK);
            }

            @Override
            public Leaderboard getLeaderboard() {
                // Unlike Google Play services, this result carries no leaderboard metadata.
                return null;
            }

            @Override
            public LeaderboardScoreBuffer getScores() {
                return buffer;
            }

            @Override
            public void release() {
            }
        });
    }

    public Intent leaderboardIntent(String leaderboardId) {
        return new Intent(ACTION_VIEW_LEADERBOARD_SCORES).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent allLeaderboardsIntent() {
        return new Intent(ACTION_VIEW_LEADERBOARDS);
    }

    // --- saved games

    private static final class Saved {
        String id;
        String uniqueName;
        String description = "";
        long lastModified = System.currentTimeMillis();
        long playedTime;
        byte[] data = new byte[0];
        Bitmap cover;

        Metadata metadata() {
            return new Metadata(id, uniqueName, description, lastModified, playedTime);
        }
    }

    /** The metadata of a saved game, as the service hands it out and the save picker returns it. */
    public static final class Metadata implements SnapshotMetadata {
        private final String id;
        private final String uniqueName;
        private final String description;
        private final long lastModified;
        private final long playedTime;

        Metadata(String id, String uniqueName, String description, long lastModified, long playedTime) {
            this.id = id;
            this.uniqueName = uniqueName;
            this.description = description;
            this.lastModified = lastModified;
            this.playedTime = playedTime;
        }

        @Override
        public String c() {
            return id;
        }

        @Override
        public String g() {
            return uniqueName;
        }

        @Override
        public String i() {
            return description;
        }

        @Override
        public long j() {
            return lastModified;
        }

        @Override
        public long getPlayedTime() {
            return playedTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(uniqueName);
            out.writeString(description);
            out.writeLong(lastModified);
            out.writeLong(playedTime);
        }

        public static final Parcelable.Creator<Metadata> CREATOR = new Parcelable.Creator<Metadata>() {
            @Override
            public Metadata createFromParcel(Parcel in) {
                return new Metadata(in.readString(), in.readString(), in.readString(), in.readLong(), in.readLong());
            }

            @Override
            public Metadata[] newArray(int size) {
                return new Metadata[size];
            }
        };

        @Override
        public String toString() {
            return "SnapshotMetadata{" + uniqueName + "}";
        }
    }

    private static final class Contents implements SnapshotContents {
        byte[] data;

        Contents(byte[] data) {
            this.data = data.clone();
        }

        @Override
        public boolean a(byte[] content) {
            data = content.clone();
            return true;
        }
    }

    /** An opened saved game: its metadata when opened and a copy of its data to read and write. */
    private static final class Opened implements Snapshot {
        final Metadata metadata;
        final Contents contents;

        Opened(Saved saved) {
            this.metadata = saved.metadata();
            this.contents = new Contents(saved.data);
        }

        @Override
        public SnapshotMetadata a() {
            return metadata;
        }

        @Override
        public SnapshotContents b() {
            return contents;
        }

        @Override
        public byte[] c() {
            return contents.data.clone();
        }

        @Override
        public boolean a(byte[] content) {
            return contents.a(content);
        }

        @Override
        public String toString() {
            return "Snapshot{" + metadata.g() + ", " + contents.data.length + " bytes}";
        }
    }

    private Map<String, Saved> savesOfPlayer() {
        Map<String, Saved> ofPlayer = saves.get(accountName);
        if (ofPlayer == null) {
            ofPlayer = new LinkedHashMap<String, Saved>();
            saves.put(accountName, ofPlayer);
        }
        return ofPlayer;
    }

    private Saved byId(String snapshotId) {
        for (Saved saved : savesOfPlayer().values()) {
            if (saved.id.equals(snapshotId)) {
                return saved;
            }
        }
        return null;
    }

    private void answerOpened(e callback, final Saved saved) {
        if (saved == null) {
            answer(callback, SNAPSHOT_NOT_FOUND);
            return;
        }
        final Opened opened;
        synchronized (this) {
            opened = new Opened(saved);
        }
        answer(callback, new com.google.android.gms.games.snapshot.j() {
            @Override
            public Status a() {
                return new Status(STATUS_OK);
            }

            @Override
            public Snapshot b() {
                return opened;
            }

            @Override
            public String c() {
                // No open reports a conflict here: the conflict id and conflicting snapshot are
                // always null, whereas Google Play services can return both versions of a save to
                // resolve.
                return null;
            }

            @Override
            public Snapshot d() {
                return null;
            }
        });
    }

    /** open by unique name */
    public void b(e callback, String uniqueName, boolean createIfNotFound) {
        Saved saved;
        synchronized (this) {
            saved = savesOfPlayer().get(uniqueName);
            if (saved == null && createIfNotFound) {
                saved = new Saved();
                saved.id = "snapshot-" + (++snapshotCount);
                saved.uniqueName = uniqueName;
                savesOfPlayer().put(uniqueName, saved);
            }
        }
        answerOpened(callback, saved);
    }

    private int store(String snapshotId, byte[] data, SnapshotMetadataChange change) {
        Saved saved = byId(snapshotId);
        if (saved == null) {
            return SNAPSHOT_NOT_FOUND;
        }
        saved.data = data.clone();
        if (change.getDescription() != null) {
            saved.description = change.getDescription();
        }
        if (change.getPlayedTimeMillis() != null) {
            saved.playedTime = change.getPlayedTimeMillis();
        }
        if (change.getCoverImage() != null) {
            saved.cover = change.getCoverImage();
        }
        saved.lastModified = System.currentTimeMillis();
        return STATUS_OK;
    }

    /** commitAndClose */
    public void a(e callback, Snapshot snapshot, SnapshotMetadataChange change) {
        int status;
        synchronized (this) {
            // Unlike Google Play services, committing does not close the snapshot, so the same
            // opened save can be written and committed again.
            status = store(snapshot.a().c(), ((Contents) snapshot.b()).data, change);
        }
        answer(callback, status);
    }

    /** resolveConflict: keeps the given data and metadata for the snapshot and reopens it. */
    public void a(e callback, String conflictId, String snapshotId, SnapshotMetadataChange change, SnapshotContents contents) {
        Saved saved;
        synchronized (this) {
            // conflictId is ignored here; in Google Play services it names the conflict that this
            // call resolves.
            saved = store(snapshotId, ((Contents) contents).data, change) == STATUS_OK ? byId(snapshotId) : null;
        }
        answerOpened(callback, saved);
    }

    /** load the saved games' metadata */
    public void c(e callback, boolean forceReload) {
        // Unlike Google Play services, the answer holds only a status, built by the call's
        // createFailedResult, and no metadata of the saved games.
        answer(callback, STATUS_OK);
    }

    /** discardAndClose: nothing is kept open. */
    public void a(Snapshot snapshot) {
    }

    /** getSelectSnapshotIntent */
    public Intent a(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return new Intent(ACTION_SELECT_SNAPSHOT)
                .putExtra("com.google.android.gms.games.TITLE", title)
                .putExtra("com.google.android.gms.games.ALLOW_CREATE_SNAPSHOT", allowAddButton)
                .putExtra("com.google.android.gms.games.ALLOW_DELETE_SNAPSHOT", allowDelete)
                .putExtra("com.google.android.gms.games.MAX_SNAPSHOTS", maxSnapshots);
    }

    /** What the save picker returns: the picked save of the player, or a new one when uniqueName is null. */
    public synchronized Intent pickerResult(String uniqueName) {
        if (uniqueName == null) {
            return new Intent().putExtra(EXTRA_SNAPSHOT_NEW, true);
        }
        return new Intent().putExtra(EXTRA_SNAPSHOT_METADATA, savedGame(uniqueName));
    }

    /**
     * The metadata of the player's saved game with that name, as the save picker returns it under
     * EXTRA_SNAPSHOT_METADATA; null when there is no such save.
     */
    public static SnapshotMetadata savedGame(String name) {
        synchronized (instance) {
            Saved saved = instance.savesOfPlayer().get(name);
            return saved == null ? null : saved.metadata();
        }
    }

    /** The cover image of the player's saved game. */
    public synchronized Bitmap coverOf(String uniqueName) {
        Saved saved = savesOfPlayer().get(uniqueName);
        return saved == null ? null : saved.cover;
    }

    // ---

    private static void answer(e callback, int statusCode) {
        if (callback != null) {
            callback.setResult(callback.a(new Status(statusCode)));
        }
    }

    private static void answer(e callback, w result) {
        if (callback != null) {
            callback.setResult(result);
        }
    }
}
