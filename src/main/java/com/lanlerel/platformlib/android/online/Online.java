/*
 * Declares the operations of an online service: login and logout, social features, saved games and
 * account lookups. Most results come back through JNICallback arguments rather than return values,
 * and GooglePlayGamesOnlineService implements it.
 */
package com.lanlerel.platformlib.android.online;

import com.lanlerel.platformlib.android.utils.JNICallback;

public interface Online {

    void init(JNICallback stateChangedCallback);
    void showLogin();
    void logout();
    void showDashboard();
    void postStatus(String userMessage, String name, String caption, String description, String url, JNICallback callback);
    void sendRequest(String recipientId, String imageUrl, String title, String message, int badgeNum, String extraData, JNICallback callback);
    void deleteRequest(String requestId);
    void getRequests(JNICallback callback);
    void getFriends(int maxResults, int scope, JNICallback callback);
    void getProfilePicture(String url, int width, int height, JNICallback profilePictureCallback);
    void loadGame(String savedName, JNICallback loadGameCallback);
    /**
     * In GooglePlayGamesOnlineService the fourth argument is used as a key into the map filled by
     * addSaveGameImage, not as a resource id itself.
     */
    void saveGame(String savedName, String description, long playTime, int saveGameImageId, byte[] data, boolean shouldCreateIfNotExists);
    void showSnapshots(String title, byte[] saveData, boolean showListOnNew, boolean shouldHandleDeletion, JNICallback showSnapshotCallback);
    void showSnapshots(String title, boolean shouldHandleDeletion);
    /**
     * Returns the service so several images can be registered in one chained expression.
     */
    Online addSaveGameImage(int id, int saveGameImageId);
    String getAccountName();
    String getPlayerId();
}
