/*
 * Fills the Google Tag Manager DataLayer with analytics values through extension functions that
 * each push a group of keys and return the same DataLayer, so calls chain into one builder
 * expression. Values come from tracker info, article and video models, device utilities, location,
 * settings and account managers. Every write goes through setIfNotNull, which pushes only non-null
 * values and logs either outcome. reset writes the EMPTY, NIL or NULL placeholders over the
 * campaign, screen, event and numbered keys the setters here fill, so a key a later setter skips
 * shows a placeholder instead of a value from an earlier push. send then pushes the named event
 * with an empty map.
 */
package com.zalnodex.logging.gtm

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.tagmanager.DataLayer
import com.zalnodex.MainApplication
import com.zalnodex.extension.qualityLevel
import com.zalnodex.extension.setIfEmpty
import com.zalnodex.extension.toSHA256
import com.zalnodex.logging.LoggingCentralTracker
import com.zalnodex.logging.provider.FirebaseManager
import com.zalnodex.manager.GPSManager
import com.zalnodex.manager.GeoManager
import com.zalnodex.manager.OmoManagerDeprecated
import com.zalnodex.manager.SettingManager
import com.zalnodex.manager.SideMenuManager
import com.zalnodex.network.model.motherlode.article.ArticleListModel
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel
import com.zalnodex.pixel.tracker.PixelTrackerAnalytics
import com.zalnodex.pixel.tracker.Utils
import com.urbanairship.UAirship

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

import omo.redsteedstudios.sdk.request_model.OmoGender
import omo.redsteedstudios.sdk.response_model.AccountModel
import omo.redsteedstudios.sdk.response_model.ProfileModel

/**
 * Placeholder strings written by the reset functions and passed as fallbacks to setIfEmpty; NIL
 * and NULL are literal text values, not Kotlin nulls.
 */
const val DEFAULT_NIL = "NIL"
const val DEFAULT_NULL = "NULL"
const val DEFAULT_EMPTY = ""
const val VALUE_YES = "YES"
const val VALUE_NO = "NO"
const val VALUE_ON = "ON"
const val VALUE_OFF = "OFF"

/**
 * Codes pushed to c51 for male and female; any other gender maps to NIL instead.
 */
const val GENDER_M = "1"
const val GENDER_F = "2"

/**
 * Application context from the MainApplication singleton, used wherever the utilities and managers
 * below need a Context.
 */
fun context(): Context {
    return MainApplication.getInstance().applicationContext
}

fun log(msg: String) {
    Log.d("GoogleTagManager", msg)
}

fun DataLayer.reset() {

    resetToEmpty(arrayOf(
            "campaignContent",
            "campaignMedium",
            "campaignName",
            "campaignSource",
            "campaignTerm"
    ))

    resetToNull(arrayOf("screenName"))

    resetToNull(arrayOf("appName", "appver_name", "screenName",
            "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10"))

    // c11 and c16 to c20 reset to NIL rather than NULL; c11, c19 and c20 also use NIL as their
    // setIfEmpty fallback in the setters.
    resetToNil("c11")

    resetToNil(arrayOf("c16", "c17", "c18", "c19", "c20"))

    resetToNull(arrayOf("c21", "c22", "c23", "c24", "c25", "c26", "c27", "c28", "c29"))

    resetToNull(arrayOf("c30", "c31", "c32", "c33", "c34"))

    resetToNull(arrayOf("c36"))

    resetToNull(arrayOf("c40", "c41", "c42", "c43", "c44", "c45", "c46"))

    resetToNull(arrayOf("c60", "c61", "c62", "c63", "c64", "c65", "c66", "c67", "c68", "c69"))

    resetToNull("c85")//abTest

    resetToNull(arrayOf("c101", "c102", "c103", "c106"))

    resetToNull(arrayOf("event_category", "event_action", "event_label"))

    resetToNull(arrayOf("c50", "c51", "c52", "c104", "c105"))

    log("push null reset ALL")
}

/**
 * A null array is ignored; each key goes through the single-key overload, which does the actual
 * push.
 */
fun DataLayer.resetToEmpty(keys: Array<String>?) {
    if (keys != null) {
        keys.forEach { key -> resetToEmpty(key) }
    }
}

fun DataLayer.resetToNil(keys: Array<String>?) {
    if (keys != null) {
        keys.forEach { key -> resetToNil(key) }
    }
}

fun DataLayer.resetToNull(keys: Array<String>?) {
    if (keys != null) {
        keys.forEach { key -> resetToNull(key) }
    }
}

/**
 * Runs block only when both arguments are non-null and returns its result, otherwise null. A block
 * returning Unit yields non-null Unit, which lets setIfNotNull tell a push from a skip.
 */
fun <T1, T2, R> safeLet(p1: T1?, p2: T2?, block: (T1, T2) -> R): R? {
    return if (p1 != null && p2 != null) block(p1, p2) else null
}

/**
 * A null name pushes nothing. The event carries an empty map, so it reports with whatever values
 * earlier pushes left in the data layer.
 */
fun DataLayer.send(eventName: String?) {
    if (eventName != null) {
        pushEvent(eventName, DataLayer.mapOf())
        log("GTM Push EventName:$eventName")
    }
}

fun DataLayer.setABTesting(): DataLayer {
    // If tgValue is null the safe call yields null and c85 is left as it was.
    setIfNotNull("c85", FirebaseManager.getInstance().tgValue?.setIfEmpty(DEFAULT_NULL))
    return this
}

fun DataLayer.setAppVersion(): DataLayer {
    setIfNotNull("appver_name", "4.4.3")
    return this
}

fun DataLayer.setContentBlock(logTrackerInfo: LoggingCentralTracker.LogTrackerInfo?): DataLayer {

    if (logTrackerInfo != null) {
        // Y or N from isContentBlockFaced; with null info c36 is not touched.
        setIfNotNull("c36", if (logTrackerInfo.isContentBlockFaced) "Y" else "N")
    }

    return this
}

fun DataLayer.setContentDetail(articleModel: ArticleListModel?, logTrackerInfo: LoggingCentralTracker.LogTrackerInfo?): DataLayer {

    if (articleModel != null) {

        setIfNotNull("c19", articleModel.brandCategoryName.setIfEmpty(DEFAULT_NIL))

        setIfNotNull("c20", articleModel.logging?.pixelCategory?.setIfEmpty(DEFAULT_NIL))

        setIfNotNull("c22", articleModel.logging?.pixelNewsType?.setIfEmpty(DEFAULT_NIL))

        setIfNotNull("c23", articleModel.logging?.pixelSrc?.setIfEmpty(DEFAULT_NIL))

        setIfNotNull("c24", articleModel.logging?.pixelKeyword?.setIfEmpty(DEFAULT_NIL))

        setIfNotNull("c26", articleModel.issueId.setIfEmpty(DEFAULT_NIL))

        // c25 and c27 are pushed only when both the article and the tracker info are present.
        if (logTrackerInfo != null) {

            setIfNotNull("c25", logTrackerInfo.contentKeyWord?.setIfEmpty(DEFAULT_NIL))

            setIfNotNull("c27", logTrackerInfo.edm?.setIfEmpty(DEFAULT_NIL))
        }
    }

    return this
}

fun DataLayer.setContentView(articleModel: ArticleListModel?): DataLayer {

    if (articleModel != null) {

        setIfNotNull("c1", articleModel.brandArticleId)

        setIfNotNull("c10", articleModel.title)

        setIfNotNull("c28", articleModel.logging?.pixelAuthor?.setIfEmpty(DEFAULT_NULL))
    }

    return this
}

fun DataLayer.setGeneralEvent(category: String?, action: String?, label: String?, screenName: String): DataLayer {

    setIfNotNull("event_category", category)

    setIfNotNull("event_action", action)

    setIfNotNull("event_label", label)

    // screenName is non-null, so it is always pushed, unlike the three event fields, which are
    // skipped when null.
    setIfNotNull("screenName", screenName)

    return this
}

fun DataLayer.setIDs(): DataLayer {

    // A null advertising ID skips c102 without hashing; the device and Facebook IDs are pushed as
    // returned and skipped if null.
    setIfNotNull("c102", PixelTrackerAnalytics.getInstance(context()).adid?.toSHA256())

    setIfNotNull("c103", Utils.getDeviceID(context()))

    setIfNotNull("c106", Utils.getFacebookId())

    return this
}

fun DataLayer.setITM(logTrackerInfo: LoggingCentralTracker.LogTrackerInfo?): DataLayer {

    if (logTrackerInfo != null) {

        // When both content and term are null or empty, none of c30 to c34 is pushed, even if
        // campaign, medium or source are set; otherwise all five are tried, each skipped only if
        // null.
        if ((logTrackerInfo.itmContent.isNullOrEmpty() && logTrackerInfo.itmTerm.isNullOrEmpty())) {
            return this
        }

        setIfNotNull("c30", logTrackerInfo.itmCampaignName)

        setIfNotNull("c31", logTrackerInfo.itmMedium)

        setIfNotNull("c32", logTrackerInfo.itmSource)

        setIfNotNull("c33", logTrackerInfo.itmContent)

        setIfNotNull("c34", logTrackerInfo.itmTerm)
    }

    return this
}

fun DataLayer.resetToEmpty(key: String?) {
    if (key != null) {
        push(key, DEFAULT_EMPTY)
    }
}

fun DataLayer.resetToNil(key: String?) {
    if (key != null) {
        push(key, DEFAULT_NIL)
    }
}

fun DataLayer.resetToNull(key: String?) {
    if (key != null) {
        push(key, DEFAULT_NULL)
    }
}

fun DataLayer.setIfNotNull(key: String, value: Any?) {
    // The key is non-null, so the elvis branch runs only for a null value, since the block returns
    // non-null Unit and safeLet yields null only when it skips.
    safeLet(key, value, { k: String, v: Any ->
        push(k, v)
        log("Push Key: $k  Value: $v")
    }) ?: log("Cannot Push (null), Key: $key  Value: $value")
}

fun DataLayer.setLocation(): DataLayer {

    PixelTrackerAnalytics.getInstance(context()).location?.let {
        // c60 holds longitude then latitude joined by a comma, e.g. 121.5 and 25.0 give
        // "121.5,25.0"; without a location the key is untouched.
        setIfNotNull("c60", "${Utils.getLongitude(it)},${Utils.getLatitude(it)}")
    }

    // Without a latest geo item, c61 to c69 keep whatever they held before.
    GeoManager.getInstance().latestGeoDbItem?.let {
        setIfNotNull("c61", it.CC.setIfEmpty(DEFAULT_NULL))
        setIfNotNull("c62", it.S.setIfEmpty(DEFAULT_NULL))
        setIfNotNull("c63", it.C.setIfEmpty(DEFAULT_NULL))
        setIfNotNull("c64", it.D.setIfEmpty(DEFAULT_NULL))
        setIfNotNull("c65", it.CY.setIfEmpty(DEFAULT_NULL))
        setIfNotNull("c66", it.ZP.setIfEmpty(DEFAULT_NULL))
        setIfNotNull("c67", it.DSC.setIfEmpty(DEFAULT_NULL))
        setIfNotNull("c68", it.DSH.setIfEmpty(DEFAULT_NULL))
        setIfNotNull("c69", it.DRC.setIfEmpty(DEFAULT_NULL))
    }

    return this
}

fun DataLayer.setOmoLoginSuccessEvent(category: String?, action: String?, label: String?, screenName: String): DataLayer {

    setGeneralEvent(category, action, label, screenName)

    // c50 is always pushed as YES or NO, even when no account is returned below.
    setIfNotNull("c50", if (OmoManagerDeprecated.getInstance().hasActiveAccount()) VALUE_YES else VALUE_NO)

    val account: AccountModel? = OmoManagerDeprecated.getInstance().account
    if (account != null) {

        // Gender
        setIfNotNull("c51", when (account.omoAccountGender) {
            OmoGender.MALE -> GENDER_M
            OmoGender.FEMALE -> GENDER_F
            else -> DEFAULT_NIL
        })

        // Age Range
        var age = DEFAULT_NIL
        val dob = account.birthday
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        if (!android.text.TextUtils.isEmpty(dob)) {
            try {
                val dobCal = Calendar.getInstance()
                dobCal.timeInMillis = dateFormat.parse(dob).time
                val currentCal = Calendar.getInstance()
                // years is the raw year difference; moving the birthday into the current year and
                // checking whether it is still ahead subtracts one for a birthday not yet reached.
                // Example: birth year 24 years back with the birthday later this year gives 24,
                // then 23, which lands in bucket 3.
                var years = currentCal.get(Calendar.YEAR) - dobCal.get(Calendar.YEAR)
                dobCal.set(Calendar.YEAR, currentCal.get(Calendar.YEAR))
                if (dobCal.after(currentCal)) {
                    years--
                }

                // Under 13 is 1; 13-17, 18-24, 25-34, 35-44, 45-54 and 55-64 map to 2 through 7;
                // 65 and over is 8.
                age = when {
                    years < 13 -> "1"
                    years in 13..17 -> "2"
                    years in 18..24 -> "3"
                    years in 25..34 -> "4"
                    years in 35..44 -> "5"
                    years in 45..54 -> "6"
                    years in 55..64 -> "7"
                    else -> "8"
                }
            } catch (e: ParseException) {
                // A birthday not in yyyy-MM-dd form leaves age as NIL.
                e.printStackTrace()
            }
        }
        // c52 is pushed whenever an account exists, with NIL for an empty or unparseable birthday.
        setIfNotNull("c52", age)
    }

    val profile: ProfileModel? = OmoManagerDeprecated.getInstance().activeProfile
    if (profile != null) {

        setIfNotNull("c104", profile.accountId)

        setIfNotNull("c105", profile.profileId)
    }

    return this
}

fun DataLayer.setScreenView(sideMenuModel: SideMenuModel?, pageType: String, screenName: String): DataLayer {

    setIfNotNull("screenName", screenName)

    if (sideMenuModel != null) {

        // With a parent, c16 and c17 get the parent and item names; otherwise c16 gets the item
        // name and c17 its theme name, left untouched when the theme is empty.
        val parent = SideMenuManager.getInstance().findMenuParent(sideMenuModel.menuId)

        if (parent != null) {

            setIfNotNull("c16", parent.displayName)

            setIfNotNull("c17", sideMenuModel.displayName)

        } else {

            setIfNotNull("c16", sideMenuModel.displayName)

            if (!TextUtils.isEmpty(sideMenuModel.themeName)) {
                setIfNotNull("c17", sideMenuModel.themeName)
            }
        }
        // c21 and c29 are written only when a side menu model is given.
        setIfNotNull("c21", pageType)

        setIfNotNull("c29", "Android")
    }

    return this
}

fun DataLayer.setSettings(): DataLayer {

    setIfNotNull("c40", SettingManager.getInstance().langMappingValue)

    // The utility results are compared with the literal Y; any other value, including null, gives
    // DATA or OFF.
    setIfNotNull("c41", if (Utils.getIsUsingWifi(context()) == "Y") "WIFI" else "DATA")

    setIfNotNull("c42", if (Utils.getIsBlueToothOn(context()) == "Y") VALUE_ON else VALUE_OFF)

    setIfNotNull("c43", if (GPSManager.getInstance().isGPSTurnOn(context())) VALUE_ON else VALUE_OFF)

    // isFlying is checked first, so shared() is reached only when UAirship reports it is flying;
    // otherwise notifications count as OFF.
    val isTurnNotificationOn = if (UAirship.isFlying() && UAirship.shared().pushManager.isOptIn) VALUE_ON else VALUE_OFF
    setIfNotNull("c44", isTurnNotificationOn)

    setIfNotNull("c46", if (OmoManagerDeprecated.getInstance().hasActiveAccount()) VALUE_YES else VALUE_NO)

    return this
}

fun DataLayer.setUTM(logTrackerInfo: LoggingCentralTracker.LogTrackerInfo?): DataLayer {

    if (logTrackerInfo != null) {

        // Null info pushes nothing; each UTM field maps to a campaign key and is skipped when
        // null.
        setIfNotNull("campaignContent", logTrackerInfo.utmContent)

        setIfNotNull("campaignMedium", logTrackerInfo.utmMedium)

        setIfNotNull("campaignSource", logTrackerInfo.utmSource)

        setIfNotNull("campaignName", logTrackerInfo.utmCampaign)

        setIfNotNull("campaignTerm", logTrackerInfo.utmTerm)
    }

    return this
}

fun DataLayer.setVideoView(articleModel: ArticleListModel?, info: LoggingCentralTracker.LogVideoInfo?): DataLayer {

    // Both article and video info must be non-null or nothing is pushed; c1 and c10 are the same
    // keys setContentView writes.
    safeLet(articleModel, info) { model, videoInfo ->

        val videoLength = videoInfo.TotalSec.toString()

        // Percent gets a trailing percent sign, e.g. 75 becomes "75%".
        val videoPlayPercent = "${videoInfo.Percent}%"

        val autoPlay = if (videoInfo.AutoPlay) VALUE_YES else VALUE_NO

        val videoQuality = qualityLevel(model.userPreferenceVideo)

        setIfNotNull("c1", model.brandArticleId)
        setIfNotNull("c4", model.videoId)
        setIfNotNull("c6", videoLength)
        setIfNotNull("c7", videoPlayPercent)
        setIfNotNull("c8", autoPlay)
        setIfNotNull("c9", videoQuality)//Video Quality
        setIfNotNull("c10", model.title)
        setIfNotNull("c11", model.videoTitle?.setIfEmpty(DEFAULT_NIL))
    }

    return this
}
