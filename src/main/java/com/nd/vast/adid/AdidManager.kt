/*
 * Reads the Google Play advertising ID off the main thread with an AsyncTask. The ID and the
 * limit-ad-tracking flag are then handed to an AdidCallBack on the main thread.
 */
package com.nd.vast.adid

import android.content.Context
import android.os.AsyncTask

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException

object AdidManager {

    @JvmStatic
    fun requestAdid(context: Context, adidCallBack: AdidCallBack) {
        object : AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
            override fun doInBackground(vararg params: Void?): AdvertisingIdClient.Info? {
                var adInfo: AdvertisingIdClient.Info? = null
                try {
                    // getAdvertisingIdInfo blocks, so it runs in doInBackground; any of the three
                    // caught errors leaves adInfo null.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                } catch (e: GooglePlayServicesNotAvailableException) {
                    e.printStackTrace()
                } catch (e: GooglePlayServicesRepairableException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return adInfo
            }

            override fun onPostExecute(adInfo: AdvertisingIdClient.Info?) {
                // If the lookup failed, both values are null, so callers get a null adid and a
                // null adLimit together.
                adidCallBack.onAdidLoaded(adInfo?.id, adInfo?.isLimitAdTrackingEnabled)
            }
        }.execute()
    }


}
