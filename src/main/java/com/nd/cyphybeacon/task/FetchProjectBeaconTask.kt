/*
 * Runs a refresh of the project beacon list on an AsyncTask background thread and reports the
 * outcome on the main thread to the supplied callback. A false result or any thrown exception ends
 * in onFetchProjectBeaconFail with a fixed message; only a true result reaches
 * onFetchProjectBeaconSuccess.
 */
package com.nd.cyphybeacon.task

import android.content.Context
import android.os.AsyncTask

import com.pelvinor.sdk.controller.CyPhy

class FetchProjectBeaconTask(var context: Context, var fetchProjectBeaconTaskCallBack: FetchProjectBeaconTaskCallBack) : AsyncTask<Void, Void, Boolean>() {
    override fun doInBackground(vararg params: Void?): Boolean {
        try {
            return CyPhy.getInstance().refreshProjectBeaconList(context)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        if (result) {
            fetchProjectBeaconTaskCallBack.onFetchProjectBeaconSuccess()
        } else {
            fetchProjectBeaconTaskCallBack.onFetchProjectBeaconFail(Throwable("Cannot fetch Beacon List"))
        }
    }

}
