/*
 * Represents one beacon seen during a scan, keyed by its encrypted id `bid`, and turns such a
 * beacon into a `CyPhyDat` that describes the content to show for it. `getDragContent` builds that
 * result straight from one cloud response. `getDragContent2` first compares the locally stored
 * playlist (`CPList`) with the cloud. When they differ it downloads device details and stores
 * them, then reads the media record (`CPMedia`) from the database. `getPushContent` uses only the
 * stored data and no network. The lookup helpers find media in playlist steps and build preview
 * links from the stored playlist. Cloud base addresses live in the shared static `cloudName`
 * array, indexed by `CyPhy.getCurrentDomain()`; `setDomainDynamic` can overwrite its first entry.
 */
package com.pelvinor.sdk.model;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.controller.CPMultiBeaconDetector;
import com.pelvinor.sdk.controller.CyPhy;
import com.pelvinor.sdk.db.CPList;
import com.pelvinor.sdk.db.CPMedia;
import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.service.CyPhyBeacon;
import com.pelvinor.sdk.service.Utility;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.pelvinor.sdk.utility.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.altbeacon.beacon.Beacon;

/**
 * 掃到的Beacon
 */
public class ScannedBeacon {
    /**
     * Base addresses that every endpoint path such as "cms/api/d.php" is appended to, so each
     * entry must end with a slash. Most calls pick an entry by the current domain index, but the
     * device details call always uses entry 0. The array is public, static and mutable, and
     * `setDomainDynamic` replaces entry 0 for all later calls.
     */
    public static String[] cloudName = {"https://primary.example/", "https://secondary.example/", "https://tertiary.example/"};

    /**
     * Neither constructor sets this, so it stays empty unless a caller assigns it.
     */
    public String type = "";
    /**
     * Encrypted beacon id used as the identity in `equals` and `hashCode`. It is lower-cased for
     * database lookups and upper-cased for playlist file paths.
     */
    public String bid;
    /**
     * Signal strength, battery, distance and identifiers are kept as strings. The `CyPhyBeacon`
     * constructor leaves `uuid`, `major` and `minor` null.
     */
    public String rssi;
    public String battery;
    public String distance;
    public String uuid;
    public String major;
    public String minor;

    /**
     * Builds a beacon from an AltBeacon scan result. Identifiers are normalised to upper case with
     * `Locale.US` so that the result does not depend on the device locale.
     */
    public ScannedBeacon(Beacon scannedBeacon) {
        // The encrypted id must have at least three parts separated by underscores, because the
        // next three lines read parts 0, 1 and 2.
        this.bid = Utility.getBeaconEncryptedID(scannedBeacon.getId1().toString(), scannedBeacon.getId2().toString(), scannedBeacon.getId3().toString()).toUpperCase(Locale.US);
        // The id is split again for each part. For example, an id of "AB_CD_EF" gives uuid "AB",
        // major "CD" and minor "EF".
        this.uuid = this.bid.split("_")[0].toUpperCase(Locale.US);
        this.major = this.bid.split("_")[1].toUpperCase(Locale.US);
        this.minor = this.bid.split("_")[2].toUpperCase(Locale.US);
        // The raw RSSI number is stored as its decimal string.
        this.rssi = String.valueOf(scannedBeacon.getRssi());
        // battery capacity from data field 0, defaults to 100
        this.battery = scannedBeacon.getDataFields().size() > 0 && scannedBeacon.getDataFields().get(0) != null ? String.valueOf(scannedBeacon.getDataFields().get(0)) : "100";
        // Distance is estimated from the advertised transmit power and the RSSI, which is widened
        // to double for the calculation.
        this.distance = String.valueOf(Utility.calculateDistance(scannedBeacon.getTxPower(), scannedBeacon.getRssi() * 1.0));
    }

    /**
     * Builds a beacon from a `CyPhyBeacon`. Its encrypted id is taken with its case unchanged, and
     * `uuid`, `major`, `minor` and `type` are not set.
     */
    public ScannedBeacon(CyPhyBeacon cyPhyBeacon) {
        this.bid = cyPhyBeacon.getEncryptedId();
        this.rssi = String.valueOf(cyPhyBeacon.mRssi);
        this.battery = String.valueOf(cyPhyBeacon.mBatteryCapacity);
        this.distance = String.valueOf(cyPhyBeacon.getDistance());
    }

    /**
     * get Cy Phy drag content
     */
    @RequiresPermission("android.permission.INTERNET")
    public static CyPhyDat getDragContent(Context context, ScannedBeacon physicalContent) throws IOException{
        // The drag endpoint is resolved against whichever base address the current domain index
        // selects.
        String url = cloudName[CyPhy.getCurrentDomain()] + "cms/api/d.php";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ibeaconId", physicalContent.bid);
        params.put("action", "get");

        // Any `IOException` is rethrown unchanged, and parsing or null errors propagate as runtime
        // exceptions.
        try {
            CustomHttpURLConnection conn = new CustomHttpURLConnection(url, "POST");
            conn.addParams(params);
            // The request must be sent before the response code and body are read.
            conn.establish();

            int responseCode = conn.getResponseCode();
            if( responseCode == HttpURLConnection.HTTP_OK ){
                String response = conn.getResponse();
                if( response != null && response.length() > 0 ){
                    // An empty "url" member that follows a comma is cut out before both parses, so
                    // Gson sees no url key in that case. For example, {"a":1,"url":""} becomes
                    // {"a":1}.
                    if (response.contains(",\"url\":\"\"")) {
                        response = response.replace(",\"url\":\"\"", "");
                    }

                    // The response is parsed twice: this tree form is used only to read the
                    // top-level "ibRange" at the end, and the typed `ResponseDragDat` form
                    // supplies everything else.
                    JsonElement jelement = new JsonParser().parse(response);
                    JsonObject beaconObj = jelement.getAsJsonObject();

                    Gson gson = new Gson();
                    ResponseDragDat dragContent = gson.fromJson(response, ResponseDragDat.class);

                    CyPhyDat cyPhyDat = new CyPhyDat();
                    cyPhyDat.physicalContent = physicalContent;

                        // Every media field below comes from `detail.content.details.current` of
                        // the typed response.
                        DraggedMedia mediaContent = new DraggedMedia();
                        // The playlist file path is the drag folder, then the upper-cased `bid`,
                        // then ".playlist".
                        mediaContent.setFilePath(Constants.PATH_DRAG + physicalContent.bid.toUpperCase(Locale.US) + ".playlist");

                        mediaContent.mediaType = "Beacon";
                        mediaContent.mediaDesc = dragContent.detail.getContent().getDetails().getCurrent().description;
                        mediaContent.mediaDel = dragContent.detail.getContent().getDetails().getCurrent().del;
                        mediaContent.mediaEvent = dragContent.detail.getContent().eventName;
                        mediaContent.mediaEventId = dragContent.detail.getContent().eventId;
                        mediaContent.mediaEventType = dragContent.detail.getContent().eventType;

                        // gps
                        String strGpsLat = "";
                        String strGpsLong = "";
                        // GPS text is expected as "lat:long". For example, "25.0:121.5" gives
                        // latitude "25.0" and longitude "121.5". Without a colon, both values stay
                        // empty.
                        if(dragContent.detail.getContent().getDetails().getCurrent().gps != null && dragContent.detail.getContent().getDetails().getCurrent().gps.contains(":")){
                            strGpsLat = dragContent.detail.getContent().getDetails().getCurrent().gps.split(":")[0];
                            strGpsLong = dragContent.detail.getContent().getDetails().getCurrent().gps.split(":")[1];
                        }
                        mediaContent.mediaGPSLat = strGpsLat;
                        mediaContent.mediaGPSLong = strGpsLong;

                        // hash
                        String imgHash = "";
                        // The hash is copied only when it is non-null and non-empty; otherwise an
                        // empty hash is set.
                        if(dragContent.detail.getContent().getDetails().getCurrent().hashDrag != null && dragContent.detail.getContent().getDetails().getCurrent().hashDrag.length() > 0){
                            imgHash = dragContent.detail.getContent().getDetails().getCurrent().hashDrag;
                        }
                        mediaContent.setHash(imgHash);

                        // info link, email, sms
                        String strInfoLink = "";
                        String strInfoEmail = "";
                        String strInfoSMS = "";
                        // The info string fills exactly one of email, SMS or link. "mailto:" is
                        // checked first and "sms:" second, and anything else is a link. For
                        // example, "sms:123" yields SMS "123" and leaves link and email empty.
                        // Because `contains` and `replace` are used, the marker may appear
                        // anywhere, and every occurrence is removed.
                        if(dragContent.detail.getContent().getDetails().getCurrent().info != null){
                            if(dragContent.detail.getContent().getDetails().getCurrent().info.contains("mailto:")){
                                strInfoEmail = dragContent.detail.getContent().getDetails().getCurrent().info.replace("mailto:", "");
                            }
                            else if(dragContent.detail.getContent().getDetails().getCurrent().info.contains("sms:")){
                                strInfoSMS = dragContent.detail.getContent().getDetails().getCurrent().info.replace("sms:", "");
                            }
                            else{
                                strInfoLink = dragContent.detail.getContent().getDetails().getCurrent().info;
                            }
                        }
                        mediaContent.mediaInfoEmail = strInfoEmail;
                        mediaContent.mediaInfoLink = strInfoLink;
                        mediaContent.mediaInfoSMS = strInfoSMS;

                        mediaContent.mediaLoc = dragContent.detail.getContent().getDetails().getCurrent().loc;
                        mediaContent.mediaPreviewImagePath = dragContent.detail.getContent().getDetails().getCurrent().getUrlIconLink();
                        mediaContent.mediaPreviewLargeImagePath = dragContent.detail.getContent().getDetails().getCurrent().getDetailUrlIconLink();
                        // The share mode is fixed to "01" on this path, whereas the
                        // stored-playlist paths read it from the media record.
                        mediaContent.mediaShMode = "01";

                        // tag & tel No
                        mediaContent.mediaTag = dragContent.detail.getContent().getDetails().getCurrent().tag;
                        mediaContent.mediaTelNo = dragContent.detail.getContent().getDetails().getCurrent().telNo;

                        // url
                        String strUrl = dragContent.detail.getContent().getDetails().getCurrent().getUrl().replace("\"url\":", "");
                        strUrl = Tools.parseUrl(context, strUrl);
                        mediaContent.mediaURL = strUrl;

                        mediaContent.mMediaId = dragContent.detail.getContent().getDetails().getCurrent().mediaId;
                        mediaContent.mDevice = dragContent.bindedDevice;
                        // These stay empty because this path has no local media record to take a
                        // dat id, destination or share id from.
                        mediaContent.mDatPath = "";
                        mediaContent.mDestination = "";
                        mediaContent.mShareId = "";

                        mediaContent.action = dragContent.detail.getContent().getDetails().getCurrent().dragAction;
                        mediaContent.actionTime = dragContent.detail.getContent().getDetails().getCurrent().dragActionAfterSec;

                    cyPhyDat.mediaContent = mediaContent;

                    // The range is read from the top level of the raw JSON tree rather than from
                    // the typed object.
                    cyPhyDat.range = beaconObj.get("ibRange").getAsString();
                    // The repush settings are left empty here, while `getDragContent2` and
                    // `getPushContent` derive defaults of 99999 and 120000.
                    cyPhyDat.repushLimitPerDay = "";
                    cyPhyDat.repushTimeInMs = "";

                    return cyPhyDat;
                }
                else{
                    // A 200 response with an empty or null body is reported as a failure.
                    throw new IOException("Fail to retrieve drag content, response = null");
                }
            }
            else{
                // Any response code other than 200 becomes an `IOException` that carries the code.
                throw new IOException("Fail to retrieve drag content, connection response code = " + responseCode);
            }
        }
        catch(IOException exception){
            throw exception;
        }
    }

    /**
     * get Cy Phy drag content, verifying with the cloud whether the local playlist needs an update
     */
    @RequiresPermission("android.permission.INTERNET")
    public static CyPhyDat getDragContent2(Context context, ScannedBeacon physicalContent) throws IOException{
        // Both `list` and `listId` are reused across the three steps below.
        CPList list = null;
        long listId = -1;
        // check cp list exist in database
        try {
            // A result of -1, including when the lookup throws, means no stored list. Step 1 runs
            // only for ids above 0, and step 3 throws only for negative ids.
            listId = CyPhyDatabaseHandler.getInstance().isCPListExist("a@12345678", context, physicalContent.bid.toLowerCase(Locale.US));
        } catch (Exception e) {
            // treated as not existing
        }

        // Steps:
        // 1) call cpp2 only when cplist exists in phone, compare with the local playlist to decide if a refresh is needed
        // 2) if needed, request deviceDetails and overwrite existing entries
        // 3) retrieve dat from playlist

        // 1) call cpp2
        boolean needRefresh = true;
        // `imageID` is set in step 1 from the cloud's first playlist step. When it is non-null,
        // step 3 shows that media instead of the playlist cover.
        DeviceDetailsObject deviceObj = null;
        String imageID = null;
        // Without a stored list, step 1 is skipped and `needRefresh` stays true, so step 2 always
        // downloads the device details.
        if( listId > 0 ){
            String url = cloudName[CyPhy.getCurrentDomain()] + "cms/api/cpp2.php";

            String ibeaconId = physicalContent.bid;

            CustomHttpURLConnection conn = null;
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ibeaconId", ibeaconId);
                params.put("action", "get");
                params.put("type", "android");
                // The request identifies the client platform, its MAC address and a mode of "1".
                params.put("user_mac", Tools.getMacAddress(context));
                params.put("mode", "1");
                // The battery value is sent with a trailing comma appended.
                params.put("battery", physicalContent.battery + ",");
                try {
                    // The project id comes from the first stored user record. If there is none or
                    // the lookup fails, the parameter is simply omitted.
                    params.put("projectId", CyPhyDatabaseHandler.getInstance().getAllUserRecord("a@12345678", context).get(0).getProjectId());
                }
                catch (Exception e) {
                    // no user record
                }

                conn = new CustomHttpURLConnection(url, "GET", params);
                conn.establish();
                if( conn.getResponseCode() == HttpURLConnection.HTTP_OK ){
                    String resp = conn.getResponse();
                    // Only a non-blank body that does not contain "\"code\":\"404\"" is parsed;
                    // anything else leaves `needRefresh` at its current value.
                    if(resp != null && resp.length() > 0 && !resp.equals("") && !resp.contains("\"code\":\"404\"") && resp.trim().length() > 0) {
                        Gson gson = new Gson();
                        // Before mapping, empty url members are removed and an empty "area1" array
                        // is rewritten as an empty object, so "area1":[] becomes "area1":{} and
                        // Gson can bind it to the object type.
                        DeviceDetailsObject beaconObj = gson.fromJson(resp.replaceAll(",\"url\":\"\"", "").replaceAll("\"area1\":\\[\\]", "\"area1\":\\{\\}"), DeviceDetailsObject.class);
                        if(beaconObj != null && beaconObj.devices != null && beaconObj.devices.size() > 0){
                            for(DeviceDetailsObject.Device obj : beaconObj.devices) {
                                // A device is considered only if it has a non-empty slideshow in
                                // `area1` and a non-empty `ibeaconId`.
                                if (obj != null && obj.area1 != null && obj.area1.slideshow != null && obj.area1.slideshow.size() > 0
                                        && obj.ibeaconId != null && obj.ibeaconId.length() > 0) {
                                    String tmpStrID = obj.ibeaconId;
                                    String strPlaylistId = obj.area1.slideshow.get(0).playlistId;
                                    String strPlaylistTime = obj.area1.slideshow.get(0).playlistUpdatedTime;
                                    String strBreakTime = obj.area1.slideshow.get(0).breakTime;
                                    String strPushPeriod = obj.repushMins;
                                    String strRePushTimes = obj.rePushTimes;
                                    String strLastUpdate = obj.lastUpdate;
                                    String strIBRange = obj.ibRange;
                                    // The media id comes from the first step of the first
                                    // slideshow, or from that step's first nested step when it has
                                    // nested steps. The last qualifying device processed wins.
                                    if(obj.area1.slideshow.get(0).steps.get(0).steps == null){
                                        imageID = obj.area1.slideshow.get(0).steps.get(0).mediaId;
                                    }
                                    else{
                                        imageID = obj.area1.slideshow.get(0).steps.get(0).steps.get(0).mediaId;
                                    }

                                    // `ibeaconId` may list several ids separated by commas; a
                                    // single id becomes a one-element array.
                                    String[] beaconArray = new String[0];
                                    if (tmpStrID.contains(",")) {
                                        beaconArray = tmpStrID.split(",");
                                    } else {
                                        beaconArray = new String[1];
                                        beaconArray[0] = tmpStrID;
                                    }

                                    if (beaconArray != null && beaconArray.length > 0) {
                                        // Each id in the list repeats the same comparison, because
                                        // the stored record is looked up by `physicalContent.bid`
                                        // rather than `tmpID`. The final `needRefresh` is the
                                        // result for the last device and id handled.
                                        for (String tmpID : beaconArray) {
                                            if (listId >= 0) {
                                                list = CyPhyDatabaseHandler.getInstance().getSpecificCPListRecord("a@12345678", context, physicalContent.bid.toLowerCase(Locale.US));
                                                String tmpData = null;
                                                if(list != null){
                                                    tmpData = list.getData();
                                                }
                                                // Stored data that is blank, or that holds an empty
                                                // "area1" array, forces a refresh.
                                                if (tmpData != null && tmpData.trim().length() > 0 && !tmpData.contains("\"area1\":[]")) {
                                                    NewBeaconData data = gson.fromJson(tmpData, NewBeaconData.class);

                                                    if (data != null && data.area1 != null && data.area1.slideshow != null && data.area1.slideshow.size() > 0) {
                                                        // compare playlist with the local copy
                                                        String strDomain = data.domain;
                                                        String strUpdateTime = data.area1.slideshow.get(0).playlistUpdatedTime;
                                                        String localPushPeriod = data.pushPeriod;
                                                        String localRePushTimes = data.counter;
                                                        String localIBRange = data.ibRange;
                                                        String localLastUpdate = data.lastUpdate;
                                                        String localUpdateTime = data.area1.slideshow.get(0).playlistUpdatedTime;
                                                        String localPlaylistId = data.area1.slideshow.get(0).playlistId;
                                                        String localBreakTime = data.area1.slideshow.get(0).breakTime;

                                                        // Only a stored playlist whose domain is "1" is
                                                        // compared with the cloud; any other domain always
                                                        // refreshes.
                                                        if("1".equals(strDomain)){
                                                            // No refresh is needed only when all of these hold.
                                                            // `lastUpdate`, the playlist update time and the
                                                            // playlist id must match exactly, and the local
                                                            // `lastUpdate` must be non-null. `breakTime`, the
                                                            // push period, the repush count and the range each
                                                            // count as matching when either side is null. For
                                                            // example, a local push period of "5" against a null
                                                            // cloud value still counts as a match.
                                                            if(localLastUpdate != null && localLastUpdate.equals(strLastUpdate) && localUpdateTime.equals(strPlaylistTime) && localPlaylistId.equals(strPlaylistId) && (localBreakTime == null || strBreakTime == null || localBreakTime.equals(strBreakTime)) && (localPushPeriod == null || strPushPeriod == null || localPushPeriod.equals(strPushPeriod)) && (localRePushTimes == null || strRePushTimes == null || localRePushTimes.equals(strRePushTimes)) && (localIBRange == null || strIBRange == null || localIBRange.equals(strIBRange))){
                                                                needRefresh = false;
                                                            }
                                                            else{
                                                                needRefresh = true;
                                                            }
                                                        }
                                                        else {
                                                            needRefresh = true;
                                                        }
                                                    } else {
                                                        needRefresh = true;
                                                    }
                                                }
                                                else{
                                                    needRefresh = true;
                                                }
                                            }
                                            else{
                                                needRefresh = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch(SocketTimeoutException e){
                // keep the state found so far
            }
            catch(IOException e){
                // keep the state found so far
            }
            finally{
                // The connection is released on every path, including after errors.
                if(conn != null){
                    conn.release();
                }
            }
        }

        // 2) call deviceDetails when a refresh is needed
        if(needRefresh){
            CustomHttpURLConnection conn = null;

            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ibeaconId", physicalContent.bid);
                params.put("action", "get");
                try {
                    params.put("projectId", CyPhyDatabaseHandler.getInstance().getAllUserRecord("a@12345678", context).get(0).getProjectId());
                }
                catch (Exception e) {
                    // no user record
                }

                // This endpoint always uses base address 0, independent of the current domain
                // index.
                String url = cloudName[0] + "cms/api/deviceDetailsApi2.php";
                conn = new CustomHttpURLConnection(url, "GET", params);
                conn.addParams(params);
                conn.establish();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String response = conn.getResponse();
                    Gson gson = new Gson();
                    // The same empty-url and empty-"area1" rewriting as in step 1 is applied. Any
                    // exception here, including a null body, is swallowed and leaves `deviceObj`
                    // null, so nothing is stored and step 3 decides the outcome.
                    deviceObj = gson.fromJson(response.replaceAll(",\"url\":\"\"", "").replaceAll("\"area1\":\\[\\]", "\"area1\":\\{\\}"), DeviceDetailsObject.class);
                }
            } catch (Exception e) {
            } finally {
                if (conn != null) {
                    conn.release();
                }
            }

            // store playlists and dat records
            if( deviceObj != null && deviceObj.devices != null && deviceObj.devices.size() > 0){
                for (DeviceDetailsObject.Device obj : deviceObj.devices) {
                    if(obj.area1 != null) {
                        String tmpStrID = obj.ibeaconId;
                        // The whole device object is serialised back to JSON, with empty urls
                        // removed. This is the text that the `CPList` record stores and that later
                        // parses as `NewBeaconData`.
                        String strData = new Gson().toJson(obj).replaceAll(",\"url\":\"\"", "");

                        if (tmpStrID != null && tmpStrID.length() > 0) {
                            String[] beaconArray = new String[0];

                            if (tmpStrID.contains(",")) {
                                beaconArray = tmpStrID.split(",");
                            } else {
                                beaconArray = new String[1];
                                beaconArray[0] = tmpStrID;
                            }

                            if (beaconArray != null && beaconArray.length > 0) {
                                for (String tmpID : beaconArray) {
                                    if(obj.area1 != null && obj.area1.slideshow != null && obj.area1.slideshow.size() > 0) {
                                        // The list data is written under each lower-cased id, so a
                                        // device listing "a,b" stores identical data under "a" and
                                        // "b". `parseDat` then processes the first slideshow's
                                        // steps and event metadata; the device's `cpp` field is
                                        // passed only as "present or not".
                                        Tools.insertCPList(context, strData, tmpID.toLowerCase(Locale.US));
                                        Tools.parseDat(context, obj.area1.slideshow.get(0).steps,
                                                obj.dragX,
                                                obj.cpp != null,
                                                obj.device,
                                                obj.area1.slideshow.get(0).eventId,
                                                obj.area1.slideshow.get(0).event,
                                                obj.area1.slideshow.get(0).eventTime,
                                                obj.area1.slideshow.get(0).eventType,
                                                obj.area1.slideshow.get(0).eventGps,
                                                obj.domain,
                                                obj.area1.slideshow.get(0).deviceGps,
                                                obj.area1.slideshow.get(0).breakTime);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 3) check cp list exist in database again before retrieving drag image info
        try {
            // The check is repeated because step 2 may have just created the list. A failed lookup
            // keeps the earlier id.
            listId = CyPhyDatabaseHandler.getInstance().isCPListExist("a@12345678", context, physicalContent.bid.toLowerCase(Locale.US));
        } catch (Exception e) {}

        // Only a negative id fails here, so an id of 0 continues even though step 1 needed a value
        // above 0.
        if( listId < 0 ){
            throw new IOException("Beacon#" + physicalContent.bid + " not exist in your project / content not found in cloud");
        }

        list = CyPhyDatabaseHandler.getInstance().getSpecificCPListRecord("a@12345678", context, physicalContent.bid.toLowerCase(Locale.US));
        String tmpData = null;
        if(list != null){
            tmpData = list.getData();
        }

        // Stored data that is null, empty, or holds an empty "area1" array counts as an invalid
        // playlist.
        if(tmpData != null && tmpData.length() > 0 && !tmpData.contains("\"area1\":[]")){
            Gson gson = new Gson();
            NewBeaconData beaconObj = gson.fromJson(tmpData, NewBeaconData.class);

            if(beaconObj != null){
                // retrieve dat from playlist
                CPMedia dat;
                // The cloud's first media id from step 1 takes priority; otherwise the playlist
                // cover's media id is used. `dragX` serves as the size suffix in the record key.
                if( imageID != null ){
                    dat = findDat(context, beaconObj.area1.slideshow.get(0).steps, imageID, beaconObj.dragX);
                }
                else{
                    if( beaconObj.playlistCover == null || beaconObj.playlistCover.mediaId == null){
                        throw new IOException("Beacon#" + physicalContent.bid + " playlist cover not set");
                    }
                    // The cover branch requires a cover with a media id, checked just above,
                    // before searching the first slideshow's steps.
                    dat = findDat(context, beaconObj.area1.slideshow.get(0).steps, beaconObj.playlistCover.mediaId, beaconObj.dragX);
                }

                if( dat != null ){
                    // get dat, extract content
                    tmpData = dat.getData();

                    // Here an empty url string becomes an empty object instead of being removed,
                    // so `LogMedia` can bind "url" as an object.
                    tmpData = tmpData.replace("\"url\":\"\"", "\"url\":{}");
                    LogMedia beaconPopupContent = gson.fromJson(tmpData, LogMedia.class);

                    if (beaconPopupContent != null) {
                        CyPhyDat cyPhyDat = new CyPhyDat();
                        cyPhyDat.physicalContent = physicalContent;

                        // create content for return
                        DraggedMedia mediaContent = new DraggedMedia();
                        mediaContent.setFilePath(Constants.PATH_DRAG + physicalContent.bid.toUpperCase(Locale.US) + ".playlist");

                        mediaContent.mediaType = "Beacon";
                        mediaContent.mediaDesc = beaconPopupContent.getDesc();
                        mediaContent.mediaEvent = beaconPopupContent.getEvent();
                        mediaContent.mediaEventId = beaconPopupContent.getEventId();
                        mediaContent.mediaEventType = beaconPopupContent.getEventType();
                        mediaContent.mediaEventGps = beaconPopupContent.getEventGps();
                        mediaContent.mediaDeviceGps = beaconPopupContent.getDeviceGps();
                        mediaContent.mediaGPSLat = beaconPopupContent.getGPSLat();
                        mediaContent.mediaGPSLong = beaconPopupContent.getGPSLong();
                        mediaContent.mediaDel = beaconPopupContent.getDel();
                        mediaContent.setHash(beaconPopupContent.getHash());
                        mediaContent.mediaInfoEmail = beaconPopupContent.getInfoEmail();
                        mediaContent.mediaInfoLink = beaconPopupContent.getInfoLink();
                        mediaContent.mediaInfoSMS = beaconPopupContent.getInfoSMS();
                        mediaContent.mediaLoc = beaconPopupContent.getLoc();
                        // Preview links are derived from the dat id and the lower-cased beacon id
                        // through the stored playlist; see `getImgUrlPath`.
                        mediaContent.mediaPreviewImagePath = getImgUrlPath(context, dat.getDatId(), physicalContent.bid.toLowerCase(Locale.US));
                        mediaContent.mediaPreviewLargeImagePath = getLargeImgUrlPath(context, dat.getDatId(), physicalContent.bid.toLowerCase(Locale.US));
                        mediaContent.mediaShMode = beaconPopupContent.getShMode();
                        mediaContent.mediaTag = beaconPopupContent.getTag();
                        mediaContent.mediaTelNo = beaconPopupContent.getTelNo();
                        mediaContent.mediaURL = Tools.parseUrl(context, beaconPopupContent.getURL());

                        mediaContent.mMediaId = beaconPopupContent.getMediaId();
                        mediaContent.mDevice = beaconPopupContent.getDevice();
                        // The dat path holds the media record's id, which `getImgUrlPath` later
                        // cuts at the first underscore.
                        mediaContent.mDatPath = dat.getDatId();

                        mediaContent.mDestination = beaconPopupContent.getDestination();
                        mediaContent.mShareId = beaconPopupContent.getShareId();
                        mediaContent.mImageId = beaconPopupContent.getImageId();
                        mediaContent.mediaEventBreakTime = beaconPopupContent.getBreakTime();

                        mediaContent.action = beaconPopupContent.getDragAction();
                        mediaContent.actionTime = beaconPopupContent.getDragActionAfterSec();

                        cyPhyDat.mediaContent = mediaContent;

                        cyPhyDat.range = beaconObj.ibRange;
                        // The counter is parsed as an int. A non-numeric value raises
                        // `NumberFormatException` rather than `IOException`.
                        cyPhyDat.repushLimitPerDay = String.valueOf((beaconObj.counter != null && beaconObj.counter.length() > 0) ? Integer.parseInt(beaconObj.counter): 99999);  // default value is 99999, can be overwriteen by playlist config

                        // The push period is in minutes and is converted to milliseconds. For
                        // example, "5" gives 5 × 60 × 1000 = 300000. An absent value gives 120000,
                        // which is 2 minutes.
                        cyPhyDat.repushTimeInMs = String.valueOf((beaconObj.pushPeriod != null && beaconObj.pushPeriod.length() > 0) ? Long.parseLong(beaconObj.pushPeriod) * 60 * 1000: 120000);

                        return cyPhyDat;
                    }
                    else{
                        throw new IOException("Beacon#" + physicalContent.bid + " media data not parsable");
                    }
                }
                else{
                    throw new IOException("Beacon#" + physicalContent.bid + " playlist cover file not found");
                }
            }
            else{
                throw new IOException("Beacon#" + physicalContent.bid + " playlist data not parsable");
            }
        }
        else{
            throw new IOException("Beacon#" + physicalContent.bid + " playlist file invalid");
        }
    }

    /**
     * find dat record of the given media in the playlist steps
     *
     * @param ext size suffix, defaults to 361
     * @return dat record, or null if not found
     */
    public static CPMedia findDat(Context context, List<NewBeaconData.Step> steps, String imgID, String ext) {
        // A null or empty suffix falls back to "361".
        if (ext == null || ext.length() <= 0) {
            ext = "361";
        }

        // Each step is matched on its first nested step's media id when it has nested steps,
        // otherwise on its own media id. The record key is imgId + "_" + ext: an imgId of "77"
        // with ext "361" gives "77_361". `imgID` must be non-null because `equals` is called on
        // it.
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).steps != null && steps.get(i).steps.size() > 0) {
                if (imgID.equals(steps.get(i).steps.get(0).mediaId)) {
                    try {
                        // If the lookup throws, the loop continues with later steps; the method
                        // returns null only when nothing matched or every lookup failed.
                        return CyPhyDatabaseHandler.getInstance().getSpecificCPMediaRecord("a@12345678", context, steps.get(i).steps.get(0).imgId + "_" + ext);
                    } catch (Exception e) {
                        // try next step
                    }
                }
            }
            else {
                if (imgID.equals(steps.get(i).mediaId)) {
                    try {
                        return CyPhyDatabaseHandler.getInstance().getSpecificCPMediaRecord("a@12345678", context, steps.get(i).imgId + "_" + ext);
                    } catch (Exception e) {
                        // try next step
                    }
                }
            }
        }

        return null;
    }

    /**
     * find dat file path of the given media in the playlist steps
     *
     * @param ext size suffix, defaults to 361
     * @return dat file path, or empty if not found
     */
    public static String findFilePath(List<NewBeaconData.Step> steps, String imgID, String ext) {
        // The step matching and suffix default are the same as in `findDat`, but a file path is
        // built instead of reading the database.
        if (ext == null || ext.length() <= 0) {
            ext = "361";
        }

        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).steps != null && steps.get(i).steps.size() > 0) {
                if (imgID.equals(steps.get(i).steps.get(0).mediaId)) {
                    // The path is the drag folder plus the key plus ".dat". For example, `imgId`
                    // "77" gives "77_361.dat" under `PATH_DRAG`. No match returns an empty string.
                    return Constants.PATH_DRAG + steps.get(i).steps.get(0).imgId + "_" + ext + ".dat";
                }
            }
            else {
                if (imgID.equals(steps.get(i).mediaId)) {
                    return Constants.PATH_DRAG + steps.get(i).imgId + "_" + ext + ".dat";
                }
            }
        }

        return "";
    }

    /**
     * find dat file path of the given media in the playlist steps, inside the beacon's drag folder
     *
     * @param ext size suffix, defaults to 361
     * @return dat file path, or empty if not found
     */
    public static String findFilePath(String beaconCode, List<NewBeaconData.Step> steps, String imgID, String ext) {
        String rootFile = "";
        String folderFile = "";
        // The root is on external storage when it is mounted, otherwise an absolute path at the
        // file system root.
        if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
            rootFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.pelvinor.sdk/";
        }
        else{
            rootFile = "/com.pelvinor.sdk/";
        }

        // `rootFile` already ends with '/', so this gives paths such as
        // "<root>/com.pelvinor.sdk//drag/<beaconCode>/". File systems treat the double slash as a
        // single separator.
        folderFile = rootFile + "/drag/" + beaconCode + "/";
        if (ext == null || ext.length() <= 0) {
            ext = "361";
        }

        // The step matching is the same as the two-argument-list version; only the folder differs.
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).steps != null && steps.get(i).steps.size() > 0) {
                if (imgID.equals(steps.get(i).steps.get(0).mediaId)) {
                    return folderFile + steps.get(i).steps.get(0).imgId + "_" + ext + ".dat";
                }
            }
            else {
                if (imgID.equals(steps.get(i).mediaId)) {
                    return folderFile + steps.get(i).imgId + "_" + ext + ".dat";
                }
            }
        }

        return "";
    }

    /**
     * find dat record of the given media in the playlist steps
     *
     * @param ext size suffix, defaults to 361
     * @return dat record, or null if not found
     */
    public static CPMedia findDat(String beaconCode, Context context, List<NewBeaconData.Step> steps, String imgID, String ext) {
        // The lookup is identical to the four-argument `findDat`; `beaconCode` takes no part in
        // it.
        if (ext == null || ext.length() <= 0) {
            ext = "361";
        }

        for (int i = 0; i < steps.size(); i++) {
            // As in `findDat` above, a failed database lookup moves on to the next step, and no
            // match returns null.
            if (steps.get(i).steps != null && steps.get(i).steps.size() > 0) {
                if (imgID.equals(steps.get(i).steps.get(0).mediaId)) {
                    try {
                        return CyPhyDatabaseHandler.getInstance().getSpecificCPMediaRecord("a@12345678", context, steps.get(i).steps.get(0).imgId + "_" + ext);
                    } catch (Exception e) {
                        // try next step
                    }
                }
            }
            else {
                if (imgID.equals(steps.get(i).mediaId)) {
                    try {
                        return CyPhyDatabaseHandler.getInstance().getSpecificCPMediaRecord("a@12345678", context, steps.get(i).imgId + "_" + ext);
                    } catch (Exception e) {
                        // try next step
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the small preview link for a media id from the beacon's stored playlist, or "" when
     * the record cannot be read or no step matches.
     */
    public static String getImgUrlPath(Context context, String imgId, String tmpIBeaconId) {
        CPList list;
        // check cp list exist in database
        String tmpData = "";
        try {
            list = CyPhyDatabaseHandler.getInstance().getSpecificCPListRecord("a@12345678", context, tmpIBeaconId.toLowerCase(Locale.US));
            // `null` here makes a missing record fall through to the final empty return.
            tmpData = null;
            if(list != null){
                tmpData = list.getData();
            }
        }
        catch (Exception e) {
            return "";
        }

        // Blank data, or an empty "area1" array, yields "". Otherwise the first slideshow is
        // assumed to exist.
        if (tmpData != null && tmpData.length() > 0 && !tmpData.contains("\"area1\":[]")) {
            Gson gson = new Gson();
            NewBeaconData beaconObj = gson.fromJson(tmpData, NewBeaconData.class);

            // A dat id such as "77_361" is cut at the first underscore to "77", so it can match a
            // step's `imgId`.
            if (imgId.contains("_")) {
                imgId = imgId.split("_")[0];
            }

            // Flat steps match on their own `imgId`, and nested steps match on their first nested
            // step. The link is prefix + drag.
            for (int i = 0; i < beaconObj.area1.slideshow.get(0).steps.size(); i++) {
                if (beaconObj.area1.slideshow.get(0).steps.get(i).steps == null) {
                    if (beaconObj.area1.slideshow.get(0).steps.get(i).imgId.equals(imgId)) {
                        return beaconObj.area1.slideshow.get(0).steps.get(i).prefix + beaconObj.area1.slideshow.get(0).steps.get(i).drag;
                    }
                }
                else {
                    if (beaconObj.area1.slideshow.get(0).steps.get(i).steps.get(0).imgId.equals(imgId)) {
                        return beaconObj.area1.slideshow.get(0).steps.get(i).steps.get(0).prefix + beaconObj.area1.slideshow.get(0).steps.get(i).steps.get(0).drag;
                    }
                }
            }
        }

        return "";
    }

    /**
     * Returns the large preview link, built as prefix + img, using the same lookup and matching as
     * `getImgUrlPath`.
     */
    public static String getLargeImgUrlPath(Context context, String imgId, String tmpIBeaconId) {
        String tmpData = "";
        try {
            // If the record is missing, `getData` throws, and the exception is caught to return
            // "".
            tmpData = CyPhyDatabaseHandler.getInstance().getSpecificCPListRecord("a@12345678", context, tmpIBeaconId.toLowerCase(Locale.US)).getData();
        }
        catch (Exception e) {
            return "";
        }

        if (tmpData != null && tmpData.length() > 0 && !tmpData.contains("\"area1\":[]")) {
            Gson gson = new Gson();
            NewBeaconData beaconObj = gson.fromJson(tmpData, NewBeaconData.class);

            // The id is cut at the first underscore as in `getImgUrlPath`, so "77_361" matches
            // `imgId` "77".
            if (imgId.contains("_")) {
                imgId = imgId.split("_")[0];
            }

            // Only the first slideshow's steps are searched, on the same flat or nested rule as
            // `getImgUrlPath`.
            for (int i = 0; i < beaconObj.area1.slideshow.get(0).steps.size(); i++) {
                if (beaconObj.area1.slideshow.get(0).steps.get(i).steps == null) {
                    if (beaconObj.area1.slideshow.get(0).steps.get(i).imgId.equals(imgId)) {
                        return beaconObj.area1.slideshow.get(0).steps.get(i).prefix + beaconObj.area1.slideshow.get(0).steps.get(i).img;
                    }
                }
                else {
                    if (beaconObj.area1.slideshow.get(0).steps.get(i).steps.get(0).imgId.equals(imgId)) {
                        return beaconObj.area1.slideshow.get(0).steps.get(i).steps.get(0).prefix + beaconObj.area1.slideshow.get(0).steps.get(i).steps.get(0).img;
                    }
                }
            }
        }

        return "";
    }

    /**
     * get CYPHY SDK push content
     */
    public static CyPhyDat getPushContent(Context context, ScannedBeacon physicalContent) throws IOException{
        // Builds the content from stored data alone. It always uses the playlist cover and also
        // copies popup messages.
        CPList list = null;
        long listId = -1;
        // check cp list exist in database
        try {
            // A failed existence check leaves -1 and is reported as not found below.
            listId = CyPhyDatabaseHandler.getInstance().isCPListExist("a@12345678", context, physicalContent.bid.toLowerCase(Locale.US));
        } catch (Exception e) {
            // treated as not existing
        }

        if( listId < 0 ){
            throw new IOException("Beacon#" + physicalContent.bid + " not exist in your project / content not found in cloud");
        }

        list = CyPhyDatabaseHandler.getInstance().getSpecificCPListRecord("a@12345678", context, physicalContent.bid.toLowerCase(Locale.US));
        String tmpData = list.getData();

        if(tmpData != null && tmpData.length() > 0 && !tmpData.contains("\"area1\":[]")){
            Gson gson = new Gson();
            NewBeaconData beaconObj = gson.fromJson(tmpData, NewBeaconData.class);

            if( beaconObj != null ){
                // Unlike `getDragContent2`, there is no cloud media id here, so a cover with a
                // media id is required.
                if( beaconObj.playlistCover == null || beaconObj.playlistCover.mediaId == null){
                    throw new IOException("Beacon#" + physicalContent.bid + " playlist cover not set");
                }

                // retrieve dat from playlist
                CPMedia dat = findDat(context, beaconObj.area1.slideshow.get(0).steps, beaconObj.playlistCover.mediaId, beaconObj.dragX);
                if( dat != null ){
                    // get dat, extract content
                    tmpData = dat.getData();

                    // The empty url string becomes an empty object, the same as in
                    // `getDragContent2`.
                    tmpData = tmpData.replace("\"url\":\"\"", "\"url\":{}");
                    LogMedia beaconPopupContent = gson.fromJson(tmpData, LogMedia.class);

                    if (beaconPopupContent != null) {
                        CyPhyDat cyPhyDat = new CyPhyDat();
                        cyPhyDat.physicalContent = physicalContent;

                        // create content for return
                        DraggedMedia mediaContent = new DraggedMedia();
                        mediaContent.setFilePath(Constants.PATH_DRAG + physicalContent.bid.toUpperCase(Locale.US) + ".playlist");

                        mediaContent.mediaType = "Beacon";
                        mediaContent.mediaDel = beaconPopupContent.getDel();
                        mediaContent.mediaDesc = beaconPopupContent.getDesc();
                        mediaContent.mediaEvent = beaconPopupContent.getEvent();
                        mediaContent.mediaEventId = beaconPopupContent.getEventId();
                        mediaContent.mediaEventType = beaconPopupContent.getEventType();
                        mediaContent.mediaEventGps = beaconPopupContent.getEventGps();
                        mediaContent.mediaDeviceGps = beaconPopupContent.getDeviceGps();
                        mediaContent.mediaGPSLat = beaconPopupContent.getGPSLat();
                        mediaContent.mediaGPSLong = beaconPopupContent.getGPSLong();
                        mediaContent.setHash(beaconPopupContent.getHash());
                        mediaContent.mediaInfoEmail = beaconPopupContent.getInfoEmail();
                        mediaContent.mediaInfoLink = beaconPopupContent.getInfoLink();
                        mediaContent.mediaInfoSMS = beaconPopupContent.getInfoSMS();
                        mediaContent.mediaLoc = beaconPopupContent.getLoc();
                        // The id is passed with its case unchanged; the lookup helpers lower-case
                        // it themselves.
                        mediaContent.mediaPreviewImagePath = getImgUrlPath(context, dat.getDatId(), physicalContent.bid);
                        mediaContent.mediaPreviewLargeImagePath = getLargeImgUrlPath(context, dat.getDatId(), physicalContent.bid);
                        mediaContent.mediaShMode = beaconPopupContent.getShMode();
                        mediaContent.mediaTag = beaconPopupContent.getTag();
                        mediaContent.mediaTelNo = beaconPopupContent.getTelNo();
                        mediaContent.mediaURL = Tools.parseUrl(context, beaconPopupContent.getURL());

                        mediaContent.mMediaId = beaconPopupContent.getMediaId();
                        mediaContent.mDevice = beaconPopupContent.getDevice();
                        mediaContent.mDatPath = dat.getDatId();

                        mediaContent.mDestination = beaconPopupContent.getDestination();
                        mediaContent.mShareId = beaconPopupContent.getShareId();
                        mediaContent.mImageId = beaconPopupContent.getImageId();
                        mediaContent.mediaEventBreakTime = beaconPopupContent.getBreakTime();

                        // The popup list is always created, so it is empty rather than null when
                        // the playlist has no messages.
                        mediaContent.mediaPopupArray = new ArrayList<>();
                        if(beaconObj.message != null && beaconObj.message.size() > 0){
                            for(NewBeaconData.Message popup : beaconObj.message){
                                // `Popup` is an inner class, so each instance is created through
                                // the owning `DraggedMedia` instance.
                                DraggedMedia.Popup newPopup = mediaContent.new Popup();
                                newPopup.period = popup.period;
                                newPopup.type = popup.type;
                                newPopup.url = popup.url;

                                mediaContent.mediaPopupArray.add(newPopup);
                            }
                        }

                        mediaContent.action = beaconPopupContent.getDragAction();
                        mediaContent.actionTime = beaconPopupContent.getDragActionAfterSec();

                        cyPhyDat.mediaContent = mediaContent;

                        cyPhyDat.range = beaconObj.ibRange;
                        // The parsing and defaults match `getDragContent2`. For example, counter
                        // "3" gives "3", and a push period of "2" gives "120000".
                        cyPhyDat.repushLimitPerDay = String.valueOf((beaconObj.counter != null && beaconObj.counter.length() > 0) ? Integer.parseInt(beaconObj.counter): 99999);  // default value is 99999, can be overwriteen by playlist config

                        cyPhyDat.repushTimeInMs = String.valueOf((beaconObj.pushPeriod != null && beaconObj.pushPeriod.length() > 0) ? Long.parseLong(beaconObj.pushPeriod) * 60 * 1000: 120000);

                        return cyPhyDat;
                    }
                    else{
                        throw new IOException("Beacon#" + physicalContent.bid + " media data not parsable");
                    }
                }
                else{
                    throw new IOException("Beacon#" + physicalContent.bid + " playlist cover file not found");
                }
            }
            else{
                throw new IOException("Beacon#" + physicalContent.bid + " playlist data not parsable");
            }
        }
        else{
            throw new IOException("Beacon#" + physicalContent.bid + " playlist file invalid");
        }
    }

    public static String getPushPopupLink(@NonNull ScannedBeacon ibeacon){
        String sdkLinkStr = "";
        // The redirect link uses the current domain's base address, with the beacon id and the
        // SDK's project id appended as query parameters.
        sdkLinkStr = ScannedBeacon.cloudName[CyPhy.getCurrentDomain()] + "cms/api/redirect/ibeacon-ad.php?ibeaconId=" + ibeacon.bid + "&projectId=" + CyPhy.mProjectId;
        return sdkLinkStr;
    }

    public static void setDomainDynamic(String projectId, String domain){
        // Only a project id equal to this fixed string changes anything, and only base address 0
        // is replaced. Any other id, or null, leaves the array untouched.
        if(projectId != null && projectId.equals("a@12345678")){
            cloudName[0] = domain;
        }
    }

    public static void updateBeaconContent(){
        // clear all monitor records
        CPMultiBeaconDetector multiBeaconDetector = CPMultiBeaconDetector.getInstance("CyPhySDK");
        multiBeaconDetector.removeAllRecords();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only `bid`, so two scans of the same beacon with different RSSI or
        // distance are equal.
        if (obj instanceof ScannedBeacon) {
            return bid.equals(((ScannedBeacon)obj).bid);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash is consistent with `equals`: it is based on `bid`, or is 0 when `bid` is null.
        return bid != null ? bid.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Gson serialises the instance fields, and static fields such as `cloudName` are skipped
        // by Gson's default settings.
        return new Gson().toJson(this);
    }
}
