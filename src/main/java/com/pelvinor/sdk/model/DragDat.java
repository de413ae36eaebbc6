/*
 * Carries one drag event's media and context values as plain string fields, set through three
 * constructors or through setters, and turns them into a JSON string. toJSON copies most fields
 * under keys of the same name, renames gps to loc, shortens hash, and nests url as a parsed JSON
 * object when it parses. toString returns the same JSON, so logging or string concatenation
 * produces the payload.
 */
package com.pelvinor.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DragDat {
    /**
     * Expected to hold JSON object text, since toJSON parses it as such.
     */
    public String url;
    public String desc;
    public String info;
    public String allowLoc;
    public String gps;
    public String tel;
    public String sms;
    public String tags;
    public String type;
    public String imgId;

    public String sh;

    public String shTm;

    public String mediaId;
    public String device;
    public String domain;
    public String del;
    public String dragAction;
    public String eventId;
    public String eventType;
    public String eventTime;
    public String event;
    public String deviceGPS;
    public String eventGPS;
    public String breakTime;

    public String destination;
    public String shareid;
    public String imageid;

    // Latitude
    public String gps_lat;
    // Longitude
    public String gps_lng;

    public String hash;

    /**
     * Minimal form: sets only the image id, the location permission and the two sh values. Every
     * other field starts null and stays out of toJSON until a setter fills it.
     */
    public DragDat(String imgId, String allowLoc, String sh, String shTm) {
        this.imgId = imgId;
        this.allowLoc = allowLoc;
        this.sh = sh;
        this.shTm = shTm;
    }

    /**
     * Full form: assigns each argument to the field of the same name. Device, domain, del,
     * dragAction, the event id, type and time, both GPS strings, breakTime and hash still start
     * null.
     */
    public DragDat(String imgId, String type, String event, String tel, String sms,
                   String gps, String tags, String allowLoc, String url, String desc, String info,
                   String sh, String shTm, String mediaId, String destination, String shareid,
                   String imageid) {
        this.imgId = imgId;
        this.type = type;
        this.event = event;
        this.tel = tel;
        this.sms = sms;
        this.gps = gps;
        this.tags = tags;
        this.allowLoc = allowLoc;
        this.url = url;
        this.desc = desc;
        this.info = info;
        this.sh = sh;
        this.shTm = shTm;
        this.mediaId = mediaId;
        this.destination = destination;
        this.shareid = shareid;
        this.imageid = imageid;
    }

    /**
     * Sets only the image id and the event; everything else starts null.
     */
    public DragDat(String imgId, String event) {
        this.imgId = imgId;
        this.event = event;
    }

    public String getAllowLoc() {
        return allowLoc;
    }

    public void setBreakTime(String breakTime) {
        this.breakTime = breakTime;
    }

    public String getBreakTime() {
        return breakTime;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public String getDesc() {
        return desc;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceGPS(String deviceGPS) {
        this.deviceGPS = deviceGPS;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDragAction(String dragAction) {
        this.dragAction = dragAction;
    }

    public String getDevice() {
        return device;
    }

    public String getDeviceGPS() {
        return deviceGPS;
    }

    public String getDomain() {
        return domain;
    }

    public String getDragAction() {
        return dragAction;
    }

    public String getEvent() {
        return event;
    }

    public void setEventGPS(String eventGPS) {
        this.eventGPS = eventGPS;
    }

    public String getEventGPS() {
        return eventGPS;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getEventType() {
        return eventType;
    }

    public String getGps() {
        return gps;
    }

    /**
     * gps_lat and gps_lng are held only for these accessors; toJSON does not write them and sends
     * gps as loc instead.
     */
    public String getGps_lat() {
        return gps_lat;
    }

    public String getGps_lng() {
        return gps_lng;
    }

    public String getHash() {
        return hash;
    }

    /**
     * Returns imgId, not imageid; the two are separate fields sent under separate keys.
     */
    public String getId() {
        return imgId;
    }

    public String getInfo() {
        return info;
    }

    public String getSh() {
        return sh;
    }

    public String getShTm() {
        return shTm;
    }

    public String getSms() {
        return sms;
    }

    public String getTags() {
        return tags;
    }

    public String getTel() {
        return tel;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public void setGps_lng(String gps_lng) {
        this.gps_lng = gps_lng;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }

    public void setShTm(String shTm) {
        this.shTm = shTm;
    }

    public String getShareId() { return shareid; }

    public void setShareId(String shareid) { this.shareid = shareid; }

    public String getImageId() { return imageid; }

    public void setImageId(String imageid) { this.imageid = imageid; }


    /**
     * Generate messages in Json form
     * @return  messages in Json form
     */
    public String toJSON() {
        // Built with org.json, whose put drops the key when the value is null, so unset fields are
        // absent from the output rather than sent as null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("imgId", imgId);
            obj.put("type", type);
            obj.put("event", event);
            obj.put("deviceGPS", deviceGPS);
            obj.put("eventGPS", eventGPS);
            obj.put("eventType", eventType);
            obj.put("eventId", eventId);
            obj.put("eventTime", eventTime);
            obj.put("tel", tel);
            obj.put("sms", sms);
            // The gps field goes out under the key loc, not gps.
            obj.put("loc", gps);
            obj.put("tags", tags);
            obj.put("allowLoc", allowLoc);
            obj.put("desc", desc);
            obj.put("info", info);
            obj.put("sh", sh);
            obj.put("shTm", shTm);
            // Only the part before the first "_" is sent
            String shortHash = hash;
            // A null hash is left out of the output. For example, "abc_12" and "abc_12_x" send
            // "abc". "abc" and "abc_" are sent unchanged, because split drops trailing empty
            // parts. "_abc" sends "".
            if (hash != null && hash.split("_").length >= 2) {
                shortHash = hash.split("_")[0];
            }
            obj.put("hash", shortHash);
            obj.put("mediaId", mediaId);
            obj.put("device",device);
            obj.put("dragAction", dragAction);
            obj.put("domain", domain);
            obj.put("del", del);
            obj.put("destination", destination);

            obj.put("shareid", shareid);
            obj.put("imageid", imageid);
            obj.put("breakTime", breakTime);

            // A separate try, so a url that fails to parse loses only the url key and the rest of
            // the object is still returned.
            try {
                if (url != null) {
                    // Parses url as JSON object text, so the value is nested as an object. For
                    // example, a url of {"_0":"a"} becomes an object with key _0, while text that
                    // is not a JSON object throws and is skipped.
                    obj.put("url", new JSONObject(url));
                }
            } catch (JSONException e) {
            }
        } catch (JSONException e) {
            // Any JSONException from the puts above yields an empty string rather than a partial
            // object.
            return "";
        }
        return obj.toString();
    }

    /**
     * Same output as toJSON.
     */
    public String toString(){
        // Printing or concatenating a DragDat yields the same string that toJSON builds.
        return toJSON();
    }

}
