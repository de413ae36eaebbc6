/*
 * A process-wide singleton that wraps a beacon SDK. It sets the SDK up in the main process only,
 * starts authentication and Bluetooth, and pauses or resumes scanning as the app becomes active or
 * inactive. Once authentication comes back valid, it runs a one-shot project fetch task and, on
 * success, tells the app it is ready to scan. On each beacon push the nearest beacon drives the ad
 * flow: for every eligible ad config a beacon group lookup runs, then a VAST ad request always
 * follows. init must run before initService or any other member that reads the lateinit fields.
 */
package com.nd.cyphybeacon

import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import com.pelvinor.sdk.controller.CyPhy
import com.pelvinor.sdk.controller.CyPhyConfig
import com.pelvinor.sdk.model.CyPhyDat
import com.pelvinor.sdk.model.DraggedMedia
import com.pelvinor.sdk.model.ScannedBeacon
import com.pelvinor.sdk.utility.Constants
import com.nd.beacon.group.BeaconGroupCallback
import com.nd.beacon.group.BeaconGroupManager
import com.nd.beacon.group.model.request.BeaconGroupRequest
import com.nd.beacon.group.model.response.BeaconGroupDateModel
import com.nd.cyphybeacon.callback.CyPhyDirectCallback
import com.nd.cyphybeacon.callback.CyPhyManagerCallback
import com.nd.cyphybeacon.model.BeaconDataModel
import com.nd.cyphybeacon.model.request.BeaconAdConfig
import com.nd.cyphybeacon.task.FetchProjectBeaconTask
import com.nd.cyphybeacon.task.FetchProjectBeaconTaskCallBack
import com.nd.cyphybeacon.utils.DebugLog
import com.nd.cyphybeacon.utils.Utils
import com.nd.vast.VastCallback
import com.nd.vast.VastManager
import com.nd.vast.adid.AdidCallBack
import com.nd.vast.adid.AdidManager
import com.nd.vast.model.response.VAST

import java.io.IOException

object CyPhyManager : CyPhy.CyPhyListener,
    FetchProjectBeaconTaskCallBack {

    /**
     * Every call into cyPhyManagerCallback goes through this main-looper handler, so app code runs
     * on the main thread even when SDK or network callbacks arrive elsewhere.
     */
    private var uiHandler: Handler = Handler(Looper.getMainLooper())
    private lateinit var context: Context
    private lateinit var cyPhyManagerCallback: CyPhyManagerCallback
    private lateinit var cyPhyManagerConfig: CyPhyManagerConfig
    private lateinit var fetchProjectBeaconTask: FetchProjectBeaconTask
    /**
     * Starts as unknown, so onActive and onInactive do nothing until CyPhyAuthenticationStatus
     * stores a valid status.
     */
    private var authenticateStatus: CyPhy.AuthenticateStatus = CyPhy.AuthenticateStatus.UnknownAuthenticationStatus
    /**
     * Optional. When null, raw pushes, project beacons and received beacons are simply not
     * forwarded.
     */
    @JvmStatic
    var cyPhyDirectCallback: CyPhyDirectCallback? = null

    @JvmStatic
    @JvmOverloads
    fun init(context: Context,
             cyPhyManagerCallback: CyPhyManagerCallback,
             cyPhyManagerConfig: CyPhyManagerConfig = CyPhyManagerConfig()) {

        // Outside the main process this returns before any lateinit field is set, so a later call
        // such as initService in that process would throw.
        if (!Utils.isMainProcess(context)) return

        // The module logger and the SDK's own debug flag follow the same config switch.
        DebugLog.enable = cyPhyManagerConfig.enableDebug
        Constants.DEBUG = cyPhyManagerConfig.enableDebug

        this.context = context
        // An AsyncTask can execute only once, which is why CyPhyAuthenticationStatus starts it
        // only while it is still PENDING.
        this.fetchProjectBeaconTask = FetchProjectBeaconTask(context, CyPhyManager)

        this.cyPhyManagerCallback = cyPhyManagerCallback
        this.cyPhyManagerConfig = cyPhyManagerConfig

        // A failed SDK init is only logged. The fields above are already set, so later calls still
        // run and rely on their own try blocks.
        try {
            CyPhy.initSDK(
                this.context,
                this.cyPhyManagerConfig.cyPhyDomainKey,
                this, cyPhyManagerConfig.getCyPhyConfig()
            )
        } catch (e: Exception) {
            DebugLog.log(e, "init")
        }
    }

    @JvmStatic
    fun initService() {

        // The ad id arrives asynchronously. If it is still null when requestVast runs, the !!
        // there throws and the request is reported through presentError.
        AdidManager.requestAdid(context, object : AdidCallBack {

            override fun onAdidLoaded(adid: String?, adLimitTracking: Boolean?) {
                cyPhyManagerConfig.adid = adid
                cyPhyManagerConfig.adLimitTracking = adLimitTracking
            }

        })

        try {
            CyPhy.getInstance().auth(context)
        } catch (e: Exception) {
            DebugLog.log(e, "NameNotFoundException")
        }

        try {
            CyPhy.getInstance().initBluetooth(context)
        } catch (e: Exception) {
            DebugLog.log(e, "NameNotFoundException")
        }
    }

    @JvmStatic
    fun isValidAuthentication(): Boolean {
        return authenticateStatus == CyPhy.AuthenticateStatus.ValidAuthentication
    }

    @JvmStatic
    fun onActive() {
        if (isValidAuthentication()) {
            DebugLog.log("onActive")

            try {
                CyPhy.getInstance().resumeBeaconScan()
                // Which push or service is resumed depends on the configured scanning mode.
                when (cyPhyManagerConfig.cyPhyManagerScanningMode) {
                    CyPhyManagerScanningMode.FOREGROUND -> CyPhy.getInstance().resumeCyPhyForegroundPush()
                    CyPhyManagerScanningMode.BACKGROUND -> CyPhy.getInstance().resumeCyPhyBackgroundPush()
                    CyPhyManagerScanningMode.SERVICE -> CyPhy.getInstance().resumeCyPhyService()
                }
            } catch (e: Exception) {
                DebugLog.log(e, "onActive")
            }

        }

    }

    @JvmStatic
    fun onInactive() {
        if (isValidAuthentication()) {
            try {
                DebugLog.log("onInactive")

                try {
                    // Only FOREGROUND mode pauses the push and the service here. In the other
                    // modes only the beacon scan below is paused.
                    when (cyPhyManagerConfig.cyPhyManagerScanningMode) {
                        CyPhyManagerScanningMode.FOREGROUND -> {
                            CyPhy.getInstance().pauseCyPhyForegroundPush()
                            CyPhy.getInstance().pauseCyPhyService()
                        }
                    }
                } catch (e: Exception) {
                    DebugLog.log(e, "change mode")
                }

                // This has its own try block, so the scan is still paused when the mode-specific
                // pause throws.
                try {
                    CyPhy.getInstance().pauseBeaconScan()
                } catch (e: Exception) {
                    DebugLog.log(e, "pauseBeaconScan")
                }

            } catch (e: Exception) {
                DebugLog.log(e, "onInactive")
            }

        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    @JvmStatic
    fun onTerminate() {
        // The SDK instance is treated as nullable. Every feature is paused before release. Only
        // IOException is caught; any other exception reaches the caller.
        CyPhy.getInstance()?.apply {
            try {
                pauseDrag()
                pauseScanPushBLE()
                pauseWifiMulticast()
                pauseCyPhyForegroundPush()
                pauseCyPhyService()

                release()
            } catch (e: IOException) {
                DebugLog.log(e, "IOException")
            }
        }
    }

    @JvmStatic
    fun sendVastTracking(url: String?) {
        // A null URL is ignored.
        url?.apply {
            VastManager.requestTracking(url)
        }
    }

    override fun CyPhyAuthenticationStatus(status: CyPhy.AuthenticateStatus?, e: Exception?) {
        DebugLog.log("CyPhyAuthenticationStatus: $status")
        // A null status from the SDK is stored as invalid.
        authenticateStatus = status ?: CyPhy.AuthenticateStatus.InvalidAuthentication

        if (isValidAuthentication()) {
            // Repeated valid-authentication callbacks do not re-run the task, because after its
            // first execute it is no longer PENDING.
            when (fetchProjectBeaconTask.status) {
                AsyncTask.Status.PENDING -> fetchProjectBeaconTask.execute()
            }
        }
    }

    override fun CyPhyBeaconDrag(scannedBeacon: ScannedBeacon?) {
        DebugLog.log("CyPhyBeaconDrag: $scannedBeacon")
    }

    override fun CyPhyBeaconPush(collection: Collection<CyPhyDat>?, scanningMode: CyPhyConfig.ScanningMode) {

        DebugLog.log("CyPhyBeaconPush: $collection")

        // An entry with no physicalContent or distance sorts after measured ones. If it still
        // wins, onBeaconScanned gets null and does nothing.
        var sortData = collection?.sortedWith(compareBy({ it.physicalContent?.distance == null }, { it.physicalContent?.distance }))
        // For example, distances 3.2, null and 1.5 sort to 1.5, 3.2 and null, so the beacon at 1.5
        // is used.
        onBeaconScanned(sortData?.firstOrNull()?.physicalContent)

        cyPhyDirectCallback?.apply {
            // Receives the sorted list, which is null when the collection is null.
            this.onCyPhyBeaconPush(sortData)
        }

    }

    override fun CyPhyFunctionException(e: Exception?) {
        DebugLog.log(e, "CyPhyFunctionException")
    }

    override fun CyPhyReadyToDrag(value: Int, flag: Boolean) {
        DebugLog.log("CyPhyReadyToDrag: $value, $flag")
    }

    override fun CyPhyWifiDrag(draggedMedia: DraggedMedia?) {
        DebugLog.log("CyPhyWifiDrag: $draggedMedia")
    }

    fun onBeaconScanned(beacon: ScannedBeacon?) {

        beacon?.apply {

            // A config is eligible when isValidInterval() passes and it has no request in flight.
            ArrayList<BeaconAdConfig>()
                .apply {
                    cyPhyManagerConfig.beaconAdConfigs
                        ?.filter {
                            it.run {
                                isValidInterval() && !isRequestingAd
                            }
                        }
                        ?.forEach {
                            add(it)
                        }
                }
                .forEach { beaconAdConfig ->

                    beaconAdConfig.apply {
                        // It is marked before the network call, so a push arriving in the meantime
                        // skips this config until something clears the flag.
                        isRequestingAd = true
                        scannedBeacon = beacon
                    }

                    DebugLog.log("requestBeaconGroup")

                    // Request Beacon GroupCentral
                    try {
                        // If the API path or the beacon id is null, the !! throws. The catch below
                        // then requests the ad without group data.
                        BeaconGroupManager.requestBeaconGroup(
                            BeaconGroupRequest(
                                cyPhyManagerConfig.beaconGroupApiPath!!,
                                beaconAdConfig.scannedBeacon!!.bid,
                                cyPhyManagerConfig.beaconGroupProduct
                            ),
                            object : BeaconGroupCallback {

                                // Clearing the group data keeps a previous lookup's BLOC out of
                                // this ad request.
                                override fun onBeaconGroupFailed(e: Throwable?) {
                                    DebugLog.log("onBeaconGroupFailed")
                                    beaconAdConfig.beaconGroupDateModel = null
                                    requestVast(beaconAdConfig)
                                }

                                override fun onBeaconGroupLoaded(beaconGroupDateModel: BeaconGroupDateModel) {
                                    DebugLog.log("onBeaconGroupLoaded")
                                    beaconAdConfig.beaconGroupDateModel = beaconGroupDateModel
                                    requestVast(beaconAdConfig)
                                }

                            }
                        )
                    } catch (e: NullPointerException) {
                        DebugLog.log(e, "requestBeaconGroup")

                        requestVast(beaconAdConfig)
                    }
                }

            // The touch is reported for every scanned beacon, even when no config was eligible.
            uiHandler.post {
                cyPhyManagerCallback.onReceiveBeaconTouch(BeaconDataModel(beaconId = beacon.bid, beaconDistance = beacon.distance, beaconBattery = beacon.battery))
            }
        }
    }

    override fun onFetchProjectBeaconFail(e: Throwable?) {
        DebugLog.log(e, "onFetchProjectBeaconFail")
    }

    override fun onFetchProjectBeaconSuccess() {

        cyPhyDirectCallback?.apply {
            // Hands the SDK's project push beacons to the direct callback, when one is set.
            onFetchProjectPushBeacon(CyPhy.getInstance().projectPushBeacon)
        }

        // The app is told it is ready whether or not a direct callback exists.
        cyPhyManagerCallback.onReadyToScan()
    }

    override fun onReceivedBeacons(collection: Collection<ScannedBeacon>?) {
        DebugLog.log("onReceivedBeacons: $collection")
        cyPhyDirectCallback?.apply {
            onReceivedBeacons(collection)
        }
    }

    fun requestVast(beaconAdConfig: BeaconAdConfig) {

        DebugLog.log("requestVast")
        // Clearing vast keeps a previous ad out of the data model built for this request.
        beaconAdConfig.vast = null

        // The shared custom params are copied, so the per-request keys below never leak into the
        // config's map.
        HashMap<String, String>(cyPhyManagerConfig.vastCustomParams)
            .apply {
                beaconAdConfig.beaconGroupDateModel
                    ?.apply {
                        bloc?.apply {
                            // The location list is joined with commas, so ["a","b"] becomes "a,b".
                            put("BLOC", this.joinToString(","))
                        }
                    }
                beaconAdConfig.scannedBeacon?.apply {
                    bid?.apply {
                        put("BID", this)
                        // For example, "A_12_3" gives "12_3". With no '_', indexOf returns -1 and
                        // the whole bid is used.
                        put("BID_S", substring(indexOf("_") + 1)) // part of the bid after the first '_'
                    }
                }
                // BCAT is always set, from the app callback's current category.
                put("BCAT", cyPhyManagerCallback.userInterestBeaconCategory)
            }
            .let { customParams ->
                try {
                    // The tag name, ad id and limit-tracking flag are force-unwrapped. Any null
                    // throws, and the catch below treats that as a failure.
                    VastManager.requestAd(
                        beaconAdConfig.adTagName!!,
                        beaconAdConfig.adTagSize,
                        cyPhyManagerConfig.adid!!,
                        cyPhyManagerConfig.adLimitTracking!!,
                        customParams,
                        object : VastCallback {

                            override fun onVastFailed(throwable: Throwable?) {
                                DebugLog.log("onVastFailed")
                                beaconAdConfig.onFail()

                                uiHandler.post {
                                    cyPhyManagerCallback.presentError(throwable)
                                }
                            }

                            override fun onVastLoaded(vast: VAST) {
                                DebugLog.log("onVastLoaded")
                                beaconAdConfig.vast = vast

                                beaconAdConfig.toBeaconDataModel()
                                    .apply {
                                        // An InLine ad counts as success. It is shown as a
                                        // notification when the app is in the background and as a
                                        // dialog otherwise.
                                        if (vast.Ad?.InLine != null) {

                                            beaconAdConfig.onSuccess()

                                            if(Utils.isAppIsInBackground(context)) {
                                                uiHandler.post {
                                                    cyPhyManagerCallback.presentNotification(beacon = this)
                                                }
                                            } else {
                                                uiHandler.post {
                                                    cyPhyManagerCallback.presentScreenDialog(beacon = this)
                                                }
                                            }

                                            // The impression URL is tracked only after a
                                            // successful inline ad.
                                            vast.Ad?.InLine?.Impression?.apply {
                                                sendVastTracking(this)
                                            }

                                        } else {
                                            beaconAdConfig.onFail()

                                            uiHandler.post {
                                                cyPhyManagerCallback.presentNoAdvert(beacon = this)
                                            }
                                        }
                                    }
                            }
                        }
                    )

                } catch (e: NullPointerException) {
                    DebugLog.log(e, "requestVast")

                    beaconAdConfig.onFail()

                    uiHandler.post {
                        cyPhyManagerCallback.presentError(e)
                    }
                }
            }

        // This post runs whether or not the request threw. The model is built only when the post
        // runs, so it reflects the config's state at that moment.
        uiHandler.post {
            cyPhyManagerCallback.onReceiveBeaconAdCall(beaconAdConfig.toBeaconDataModel())
        }
    }
}
