/*
 * Connects a host activity to the Facebook Android SDK session and reports every outcome to
 * JNICallback objects as an integer status, sometimes with a payload. onCreate makes sure an
 * active Session exists. Login either reuses that session or opens a new one with this object as
 * its status callback, and once the state becomes OPENED, getUserInfo chains three Graph requests
 * before it delivers a FacebookUserInfo. Sharing, request dialogs, friend lists, app requests and
 * deletion all check for an open active session first and post their SDK work to the UI thread
 * through activity.runOnUiThread. Friend picking starts another activity for a result, and
 * onActivityResult routes that result back by its private request code.
 */
package com.lanlerel.platformlib.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.utils.FacebookFriendPickerActivity;
import com.lanlerel.platformlib.android.utils.JNICallback;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the SDK's static active session, an instance keeps only the last login callback with its
 * extra field list, and the last friend-picker callback. A second showLogin or showFriendPicker
 * call therefore replaces the callback of the earlier one, even if that flow is still running.
 */
public class FacebookService extends PlatformLibService
    implements FacebookInterface, Session.StatusCallback {

    ///////////////// Instance
    @Override
    public String getServiceType() {
        return "FACEBOOK";
    }

    //////////////// Activity linkage
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns on SDK logging of Graph requests. getRequests removes this behavior for its own
        // fetch and adds it back when that fetch completes.
        Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);

        // Sets an active session only when none exists yet. It first tries to restore one from the
        // SDK token cache, and if that yields nothing it creates a fresh, unopened Session. In
        // both cases Session.getActiveSession() returns a non-null value to the methods below.
        Session facebookSession = Session.getActiveSession();
        if (facebookSession == null)
        {
            facebookSession = Session.openActiveSessionFromCache(activity);
            if(facebookSession == null) {
                facebookSession = new Session(activity);
            }
            Session.setActiveSession(facebookSession);
        }
    }

    /**
     * Closes the active session and wipes its cached token, and leaves an already closed session
     * as it is. It expects an active session to exist, as onCreate sets up.
     */
    @Override
    public void logout()
    {
        Session session = Session.getActiveSession();
        if(session.isClosed() == false) {
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * A result carrying FACEBOOK_FRIEND_PICKER belongs to the friend picker. Every other result
     * goes to the active session, which is how the SDK completes a login that used the Facebook
     * app or its login activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if(requestCode == FACEBOOK_FRIEND_PICKER) {
            parseFriendPickerResult(resultCode, intent);
        }
        else
        {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.onActivityResult(activity, requestCode, resultCode, intent);
            }
        }
    }
    //////////////// Activity linkage END


    String userInfoExtra;
    /**
     * Both fields are set by showLogin and read by getUserInfo and by the session status callback.
     * stateChangedCallback receives every later login outcome: 0 with a FacebookUserInfo on
     * success, 1 on failure or when there is no login, and 2 when the user cancelled the login UI.
     */
    JNICallback stateChangedCallback;
    /**
     * In silent mode this method never shows a login UI. An expired token is cleared and reported
     * as 1. An open session goes straight to getUserInfo. A closed session is reopened from cached
     * state with allowLoginUI set to false. In interactive mode, a missing or closed session is
     * replaced by a new one that is opened for read with public_profile and user_friends, and this
     * object receives its state changes.
     */
    @Override
    public void showLogin(boolean silent, String userInfoExtraValue, JNICallback stateChange)
    {
        stateChangedCallback = stateChange;
        userInfoExtra = userInfoExtraValue;

        Session session = Session.getActiveSession();

        if(silent == true) {
            Log.d(TAG, "Silent login");
            if(session != null) {
                Log.d(TAG, " Silent login: Session not null");
                Log.d(TAG, " Session expiration date: " + session.getExpirationDate());

                // Compares wall-clock milliseconds. For example, an expiration of 1000 and a
                // current time of 1500 take the expired branch even if the session still reports
                // itself as open.
                long expiration = session.getExpirationDate().getTime();
                long now = new Date().getTime();
                if(now > expiration) {
                    Log.d(TAG, "  Silent login: clearing expired session");
                    session.closeAndClearTokenInformation();
                    stateChangedCallback.call(1, null);
                }
                else if (session.isOpened() == true) {
                    Log.d(TAG, "  Silent login: Session open");
                    getUserInfo();
                }
                else {
                    Log.d(TAG, "  Silent login: Session closed");
                    // With allowLoginUI set to false, openActiveSession returns null when it
                    // cannot open from cache. On success nothing is reported here; the result
                    // arrives later through call() once the state becomes OPENED.
                    Session newSession = Session.openActiveSession(activity, false, this);
                    if (newSession == null) {
                        Log.d(TAG, "   Silent login: Session closed: open failed");
                        session.closeAndClearTokenInformation();
                        stateChangedCallback.call(1, null);
                    }
                }
            }
            else {
                Log.d(TAG, " Silent login: Session null");
                stateChangedCallback.call(1, null);
            }
        }
        else {
            Log.d(TAG, "Login");

            // The new Session is made active before it is opened, so the status callback and the
            // forwarding in onActivityResult both reach the same instance.
            if (session == null) {
                Log.d(TAG, " Login: Session null");
                Session newSession = new Session(activity);
                Session.setActiveSession(newSession);
                newSession.openForRead(new Session.OpenRequest(activity)
                        .setPermissions(Arrays.asList(new String[]{"public_profile", "user_friends"}))
                        .setCallback(this));
            } else if(session.isOpened() == false) {
                Log.d(TAG, " Login: Session closed");
                // Opened like a missing session above, so it asks for user_friends too (a closed
                // session cannot be opened again).
                Session newSession = new Session(activity);
                Session.setActiveSession(newSession);
                newSession.openForRead(new Session.OpenRequest(activity)
                        .setPermissions(Arrays.asList(new String[]{"public_profile", "user_friends"}))
                        .setCallback(this));
            } else {
                // Already logged in, so no SDK open is needed and the profile is fetched at once.
                Log.d(TAG, " Login: Session open");
                getUserInfo();
            }
        }
    }

    /**
     * Runs three Graph requests one after another, each started from the previous one's callback:
     * /me for the profile, /me/friends for the friend total, and /me/ids_for_business for per-app
     * user ids. All three fill in the same FacebookUserInfo, and only the last callback reports
     * status 0 with it. A failure in the second or third step is only logged, so the call still
     * succeeds with those fields left at their starting values.
     */
    private void getUserInfo()
    {
        final Session session = Session.getActiveSession();

        final FacebookUserInfo userInfo = new FacebookUserInfo();

        // sending a request involves starting an async process
        // so handle the response from within the anonymous class
        // onCompleted() method of the meRequest.

        String meRequestParams = "id,name,first_name,middle_name,last_name,gender";
        // userInfoExtra is appended as more comma-separated field names. For example, "email"
        // gives fields=id,name,first_name,middle_name,last_name,gender,email. It must be non-null,
        // as showLogin sets it.
        if(userInfoExtra.length() > 0)
            meRequestParams += "," + userInfoExtra;

        Bundle params = new Bundle();
        params.putString("fields", meRequestParams);
        final Request meRequest = new Request(session, "/me", params, HttpMethod.GET,
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        if(response == null) {
                            Log.d(TAG, "getUserInfo failed: no response");
                            // A null response reports 1 and keeps the token.
                            stateChangedCallback.call(1);
                            return;
                        }

                        FacebookRequestError error =  response.getError();
                        if (error != null) {
                            Exception exception = error.getException();
                            if (exception != null && exception.getCause() != null && exception.getCause().getClass() == UnknownHostException.class) {
                                // connectivity problem
                                // skip clearing token here, signal back that this is just a connectivity problem
                                stateChangedCallback.call(1);
                            }
                            else {
                                // Any error other than a lookup failure clears the token. The
                                // method then re-enters showLogin in silent mode with the same
                                // callback, so the outcome is reported through the silent-login
                                // paths.
                                session.closeAndClearTokenInformation();
                                showLogin(true, userInfoExtra, stateChangedCallback);
                            }
                            return;
                        }


                        // get data from the returned userInfo
                        GraphObject userObject = response.getGraphObject();
                        JSONObject jsonObject = userObject.getInnerJSONObject();
                        try {
                            // A missing id, name, first_name or last_name throws and leaves the
                            // fields after it unset. middle_name and gender are optional and
                            // default to empty strings. A parse error is only logged, and the flow
                            // goes on to the friend count.
                            userInfo.id = jsonObject.getString("id");
                            userInfo.name = jsonObject.getString("name");
                            userInfo.firstName = jsonObject.getString("first_name");
                            userInfo.middleName = (jsonObject.has("middle_name")) ? jsonObject.getString("middle_name") : "";
                            userInfo.lastName = jsonObject.getString("last_name");
                            userInfo.gender = (jsonObject.has("gender")) ? jsonObject.getString("gender") : "";
                        }
                        catch (JSONException e)
                        {
                            Log.d(TAG, "User response json parse error");
                        }

                        // The whole /me response, including any extra fields, is passed along as
                        // raw JSON next to the parsed fields and the session's access token.
                        userInfo.userInfoJson = jsonObject.toString();
                        userInfo.accessToken = session.getAccessToken();

                        Bundle params = new Bundle();
                        // A limit of 0 asks for no friend entries, because only
                        // summary.total_count is read below. Any failure there leaves friendCount
                        // at whatever FacebookUserInfo starts it with.
                        params.putInt("limit", 0);
                        final Request friendsRequest = new Request(session, "/me/friends", params, HttpMethod.GET, new Request.Callback() {
                            public void onCompleted(Response response) {
                                try {
                                    userInfo.friendCount = response.getGraphObject().getInnerJSONObject().getJSONObject("summary").getInt("total_count");
                                }
                                catch (Exception e)
                                {
                                    Log.d(TAG, "Failed to get friends count");
                                }


                                final Request appUserIdRequest = new Request(
                                        session,
                                        "/me/ids_for_business",
                                        null, HttpMethod.GET,
                                        new Request.Callback() {
                                            public void onCompleted(Response response) {
                                                try {
                                                    JSONObject result = new JSONObject();

                                                    // Builds a map from each app id to the user's id in
                                                    // that app. For example, data [{id:"11",
                                                    // app:{id:"22"}}] becomes {"22":"11"}.
                                                    JSONArray data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                                                    for(int i = 0; i < data.length(); ++i) {
                                                        JSONObject ids = data.getJSONObject(i);
                                                        String id = ids.getString("id");
                                                        JSONObject app = ids.getJSONObject("app");
                                                        String appId = app.getString("id");
                                                        result.put(appId, id);
                                                    }

                                                    // if we didnt get any ids, get fb-userid
                                                    if(result.length() == 0) {
                                                        // The fallback maps this session's application id to
                                                        // the id parsed from /me.
                                                        result.put(session.getApplicationId(), userInfo.id);
                                                    }

                                                    // If anything in this response throws, appUserIdJson
                                                    // stays unset, but the success call below still
                                                    // runs.
                                                    userInfo.appUserIdJson = result.toString();
                                                }
                                                catch (Exception e)
                                                {
                                                    Log.d(TAG, "Facebook app userid request failed");
                                                }

                                                // Last step of the chain, and the only place where a
                                                // successful login is reported.
                                                stateChangedCallback.call(0, userInfo);
                                            }
                                        }
                                );
                                // Every executeAsync in this class is posted to the UI thread,
                                // including nested requests started from an earlier request's
                                // callback.
                                activity.runOnUiThread(new Runnable() { @Override public void run() { appUserIdRequest.executeAsync(); } });
                            }
                        });
                        activity.runOnUiThread(new Runnable() { @Override public void run() { friendsRequest.executeAsync(); } });
                    }
                });
        activity.runOnUiThread(new Runnable() { @Override public void run() { meRequest.executeAsync(); } });
    }

    /**
     * Status callback for each session that this class opens. OPENED starts getUserInfo.
     * CLOSED_LOGIN_FAILED reports 2 when the cause is a user cancel and 1 otherwise. All other
     * states, such as CLOSED or OPENED_TOKEN_UPDATED, report nothing.
     */
    @Override
    public void call(Session session, SessionState state, Exception exception)
    {
        Log.d(TAG, "SessionChanged : " + session);

        if(exception != null) {
            Log.d(TAG, "SessionChanged exception: " + exception.toString());
        }

        if(state == SessionState.OPENED) {
            getUserInfo();
        }
        else if(state == SessionState.CLOSED_LOGIN_FAILED) {
            // The check compares exact classes, so a subclass of
            // FacebookOperationCanceledException counts as a failure (1), not a cancel.
            if(exception != null && exception.getClass() == FacebookOperationCanceledException.class) {
                stateChangedCallback.call(2);
            }else {
                stateChangedCallback.call(1);
            }
        }
    }
	
	
	//////////////// Facebook Login END	


	//////////////// Facebook Status Sharing
    @Override
    public void postStatus(String name, String link, String caption, String description, String picture, final JNICallback callback) {
        // Without an open session it reports 1 at once and shows nothing. A null or empty argument
        // is left out of the feed dialog parameters rather than sent as an empty string.
        final Session session = Session.getActiveSession();
        if(session == null || session.isOpened() == false)
        {
            callback.call(1);
            return;
        }

        final Bundle bundle = new Bundle();
        if(name != null && name.length() != 0) bundle.putString("name", name);
        if(link != null && link.length() != 0) bundle.putString("link", link);
        if(caption != null && caption.length() != 0) bundle.putString("caption", caption);
        if(description != null && description.length() != 0) bundle.putString("description", description);
        if(picture != null && picture.length() != 0) bundle.putString("picture", picture);

        // The feed dialog is built and shown on the UI thread. Its listener reports 0 for a post,
        // 1 for closing with X or leaving without posting, and 2 for any other error.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDialog.OnCompleteListener dialogCallback = new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error != null)
                        {
                            // This is also an exact class comparison, so only that class itself
                            // counts as pressing X.
                            if (error.getClass() == FacebookOperationCanceledException.class)
                            {
                                Log.d(TAG, "postStatus failed, user pressed X");
                                callback.call(1);
                            }
                            else
                            {
                                Log.d(TAG, "postStatus failed: " + error.toString());
                                callback.call(2);
                            }
                        }
                        else
                        {
                            // The dialog returns an empty bundle when closed without posting,
                            // which is reported as a cancel (1).
                            if (values.size() != 0) {
                                callback.call(0);
                            } else {
                                Log.d(TAG, "postStatus failed, user cancelled");
                                callback.call(1);
                            }
                        }
                    }
                };
                new WebDialog.FeedDialogBuilder(activity, session, bundle)
                        .setOnCompleteListener(dialogCallback)
                        .build()
                        .show();
            }
        });
    }
	//////////////// Facebook Status Sharing END
	

    private static final int FACEBOOK_FRIEND_PICKER = 51234;
    /**
     * Callback of the most recent showFriendPicker call. parseFriendPickerResult uses it when the
     * picker returns.
     */
    private JNICallback friendPickerCallback;
    @Override
    public void showFriendPicker(String title, boolean multiSelect, JNICallback callback) {
        // The two extras use the SDK picker fragment key names for multi-select and title. The
        // callback is stored before the activity starts, so it is in place when onActivityResult
        // routes the FACEBOOK_FRIEND_PICKER result back.
        Intent i = new Intent(activity, FacebookFriendPickerActivity.class);
        i.putExtra("com.facebook.widget.FriendPickerFragment.MultiSelect", multiSelect);
        i.putExtra("com.facebook.widget.PickerFragment.TitleText", title);
        friendPickerCallback = callback;
        activity.startActivityForResult(i, FACEBOOK_FRIEND_PICKER);
    }

    /**
     * RESULT_OK reports 0 with the id array from FRIEND_PICKER_SELECTED_IDS, which is null if that
     * extra is absent. RESULT_CANCELED reports 1, and any other result code reports 2. With no
     * stored callback, the result is dropped.
     */
    private void parseFriendPickerResult(int resultCode, Intent data) {
        if (friendPickerCallback != null) {

            if ( resultCode == Activity.RESULT_OK ) {
                String[] selectedIds = data.getStringArrayExtra("FRIEND_PICKER_SELECTED_IDS");
                friendPickerCallback.call(0, selectedIds);
            } else if ( resultCode == Activity.RESULT_CANCELED ) {
                friendPickerCallback.call(1);
            } else {
                friendPickerCallback.call(2);
            }
        }
    }

    /**
     * A type of 3 or 4 queries /me/invitable_friends, and any other value queries /me/friends. A
     * count above 0 becomes the limit parameter; 0 or less sends no limit. Only the data array of
     * the single response is read, so entries on later pages are not fetched.
     */
    @Override
    public void getFriends(int type, int count, final JNICallback callback)
    {

        final Session session = Session.getActiveSession();
        if(session == null || session.isOpened() == false)
        {
            // Reports 1 before logging, and no request is made.
            callback.call(1);
            Log.d(TAG, "getFriends failed, because session is not open");
            return;
        }

        Bundle bundle = new Bundle();
        if(count > 0)
            bundle.putInt("limit", count);

        bundle.putString("fields", "id,name,first_name,middle_name,last_name,gender");

        String request;
        if(type == 3 || type == 4)
            request = "/me/invitable_friends";
        else
            request = "/me/friends";

        final Request friendsRequest = new Request(
                session,
                request,
                bundle,
                HttpMethod.GET,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        if(response == null) {
                            Log.d(TAG, "getInvitableFriends failed, no response");
                            callback.call(1);
                            return;
                        }

                        try {
                            // Each entry needs id and name, and the other name parts and gender
                            // default to empty strings. Any exception while reading the response,
                            // such as a missing id in one entry, fails the whole call with 2, and
                            // no partial array is sent.
                            JSONArray array = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                            FacebookUserInfo[] friends = new FacebookUserInfo[array.length()];
                            for(int i = 0; i < array.length(); ++i) {
                                JSONObject obj = array.getJSONObject(i);
                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                String firstName  = (obj.has("first_name")) ? obj.getString("first_name") : "";
                                String middleName = (obj.has("middle_name")) ? obj.getString("middle_name") : "";
                                String lastName = (obj.has("last_name")) ? obj.getString("last_name") : "";
                                String gender = (obj.has("gender")) ? obj.getString("gender") : "";
                                FacebookUserInfo info = new FacebookUserInfo(id, name, firstName, middleName, lastName, gender);

                                Log.d(TAG, "  friend: " + info);
                                friends[i] = info;
                            }
                            callback.call(0, friends);
                        } catch(Exception e) {
                            Log.d(TAG, "getFriends failed, exception: " + e.toString());
                            callback.call(2);
                        }
                    }
                });

        activity.runOnUiThread(new Runnable() { @Override public void run() { friendsRequest.executeAsync(); } });
    }

    @Override
    public void sendRequest(String toId, String title, String message, String data, int filterType, String filterInfo, final JNICallback callback) {

        // Opens the apprequests dialog with the session's app id, title, message and data. A
        // non-empty toId targets that recipient and sets frictionless to 1.
        final Session session = Session.getActiveSession();
        if(session == null || session.isOpened() == false) {
            callback.call(1);
            return;
        }

        final Bundle bundle = new Bundle();
        bundle.putString("app_id", session.getApplicationId());
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("data", data);

        // filter data for frictionless invite
        if(toId != null && toId.length() != 0) {
            bundle.putString("to", toId);
            bundle.putString("frictionless", "1");
        }

        // add filters
        switch(filterType)
        {
            // filterType 1, 2 and 3 choose a named filter. 0 builds a JSON filter from filterInfo,
            // for example "a,b" gives { "user_ids": "a,b" }, and only when filterInfo is
            // non-empty. Any other value sends no filter.
            default:
                break;

            case 1:
                bundle.putString("filters", "all");
                break;

            case 2:
                bundle.putString("filters", "app_users");
                break;

            case 3:
                bundle.putString("filters", "app_non_users");
                break;

            case 0:
                if(filterInfo != null && filterInfo.length() != 0)
                    bundle.putString("filters", "{ \"user_ids\": \"" + filterInfo + "\" }");
                break;
        }

        Log.d(TAG, bundle.toString());

        // Show the dialog in the Activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDialog requestsDialog = new WebDialog.Builder(activity, session, "apprequests", bundle)
                        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                            @Override
                            public void onComplete(Bundle values, FacebookException error) {
                                // A cancel, or a service error with code 4201, reports 1. Other
                                // errors report 2. No error reports 0, whatever values holds.
                                if (error != null) {
                                    Log.e(TAG, "sendRequest failed, error: " + error.toString());

                                    if (error.getClass() == FacebookOperationCanceledException.class) {
                                        callback.call(1);
                                    } else if (error.getClass() == FacebookServiceException.class
                                            && ((FacebookServiceException) error).getRequestError().getErrorCode() == 4201) {
                                        // error code 4201 is reported like a cancel
                                        callback.call(1);
                                    } else {
                                        callback.call(2);
                                    }
                                } else {
                                    callback.call(0);
                                    Log.i(TAG, "Successfully sent request.");
                                }
                            }
                        })
                        .build();

                // The fullscreen flag is set on the dialog window after build and before show.
                Window dialog_window = requestsDialog.getWindow();
                dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                requestsDialog.show();
            }
        });
    }

    /**
     * Without an open session it reports 1 before touching the logging settings.
     */
    @Override
    public void getRequests(final JNICallback callback) {
        final Session session = Session.getActiveSession();
        if(session == null || session.isOpened() == false) {
            callback.call(1);
            return;
        }

        // Request logging is off from here until this request's callback runs. The callback adds
        // it back first, before the null check, so every path that reaches the callback restores
        // it.
        Settings.removeLoggingBehavior(LoggingBehavior.REQUESTS);
        final Request invitesRequest = new Request(
                session,
                "/me/apprequests",
                null,
                HttpMethod.GET,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);

                        if(response == null) {
                            Log.d(TAG, "getRequests failed, no response");
                            callback.call(1);
                            return;
                        }

                        try {
                            // Each entry needs id, from.id, message and data. A missing one in any
                            // entry, or any other exception, fails the whole call with 2.
                            JSONArray array = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                            FacebookRequestInfo[] requests = new FacebookRequestInfo[array.length()];
                            for(int i = 0; i < array.length(); ++i) {
                                JSONObject obj = array.getJSONObject(i);
                                String requestId = obj.getString("id");
                                String fromId = obj.getJSONObject("from").getString("id");
                                String msg = obj.getString("message");
                                String data = obj.getString("data");
                                requests[i] = new FacebookRequestInfo(requestId, fromId, msg, data);
                            }
                            callback.call(0, requests);
                        } catch(Exception e) {
                            Log.d(TAG, "getRequests failed, exception: " + e.toString());
                            callback.call(2);
                        }
                    }
                });

        activity.runOnUiThread(new Runnable() { @Override public void run() { invitesRequest.executeAsync(); } });
    }

    @Override
    public void deleteRequest(String requestId, final JNICallback callback) {
        // Here a missing or closed session reports 2, while a missing response reports 1.
        final Session session = Session.getActiveSession();
        if(session == null || session.isOpened() == false) {
            Log.d(TAG, "deleteRequest failed, no open session");
            callback.call(2);
            return;
        }

        // The request id itself is used as the Graph path, and the request is sent with DELETE.
        final Request deleteRequest = new Request(
                session,
                requestId,
                null,
                HttpMethod.DELETE,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        if(response == null) {
                            Log.d(TAG, "deleteRequests failed, no response");
                            callback.call(1);
                            return;
                        }

                        FacebookRequestError error =  response.getError();
                        if(error == null) {
                            Log.d(TAG, "deleteRequests success");
                            callback.call(0);
                        }
                        else {
                            // A Graph error code equal to RESULT_NOTFOUND is passed back as the
                            // callback status unchanged. Every other error becomes 1.
                            switch (error.getErrorCode())
                            {
                                case RESULT_NOTFOUND:
                                    Log.d(TAG, "deleteRequests error: not found");
                                    callback.call(RESULT_NOTFOUND);
                                    break;

                                default:
                                    Log.d(TAG, "deleteRequests error: " + error.toString());
                                    callback.call(1);
                                    break;
                            }
                        }
                    }
                });

        activity.runOnUiThread(new Runnable() { @Override public void run() { deleteRequest.executeAsync(); } });
    }

    // The Graph host is the setting facebook.graph.url, by default Facebook's.
    private static final String PROFILEPIC_URL_FORMAT = "%s/%s/picture";
    /**
     * Query parameter names and the fixed migration value are appended to every profile picture
     * URL.
     */
    private static final String WIDTH_PARAM = "width";
    private static final String HEIGHT_PARAM = "height";
    private static final String MIGRATION_PARAM = "migration_overrides";
    private static final String MIGRATION_VALUE = "{october_2012:true}";

    @Override
    public void getProfilePicture(String userId, int width, int height, final JNICallback callback) {
        Uri uri;
        // The whole prefix, host included, goes in as an encoded path, so toString() reproduces it
        // as written, with the query appended.
        Uri.Builder uriBuilder = new Uri.Builder().encodedPath(String.format(PROFILEPIC_URL_FORMAT, System.getProperty("facebook.graph.url", "https://graph.facebook.com"), userId));
        uriBuilder.appendQueryParameter(HEIGHT_PARAM, String.valueOf(height));
        uriBuilder.appendQueryParameter(WIDTH_PARAM, String.valueOf(width));
        uriBuilder.appendQueryParameter(MIGRATION_PARAM, MIGRATION_VALUE);
        uri = uriBuilder.build();
        activity.getFileDownloader().downloadPicture(uri.toString(), callback);
    }

	/**
	 * Log tag for every Log call in this class.
	 */
	private static final String TAG = "FacebookOnline";
    /**
     * Graph error code that deleteRequest treats as "not found" and returns unchanged as the
     * callback status.
     */
    private static final int RESULT_NOTFOUND = 803;
}
