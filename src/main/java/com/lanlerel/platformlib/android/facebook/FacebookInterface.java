/*
 * Lists the Facebook calls a platform service must offer: login and logout, friends, app requests,
 * status posts, profile pictures and a friend picker. Every call except logout takes a
 * JNICallback, through which that call's outcome is reported back.
 */
package com.lanlerel.platformlib.android.facebook;

import com.lanlerel.platformlib.android.utils.JNICallback;

/**
 * Facebook operations of a platform service whose results reach native code through
 * JNICallback; FacebookService implements them.
 */
public interface FacebookInterface {
    void showLogin(boolean silent, String userInfoExtraValue, JNICallback stateChange);
    void logout();
    void getFriends(int type, int count, JNICallback callback);
    void sendRequest(String toId, String title, String message, String data, int filterType, String filterInfo, JNICallback callback);
    void postStatus(String name, String link, String caption, String description, String picture, JNICallback callback);
    void getProfilePicture(String userId, int width, int height, JNICallback callback);
    void getRequests(JNICallback callback);
    void deleteRequest(String requestId, JNICallback callback);
    void showFriendPicker(String title, boolean multiSelect, JNICallback callback);
}
