/*
 * Sends a list of follow ids and a follow type to the server on an AsyncTask background thread
 * through API.sendFollowIdToServer. The constructor stores the token, ids and type for
 * doInBackground. That method records the outcome in resultCode and keeps any thrown error in e.
 */
package com.zalnodex.nextplus.gigya;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.api.Settings;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.ArrayList;

public class UpdateFollowListTask extends AsyncTask<Void, Void, Void> {

    static public int RESULT_OK = 200;
    static public int RESULT_FAILED = 404;
    private DownloadTokenListener listener;
    private Throwable e;
    private int resultCode;
    private String userToken;
    private Settings.FollowingType followType;
    private ArrayList<Integer> followIdList;

    public UpdateFollowListTask(String userToken, ArrayList<Integer> followIdList, Settings.FollowingType followType) {
        this.userToken = userToken;
        this.followType = followType;
        this.followIdList = followIdList;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // resultCode starts as RESULT_OK. It becomes RESULT_FAILED only when the call throws, so a
        // false return is just logged.
        resultCode = RESULT_OK;
        try {
            boolean isSuccessful = API.sendFollowIdToServer(userToken, followIdList, followType);
            LogUtil.logI("UpdateFollowListTask", "sendFollowIdToServer:" + isSuccessful);
        } catch (Throwable e) {
            this.e = e;
            resultCode = RESULT_FAILED;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
