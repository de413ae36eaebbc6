/*
 * Tracks the Gigya sign-in state for a screen and copies the signed-in user into the "GigyaKey"
 * shared preferences. The constructor opens those preferences and the two SQLite helpers, then
 * initializes the Gigya SDK and registers its listeners. A social login event flows through
 * setUser and then the GigyaHelperCallback. setUser stores the nickname, photo URL and UID, and
 * when UID, signature and timestamp are all present it chains two background tasks: a token
 * download, then a download of followed topic and column ids that replaces the local SQLite lists.
 * getUserInfo picks the profile or login view from the stored UID, the session token and the
 * server reply.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSSession;
import com.gigya.socialize.android.event.GSAccountsEventListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;
import com.zalnodex.nextplus.NextPlusApplication;
import com.zalnodex.nextplus.gigya.DownloadFollowIdListListener;
import com.zalnodex.nextplus.gigya.DownloadFollowIdListTask;
import com.zalnodex.nextplus.gigya.DownloadTokenListener;
import com.zalnodex.nextplus.gigya.DownloadTokenTask;
import com.zalnodex.nextplus.sqlite.ColumnSqlite;
import com.zalnodex.nextplus.sqlite.TopicSqlite;
import com.zalnodex.nextplus.user.User;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GigyaHelper {

    // TAG for logging
    private static final String TAG = "GigyaHelper";

    // the user in Gigya
    private static GSObject mUser = null;

    // used for syncing following history
    private DownloadTokenTask downloadTokenTask;

    /**
     * Created only inside the token task's success callback, so it stays null until a token
     * download has returned HTTP 200.
     */
    private DownloadFollowIdListTask downloadFollowIdListTask;

    // for interacting with SQLite
    private ColumnSqlite mColumnSqliteHelper;

    /**
     * Holds followed topic ids; its contents are replaced, together with the column table, after
     * each successful follow-list download.
     */
    private TopicSqlite mToplicSqliteHelper;

    /**
     * The same "GigyaKey" file that LoggingUtils reads "gigyaUid" from, so whatever setUser stores
     * here becomes the UID attached to every NGS event.
     */
    private SharedPreferences gigyaSharePreference;

    /**
     * Receives view switches and login/logout notices; it is called from SDK listener and response
     * callbacks, not from the constructor.
     */
    GigyaHelperCallback gigyaHelperCallback;

    Context context;

    public GigyaHelper(Context context, GigyaHelperCallback gigyaHelperCallback) {
        this.context = context;
        this.gigyaHelperCallback = gigyaHelperCallback;
        // The "gigyaUid" entry in this file is what hasAccount checks to decide whether a request
        // to Gigya is worth sending.
        gigyaSharePreference = context.getSharedPreferences("GigyaKey", Context.MODE_PRIVATE);

        // initialize SQLite
        mColumnSqliteHelper = new ColumnSqlite(context.getApplicationContext());
        // Both SQLite helpers are built from the application context rather than the caller's
        // context.
        mToplicSqliteHelper = new TopicSqlite(context.getApplicationContext());

        // Initialize Gigya
        initGigya();
    }

    /**
     * Initializes Gigya
     */
    private void initGigya() {

        // Runs on every construction of a helper; the API key is read from string resources.
        GSAPI.getInstance().initialize(context, context.getResources().getString(R.string.gigya_api_key));

        // Social login and logout events are what change the stored user and drive the callback;
        // the accounts listener below only logs.
        GSAPI.getInstance().setSocializeEventListener(new GSSocializeEventListener() {

            @Override
            public void onLogin(String provider, GSObject user, Object context) {
                // The user is stored before the callback runs, so the callback already sees the
                // new UID in the preferences.
                setUser(user);
                gigyaHelperCallback.onLogin(provider, user, context);
            }

            @Override
            public void onLogout(Object context) {
                // Passing null clears the stored name, photo and UID and resets the NGS and
                // pixel-tracker user accounts.
                setUser(null);

                // trigger Gigya logout
                GSAPI.getInstance().logout();
                gigyaHelperCallback.onLogout(context);
            }

            @Override
            public void onConnectionAdded(String provider, GSObject user, Object context) {
                // Connection changes are only logged and leave the stored user untouched.
                LogUtil.logD(TAG, provider + " connection was added");
            }

            @Override
            public void onConnectionRemoved(String provider, Object context) {
                LogUtil.logD(TAG, provider + " connection was removed");
            }
        });

        // Account events are only logged; all state changes come from the socialize listener
        // above.
        GSAPI.getInstance().setAccountsEventListener(new GSAccountsEventListener() {

            @Override
            public void onLogin(GSObject account, Object context) {
                LogUtil.logD(TAG, "[AccountsEvent] Gigya logged in with " + account);
            }

            @Override
            public void onLogout(Object context) {
                LogUtil.logD(TAG, "[AccountsEvent] Gigya logged out");
            }
        });
    }
    /**
     * Detects if a session exists.
     *
     * @return true, if session is valid, false if session is invalid
     */
    public boolean hasValidSession() {
        // The SDK may return no session at all, for example before any login.
        final GSSession localGSSession = GSAPI.getInstance().getSession();

        // A session without a token counts as invalid, the same as a missing session.
        return (localGSSession != null && localGSSession.getToken() != null);
    }


    /**
     * Sends to Gigya a getUserInfo and catches the results. getUserInfo only works when hasValidSession() works.
     * When it works, it sets the user via setUser(userInfo).
     */
    public void getUserInfo() {
        // The stored UID is checked first, so a device with no saved account shows the login view
        // without any network call.
        if (hasAccount() && hasValidSession()) {
            // The reply arrives later on the listener; the caller gets no result from this method.
            GSAPI.getInstance().sendRequest("socialize.getUserInfo", null, new GSResponseListener() {

                @Override
                public void onGSResponse(String method, GSResponse response, Object context) {
                    // Error code 0 means success; the response data becomes the user, which may
                    // also start the token and follow-list sync.
                    if (response.getErrorCode() == 0) {
                        setUser(response.getData());
                        gigyaHelperCallback.showProfileView();
                    } else {
                        // Any non-zero error code clears the stored user and falls back to the
                        // login view.
                        setUser(null);
                        gigyaHelperCallback.showLoginView();
                    }
                }
            }, null);
        } else {
            // Without a stored UID or a valid session, the local user data is cleared at once and
            // no request is sent.
            setUser(null);
            gigyaHelperCallback.showLoginView();
        }
    }

    /**
     * Detects if there is an existing account of Gigya from the Shared Preference.
     *
     * @return true, if account exists, false if account does not exist
     */
    private boolean hasAccount() {

        // The empty default means a missing key and a cleared value ("" written by setUser(null))
        // both read as "no account".
        String uid = gigyaSharePreference.getString("gigyaUid", "");

        return !TextUtils.isEmpty(uid);
    }

    /**
     * Saves the user into the application. Make sure to use 'null' for deletion of the object.
     *
     * @param user
     */
    public void setUser(GSObject user) {

        if (user != null) {
            // Each field defaults to empty, so a key missing from the user object is stored as an
            // empty string.
            String nickName = "";
            String photoURL = "";
            String uid = "";
            String uidSig = "";
            String timesTamp = "";

            // If any getString throws, the preferences write and the token download are both
            // skipped, but the pixel tracker below is still updated.
            try {

                if (user.containsKey("nickname")) {
                    nickName = user.getString("nickname");
                }

                if (user.containsKey("photoURL")) {
                    photoURL = user.getString("photoURL");
                }

                if (user.containsKey("UID")) {
                    uid = user.getString("UID");
                }

                if (user.containsKey("UIDSignature")) {
                    uidSig = user.getString("UIDSignature");
                }

                if (user.containsKey("signatureTimestamp")) {
                    timesTamp = user.getString("signatureTimestamp");
                }

                // Written even when fields are empty; a user object with only a nickname stores an
                // empty UID, so hasAccount returns false afterwards.
                addGigyaData(nickName, photoURL, uid);

                // Only when all three signing values are present does the follow-list sync start;
                // missing any one skips it.
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(uidSig) && !TextUtils.isEmpty(timesTamp)) {
                    startDownloadToken(uid, uidSig, timesTamp);
                }

            } catch (GSKeyNotFoundException e) {
                e.printStackTrace();
            }

            // Runs after the try/catch, so the tracker receives the user even when reading a key
            // failed.
            PixelTrackerHelper.setGigyaUserAccount(user);

        } else {
            // Clears the NGS user id, so logNGS stops sending "user_id".
            User.getInstance().setNgsUserId(NextPlusApplication.getInstance(), null);
            PixelTrackerHelper.setGigyaUserAccount(null);
            PixelTrackerHelper.setNgsUserAccount(null);
            // Writing empty strings makes hasAccount return false from now on.
            addGigyaData("", "", "");
        }
    }

    /**
     * Adds the Gigya data into the Shared Preference
     *
     * @param gigyaName
     * @param gigyaPhotoPath
     * @param gigyaUid
     */
    private void addGigyaData(String gigyaName, String gigyaPhotoPath, String gigyaUid) {
        LogUtil.logI(TAG, "addGigyaData " + gigyaName + ", " + gigyaPhotoPath);

        // All three keys change in one edit; apply updates the in-memory values at once and writes
        // to disk in the background.
        gigyaSharePreference.edit()
                .putString("gigyaName", gigyaName)
                .putString("gigyaPhotoPath", gigyaPhotoPath)
                .putString("gigyaUid", gigyaUid)
                .apply();
    }

    /**
     * Two chained requests: the UID, signature and timestamp buy a user token, and the token then
     * fetches the followed ids. Neither step is retried on failure.
     */
    private void startDownloadToken(String uid, String uidSig, String timesTamp) {
        // download the user token
        downloadTokenTask = new DownloadTokenTask(new DownloadTokenListener() {

            @Override
            public void downloadTokenFinished(int resultCode, String userToken) {

                // Any result other than HTTP 200 ends the sync here, leaving the local follow
                // lists as they were.
                if (resultCode == HttpURLConnection.HTTP_OK) {// success

                    LogUtil.logI("GigyaDialogFragment", "downloadTokenFinished");
                    LogUtil.logI("GigyaDialogFragment", "userToken received");
                    // download following list
                    downloadFollowIdListTask = new DownloadFollowIdListTask(
                            new DownloadFollowIdListListener() {

                                @Override
                                public void downloadFollowIdListFinished(
                                        int resultCode, ArrayList<Integer> topicIdList,
                                        ArrayList<Integer> columnIdList) {

                                    // A failed or incomplete download returns before any local row
                                    // is touched, so the old follow lists survive.
                                    if (resultCode != 200 || topicIdList == null
                                            || columnIdList == null) {
                                        return;
                                    }

                                    // Both local lists are read first, then every row is deleted
                                    // and the server ids are inserted. For example, local columns
                                    // [3, 5] and server columns [5, 8] end as [5, 8].
                                    ArrayList<Integer> localColumnIdList
                                            = mColumnSqliteHelper.queryAll();

                                    ArrayList<Integer> localTopicIdList
                                            = mToplicSqliteHelper.queryAll();

                                    for (int i = 0; i < localColumnIdList.size(); i++) {
                                        mColumnSqliteHelper.delete(localColumnIdList.get(i));
                                    }

                                    for (int i = 0; i < localTopicIdList.size(); i++) {
                                        mToplicSqliteHelper.delete(localTopicIdList.get(i));
                                    }

                                    // An empty server list leaves the table empty after the
                                    // deletes above.
                                    for (int i = 0; i < columnIdList.size(); i++) {
                                        mColumnSqliteHelper.insert(columnIdList.get(i));
                                    }

                                    for (int i = 0; i < topicIdList.size(); i++) {
                                        mToplicSqliteHelper.insert(topicIdList.get(i));
                                    }
                                }
                            }, userToken);

                    // Started only from inside the token callback, so follow ids are never
                    // requested before a token exists.
                    downloadFollowIdListTask.execute();
                }
            }


        }, uid, uidSig, timesTamp);

        // Each call overwrites the task field, so only the latest token task stays referenced.
        downloadTokenTask.execute();
    }

    /**
     * Notified of view changes, login and logout; set in the constructor and held for the helper's
     * lifetime.
     */
    public interface GigyaHelperCallback {

        /**
         * Called after getUserInfo gets a successful reply and the user has been stored.
         */
        public void showProfileView();

        /**
         * Called when there is no stored UID, no valid session, or getUserInfo gets an error
         * reply.
         */
        public void showLoginView();

        /**
         * Called after the stored user is cleared and the SDK logout has been triggered.
         */
        public void onLogout(Object context);

        /**
         * Called after setUser, so the preferences already hold the new user's data.
         */
        public void onLogin(String provider, GSObject account, Object context);
    }
}
