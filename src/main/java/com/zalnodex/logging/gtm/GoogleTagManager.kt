/*
 * Pushes analytics events into the Google Tag Manager data layer: screen views, gallery opens,
 * video loads and custom events. init must run first. It stores the application, takes and resets
 * the shared DataLayer, and starts the container load. ContainerHolderCallback sets
 * containerLoaded once the load succeeds. Every send checks that flag; while it is false, nothing
 * is pushed and another container fetch starts instead, so that event is lost. Screen pushes
 * record currentScreenName, which custom events then carry, and every push is followed by reset()
 * on the layer.
 */
package com.zalnodex.logging.gtm

import android.app.Application
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.tagmanager.Container
import com.google.android.gms.tagmanager.ContainerHolder
import com.google.android.gms.tagmanager.DataLayer
import com.google.android.gms.tagmanager.TagManager
import com.zalnodex.R
import com.zalnodex.config.Constants
import com.zalnodex.logging.LoggingCentralTracker.LogTrackerInfo
import com.zalnodex.logging.LoggingCentralTracker.LogVideoInfo
import com.zalnodex.logging.provider.GoogleAnalyticsManager
import com.zalnodex.manager.DeepLinkManager
import com.zalnodex.manager.SideMenuManager
import com.zalnodex.network.model.motherlode.article.ArticleListModel
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel
import java.util.concurrent.TimeUnit

/**
 * All state lives in this single object and is shared by every caller in the process.
 */
object GoogleTagManager {

    const val TAG = "GoogleTagManager"
    private const val GTM_CONTAINER_ID = "GTM-XXXXXXX"

    /**
     * Written by pushScreenView, pushGalleryOpen and sendVideoView. Read by the two custom-event
     * senders, so events keep the initial value until a screen push succeeds.
     */
    private var currentScreenName = ""
    private lateinit var dataLayer: DataLayer
    /**
     * Only ever set to true here, by a successful ContainerHolderCallback. After a failed load it
     * stays false, so the next send retries the fetch.
     */
    private var containerLoaded = false

    private lateinit var appContext: Application

    /**
     * Prefers a saved or network container over the bundled raw binary, and gives the callback at
     * most 5 seconds. Each call registers a new callback, so repeated sends before loading start
     * repeated loads. appContext must already be set, or the lateinit access throws.
     */
    private fun fetchContainer() {
        val pendingResult =
                TagManager.getInstance(appContext).loadContainerPreferNonDefault(
                        GTM_CONTAINER_ID, R.raw.gtm_v4_container_binary_prod)
        if (pendingResult != null) {
            pendingResult.setResultCallback(ContainerHolderCallback(), 5, TimeUnit.SECONDS)
            log("Fetching Container....")
        }
    }

    /**
     * appContext must be assigned first because both the data layer lookup and fetchContainer read
     * it.
     */
    fun init(context: Application) {
        appContext = context
        dataLayer = TagManager.getInstance(appContext).dataLayer
        dataLayer.reset()
        // Verbose Tag Manager logging follows Constants.KEEP_LOG.
        TagManager.getInstance(appContext).setVerboseLoggingEnabled(Constants.KEEP_LOG)
        fetchContainer()
    }

    /**
     * The screen name comes from the article together with its menu, and the push is tagged
     * ARTICLE.
     */
    fun sendArticleScreen(
            sideMenuModel: SideMenuModel,
            articleModel: ArticleListModel,
            logTrackerInfo: LogTrackerInfo?
    ) {
        val screenName =
                GoogleAnalyticsManager.getScreenName(articleModel, sideMenuModel, logTrackerInfo)
        pushScreenView(screenName, "ARTICLE", articleModel, sideMenuModel, logTrackerInfo)
    }

    /**
     * If the container is not loaded, this event is not queued or resent after loading; only a
     * fetch is triggered.
     */
    fun sendEventTracking(category: String?, action: String?, label: String?) {
        if (!containerLoaded) {
            log("Container is not loaded. Fetching again...")
            fetchContainer()
        } else {
            dataLayer.apply {
                setGeneralEvent(category, action, label, currentScreenName)
                        .setAppVersion()
                        .send("event_tracking")
                reset()
            }
        }
    }

    /**
     * Only the screen name uses the article and tracker info. The push itself receives null for
     * both, so content and ITM/UTM setters get nothing, and the type is OTHER.
     */
    fun sendGalleryOpen(
            sideMenuModel: SideMenuModel,
            articleModel: ArticleListModel,
            logTrackerInfo: LogTrackerInfo?
    ) {
        val screenName =
                GoogleAnalyticsManager.getScreenName(articleModel, sideMenuModel, logTrackerInfo)
        pushGalleryOpen(screenName, "OTHER", null, sideMenuModel, null)
    }

    /**
     * Stores the holder in ContainerHolderSingleton whether or not loading succeeded. Only on
     * success does it mark the container loaded, register container callbacks and an availability
     * listener, and then ask for a refresh.
     */
    class ContainerHolderCallback : ResultCallback<ContainerHolder> {
        override fun onResult(containerHolder: ContainerHolder) {
            ContainerHolderSingleton.setContainerHolder(containerHolder)
            val container: Container
            if (!containerHolder.status.isSuccess) {
                Log.e(TAG, "failure loading container")
            } else {
                containerLoaded = true
                container = containerHolder.container
                ContainerLoadedCallback.registerCallbacksForContainer(container)
                containerHolder.setContainerAvailableListener(ContainerLoadedCallback())
                log("fetchContainer onResult:${containerHolder.container?.containerId}")
                containerHolder.refresh()
                log("Refresh ContainerHolder...")
            }
        }
    }

    /**
     * Classifies a menu as HOME, OTHER or INDEX. The landing menu is HOME. Menus 80000 and 200501
     * are always INDEX. Menu 200502 is always OTHER. Any other menu is OTHER if its action has
     * authority "webview", maps to a category web view, or it has no apiPath; otherwise it is
     * INDEX. For example, a menu with an action but an empty apiPath is OTHER.
     */
    fun sendListingScreen(sideMenuModel: SideMenuModel, logTrackerInfo: LogTrackerInfo?) {
        val menuId = sideMenuModel.menuId
        val landingMenuModel = SideMenuManager.getInstance().landingMenuModel
        // TextUtils.equals is null-safe, so two null menu ids count as the landing menu.
        if (TextUtils.equals(menuId, landingMenuModel.menuId)) {
            val screenName = GoogleAnalyticsManager.getScreenName(null, sideMenuModel, logTrackerInfo)
            pushScreenView(screenName, "HOME", sideMenuModel = sideMenuModel, logTrackerInfo = logTrackerInfo)
        } else if (menuId != "80000" && menuId != "200501" && (menuId == "200502" ||
                        // web view menus and menus without an API path count as other screens
                        !sideMenuModel.action.isNullOrEmpty() && (Uri.parse(sideMenuModel.action).authority == "webview" || DeepLinkManager.getInstance().getCategoryWebView(
                                sideMenuModel.action
                        ).isNotEmpty()) ||
                        sideMenuModel.apiPath.isNullOrEmpty())
        ) {
            sendOtherScreen(sideMenuModel, logTrackerInfo)
        } else {
            val screenName = GoogleAnalyticsManager.getScreenName(null, sideMenuModel, logTrackerInfo)
            pushScreenView(screenName, "INDEX", sideMenuModel = sideMenuModel, logTrackerInfo = logTrackerInfo)
        }
    }


    /**
     * Same guard and reset pattern as sendEventTracking, but builds the OMO login event and sends
     * it as omo_login_success.
     */
    fun sendOmoLoginSuccessEventTracking(category: String?, action: String?, label: String?) {
        if (!containerLoaded) {
            log("Container is not loaded. Fetching again...")
            fetchContainer()
        } else {
            dataLayer.apply {
                setOmoLoginSuccessEvent(category, action, label, currentScreenName)
                        .setAppVersion()
                        .send("omo_login_success")
                reset()
            }
        }
    }

    /**
     * logTrackerInfo only shapes the screen name. It is not passed on, so UTM, ITM and content
     * block receive their null defaults.
     */
    fun sendOtherScreen(sideMenuModel: SideMenuModel, logTrackerInfo: LogTrackerInfo?) {
        val screenName = GoogleAnalyticsManager.getScreenName(null, sideMenuModel, logTrackerInfo)
        pushScreenView(screenName, "OTHER", sideMenuModel = sideMenuModel)
    }


    /**
     * Unlike pushScreenView, this sets video fields and sends video_load without UTM or content
     * block data. The screen view is written to the same layer just before the chained setters.
     */
    fun sendVideoView(
            articleModel: ArticleListModel?,
            sideMenuModel: SideMenuModel?,
            logTrackerInfo: LogTrackerInfo?,
            logVideoInfo: LogVideoInfo
    ) {
        if (!containerLoaded) {
            log("Container is not loaded. Fetching again...")
            fetchContainer()
        } else {
            val screenName = GoogleAnalyticsManager.getScreenName(articleModel, sideMenuModel, logTrackerInfo)
            currentScreenName = screenName

            // sideMenuModel is dereferenced with !!, so a null menu throws here once the container
            // is loaded. A video-layout menu is tagged VIDEO_WALL; any other menu is tagged
            // ARTICLE.
            if (sideMenuModel!!.isVideoLayout) {
                dataLayer.setScreenView(sideMenuModel, "VIDEO_WALL", screenName)
            } else {
                dataLayer.setScreenView(sideMenuModel, "ARTICLE", screenName)
            }

            dataLayer.apply {
                setContentView(articleModel)
                        .setContentDetail(articleModel, logTrackerInfo)
                        .setVideoView(articleModel, logVideoInfo)
                        .setLocation()
                        .setSettings()
                        .setIDs()
                        .setABTesting()
                        .setITM(logTrackerInfo)
                        .setAppVersion()
                        .send("video_load")
                reset()
            }
        }
    }

    /**
     * Same as sendArticleScreen except the content type is VIDEO_WALL.
     */
    fun sendVideoWallInArticleScreen(
            sideMenuModel: SideMenuModel,
            articleModel: ArticleListModel,
            logTrackerInfo: LogTrackerInfo?
    ) {
        val screenName =
                GoogleAnalyticsManager.getScreenName(articleModel, sideMenuModel, logTrackerInfo)
        pushScreenView(screenName, "VIDEO_WALL", articleModel, sideMenuModel, logTrackerInfo)
    }

    /**
     * Shared by the article, listing, other and video wall screens. It is the only path that sets
     * the content block, and it sends openScreen.
     */
    private fun pushScreenView(
            screenName: String,
            contentType: String,
            articleModel: ArticleListModel? = null,
            sideMenuModel: SideMenuModel,
            logTrackerInfo: LogTrackerInfo? = null
    ) {
        if (!containerLoaded) {
            log("Container is not loaded. Fetching again...")
            fetchContainer()
        } else {
            // Recorded before pushing so that later custom events carry this screen name.
            currentScreenName = screenName
            dataLayer.apply {
                setScreenView(sideMenuModel, contentType, screenName)
                        .setContentView(articleModel)
                        .setContentDetail(articleModel, logTrackerInfo)
                        .setLocation()
                        .setSettings()
                        .setIDs()
                        .setABTesting()
                        .setUTM(logTrackerInfo)
                        .setITM(logTrackerInfo)
                        .setContentBlock(logTrackerInfo)
                        .setAppVersion()
                        .send("openScreen")
                reset()
            }
        }
    }

    /**
     * Mirrors pushScreenView without the content block and sends gallery_open.
     */
    private fun pushGalleryOpen(
            screenName: String,
            contentType: String,
            articleModel: ArticleListModel?,
            sideMenuModel: SideMenuModel,
            logTrackerInfo: LogTrackerInfo?
    ) {
        if (!containerLoaded) {
            log("Container is not loaded. Fetching again...")
            fetchContainer()
        } else {
            currentScreenName = screenName
            dataLayer.apply {
                setScreenView(sideMenuModel, contentType, screenName)
                        .setContentView(articleModel)
                        .setContentDetail(articleModel, logTrackerInfo)
                        .setLocation()
                        .setSettings()
                        .setIDs()
                        .setABTesting()
                        .setUTM(logTrackerInfo)
                        .setITM(logTrackerInfo)
                        .setAppVersion()
                        .send("gallery_open")
                reset()
            }
        }
    }


}
