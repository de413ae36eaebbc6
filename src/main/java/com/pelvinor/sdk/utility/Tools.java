/*
 * Static helpers for the SDK: permission checks, device facts read from the telephony, Wi-Fi and
 * location services, storage of beacon and drag data parsed with Gson, URL rewriting that fills a
 * C= query parameter with encoded device details, and whole-file text reads and writes. The
 * storage helpers hand records to the CyPhyDatabaseHandler singleton with a fixed string as the
 * first argument and ignore any exception from the insert. Most helpers need a Context to reach
 * system services or the package name.
 */
package com.pelvinor.sdk.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;

import androidx.core.content.PermissionChecker;

import com.pelvinor.sdk.db.CPList;
import com.pelvinor.sdk.db.CPMedia;
import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.model.DeviceDetailsObject;
import com.pelvinor.sdk.model.DragDat;
import com.pelvinor.sdk.model.NewBeaconData;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.List;

public class Tools {
    /**
     * Check Permission
     * @param pContext
     * @param pPermission
     * @return
     */
    public static boolean checkPermission(Context pContext, String pPermission){
        boolean hasPermission = false;
        // On API 23 and later the context checks the permission itself; earlier versions go
        // through the androidx PermissionChecker. Both paths return true only for
        // PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = pContext.checkSelfPermission(pPermission) == PackageManager.PERMISSION_GRANTED;
        } else {
            int res = PermissionChecker.checkSelfPermission(pContext, pPermission);
            hasPermission = (res == PackageManager.PERMISSION_GRANTED);
        }

        return hasPermission;
    }

    /**
     * Get Device Type
     * @param pContext
     * @return
     */
    public static String getDeviceType(Context pContext) {
        TelephonyManager telephonyManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telephonyManager.getPhoneType();
        // Returns the string "4" when the phone type is NONE and "2" for every other phone type.
        return (phoneType == TelephonyManager.PHONE_TYPE_NONE) ? "4" : "2";
    }

    /**
     * Get Mac Address
     * @param pContext
     * @return
     */
    public static String getMacAddress(Context pContext) {
        WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        // Colons are removed and the result is lower-cased, so "AA:BB" becomes "aabb". A null MAC
        // gives an empty string.
        macAddress = (macAddress == null) ? "" : macAddress.replace(":", "");
        macAddress = macAddress.toLowerCase();
        return macAddress;
    }

    /**
     * Get User GPS
     * @return latitude and longitude, or null if no location is known
     */
    public static String[] getUserGPS(Context context){
        // Tries the last known GPS fix first and falls back to the network provider. The array
        // holds latitude then longitude as decimal strings. Any exception, such as a
        // SecurityException without location permission, is caught and yields null, the same as
        // when no location is known.
        String[] coord = new String[2];

        try {

            Location location;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if(location != null){
                String lat = String.valueOf(location.getLatitude());
                String lon = String.valueOf(location.getLongitude());
                coord[0] = lat;
                coord[1] = lon;
                return coord;
            }
            else {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    String lat = String.valueOf(location.getLatitude());
                    String lon = String.valueOf(location.getLongitude());
                    coord[0] = lat;
                    coord[1] = lon;
                    return coord;
                }
            }

        }catch (Exception e){

        }
        return null;
    }

    /**
     * Get the user IP Address
     * @param pContext
     * @return
     */
    public static String getUserIPAddress(Context pContext) {
        WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = Formatter.formatIpAddress(ipAddress);
        return ip;
    }

    /**
     * Parses the beacon JSON into NewBeaconData, looks up the project id for this app's package
     * name, and stores one CPList row. The row is keyed by the beacon hash and holds the first
     * slideshow entry's playlist id and the raw JSON.
     */
    public static void insertCPList(Context context, final String strBeaconData, final String pBeaconHash) {
        Gson gson = new Gson();
        NewBeaconData beaconData = gson.fromJson(strBeaconData, NewBeaconData.class);

        String projectId = null;
        try {
            projectId = CyPhyDatabaseHandler.getInstance().getProjectIdByName("a@12345678", context, context.getPackageName());
        }catch (Exception ex){
            // If the project lookup throws, nothing is stored.
            return;
        }
        CPList record = new CPList();
        record.setDevice(pBeaconHash);
        record.setProjectId(projectId);
        record.setLastUpdateTime(beaconData.lastUpdate);
        // JSON without area1, or with an empty slideshow list, makes this method throw, since this
        // read is outside any try block.
        record.setPlaylistId(beaconData.area1.slideshow.get(0).playlistId);
        record.setData(strBeaconData);
        try {
            CyPhyDatabaseHandler.getInstance().insertCPListRecord("a@12345678", context, record);
        } catch (Exception ex) {

        }
    }


    /**
     * Shared Gson instance that parseDat uses to serialize url values.
     */
    public static Gson mGson = new Gson();

    /**
     * For each item, builds a DragDat and stores it as JSON in a CPMedia row. Fields come from the
     * item's first nested step when its steps list is non-empty, or from the item's own fields
     * otherwise. The event values passed in are then added. A failed insert is ignored, so later
     * items are still stored.
     */
    public static void parseDat(Context context, List<DeviceDetailsObject.Step> aDatList, String aAdverId, final boolean isUpdateProject, final String beaconHash, final String eventId, final String projectId, final String eventTime, final String notifyType, final String eventGPS, final String domain, final String deviceGPS, final String breakTime) {

        String str_advertisingID = aAdverId;

        // An empty advertising id is replaced by "361", so imgId 7 gives the row id "7_361".
        if (str_advertisingID.length() <= 0)
            str_advertisingID = "361";


        DragDat datItem = null;

        if (aDatList.size() > 0) {
            for (int i = 0; i < aDatList.size(); i++) {
                CPMedia record = new CPMedia();

                if (aDatList.get(i).steps != null && aDatList.get(i).steps.size() > 0)
                {
                    String tmpUrl = "";
                    if(aDatList.get(i).steps.get(0).url != null) {
                        // The url value is serialized to JSON, and the underscore is dropped after
                        // every quote it follows, so {"_a":1} becomes {"a":1}.
                        tmpUrl = mGson.toJson(aDatList.get(i).steps.get(0).url);
                        tmpUrl = tmpUrl.replace("\"_", "\"");
                    }

                    datItem = new DragDat(
                            aDatList.get(i).steps.get(0).imgId,
                            aDatList.get(i).steps.get(0).type,
                            projectId,

                            aDatList.get(i).steps.get(0).tel,
                            aDatList.get(i).steps.get(0).sms,
                            aDatList.get(i).steps.get(0).gps,
                            aDatList.get(i).steps.get(0).tag,
                            aDatList.get(i).steps.get(0).allowLoc,
                            (tmpUrl == null) ? "" : tmpUrl,
                            aDatList.get(i).steps.get(0).desc,
                            aDatList.get(i).steps.get(0).info,
                            aDatList.get(i).steps.get(0).sh,

                            aDatList.get(i).steps.get(0).shTm,
                            aDatList.get(i).steps.get(0).mediaId,
                            aDatList.get(i).steps.get(0).destination,
                            aDatList.get(i).steps.get(0).shareid,
                            aDatList.get(i).steps.get(0).imageid
                    );

                    datItem.setDevice(beaconHash);
                    datItem.setDeviceGPS(deviceGPS);
                    datItem.setEventGPS(eventGPS);
                    datItem.setEventId(eventId);
                    datItem.setEventTime(eventTime);
                    datItem.setEventType(notifyType);
                    datItem.setDragAction(aDatList.get(i).steps.get(0).dragAction);
                    datItem.setHash(aDatList.get(i).steps.get(0).hashDrag);
                    datItem.setDel(aDatList.get(i).steps.get(0).del);
                    datItem.setDomain(domain);
                    datItem.setBreakTime(breakTime);
                    // The row's data is the DragDat's toJSON output, and its update time is the
                    // current time in milliseconds.
                    record.setData(datItem.toJSON());
                    record.setLastUpdateTime(String.valueOf(System.currentTimeMillis()));
                    // The row id is imgId, an underscore and the advertising id.
                    record.setDatId(aDatList.get(i).steps.get(0).imgId + "_" + str_advertisingID);

                    try {
                        CyPhyDatabaseHandler.getInstance().insertCPMediaRecord("a@12345678", context, record);
                    } catch (Exception ex) {

                    }
                }

                else
                    {
                    // This branch runs when steps is null or empty and reads the same values from
                    // the item itself.
                    String tmpUrl = "";
                    if(aDatList.get(i).url != null) {
                        tmpUrl = mGson.toJson(aDatList.get(i).url);
                        tmpUrl = tmpUrl.replace("\"_", "\"");
                    }
                    datItem = new DragDat(
                            aDatList.get(i).imgId,
                            aDatList.get(i).type,
                            projectId,
                            aDatList.get(i).tel,
                            aDatList.get(i).sms,
                            aDatList.get(i).gps,
                            aDatList.get(i).tag,
                            aDatList.get(i).allowLoc,
                            (tmpUrl == null) ? "" : tmpUrl,
                            aDatList.get(i).desc,
                            aDatList.get(i).info,
                            aDatList.get(i).sh,
                            aDatList.get(i).shTm,
                            aDatList.get(i).mediaId,
                            aDatList.get(i).destination,
                            aDatList.get(i).shareid,
                            aDatList.get(i).imageid
                    );

                    datItem.setDevice(beaconHash);
                    datItem.setDeviceGPS(deviceGPS);
                    datItem.setEventGPS(eventGPS);
                    datItem.setEventId(eventId);
                    datItem.setEventTime(eventTime);
                    datItem.setEventType(notifyType);
                    datItem.setDragAction(aDatList.get(i).dragAction);
                    datItem.setHash(aDatList.get(i).hashDrag);
                    datItem.setDel(aDatList.get(i).del);
                    datItem.setDomain(domain);
                    datItem.setBreakTime(breakTime);
                    record.setData(datItem.toJSON());
                    record.setLastUpdateTime(String.valueOf(System.currentTimeMillis()));
                    record.setDatId(aDatList.get(i).imgId + "_" + str_advertisingID);

                    try {
                        CyPhyDatabaseHandler.getInstance().insertCPMediaRecord("a@12345678", context, record);
                    } catch (Exception ex) {

                    }
                }
            }
        }
    }

    /**
     * Rewrites a URL only when it contains both '?' and "C=". Each query parameter starting with
     * "C=" is replaced by "C=" followed by URL-encoded Base64 of a JSON object holding the MAC
     * without colons, the OS name, the OS release and the app version name. Other parameters are
     * kept in order. Null or empty input is returned unchanged.
     */
    public static String parseUrl(Context context, String pUrl) {

        String newUrl = pUrl;
        String params = "";
        String mac = "";
        String osVer = "";
        String version = "";
        String urlFirstParams = "",
                urlLastParams = "";
        if (pUrl != null && pUrl.length() > 0) {

            if (pUrl.contains("?") && pUrl.contains("C=")) {
                // The first piece of the split is the base. Later pieces are joined with no
                // separator, and any piece equal to the base is dropped.
                String[] urlSuff = pUrl.split("\\?");

                if (urlSuff.length > 0)
                    urlFirstParams = urlSuff[0];

                for (String s : urlSuff) {
                    if (!s.equals(urlFirstParams))
                        urlLastParams += s;
                }

                String urlExt = "";
                String[] arr = null;
                arr = urlLastParams.split("&");
                for (int i = 0; i < arr.length; i++) {
                    // Only parameters that start with exactly "C=" are replaced. A parameter such
                    // as "xC=1" passes the contains check above but is kept as it is.
                    if (arr[i].startsWith("C=")) {
                        String rawMac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
                        // Unlike getMacAddress, this MAC keeps its original letter case.
                        mac = (rawMac == null) ? "" : rawMac.replaceAll(":", "");

                        osVer = android.os.Build.VERSION.RELEASE;
                        PackageManager pm = context.getPackageManager();
                        try {
                            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                            version = pi.versionName;
                        } catch (PackageManager.NameNotFoundException nf) {
                        }

                        try {

                            params = "{\"MAC\":\"" + mac + "\",\"OS\":\"Android\",\"OSVer\":\"" + osVer + "\",\"AppVer\":\"" + version + "\"}";
                            // NO_WRAP and URL encoding keep the value on one line and in one parameter.
                            String base64encoded = URLEncoder.encode(Base64.encodeToString(params.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");

                            // '&' goes before every parameter but the first, so "a=1&C=x" becomes
                            // "a=1&C=" followed by the encoded value.
                            urlExt += (i == 0 ? "" : "&") + "C=" + base64encoded;

                        } catch (Exception ua) {
                            // If encoding fails, the parameter is kept as an empty "C=".
                            urlExt += (i == 0 ? "" : "&") + "C=";
                        }
                    } else {
                        urlExt += (i == 0 ? "" : "&") + arr[i];
                    }
                }
                newUrl = urlFirstParams + "?" + urlExt;
            } else {
                newUrl = pUrl;
            }
        } else
        {
            return pUrl;
        }

        return newUrl;


    }

    /**
     * Creates missing parent folders and the file, then replaces its content with the text in the
     * platform default charset. Any failure is ignored. A bare file name has no parent, so the
     * resulting NullPointerException is caught and nothing is written.
     */
    public static void writeTxtFile(String file, String values) {
        FileOutputStream f = null;
        OutputStreamWriter myOutWriter = null;
        try {
            File myFile = new File(file);
            if (!myFile.getParentFile().exists()) {
                myFile.getParentFile().mkdirs();
            }
            if (!myFile.exists()) {
                myFile.createNewFile();
            }
            f = new FileOutputStream(myFile);
            myOutWriter = new OutputStreamWriter(f);
            myOutWriter.append(values);
        } catch (Exception e) {
        } finally {
            try {
                if (myOutWriter != null)
                    myOutWriter.close();
                if (f != null)
                    f.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the file's lines joined without line breaks. After an error it returns whatever was
     * read so far, which is empty for a missing file. A leading U+FEFF byte-order mark is removed
     * from the first line that starts with one.
     */
    public static String readTxtFile(String file) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try {
            boolean bom = true;
            File logFile = new File(file);
            reader = new BufferedReader(new FileReader(logFile));
            String line;

            while ((line = reader.readLine()) != null) {
                if (bom)
                    if (line.startsWith("\uFEFF")) {
                        line = line.substring(1);
                        bom = false;
                    }

                text.append(line);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception ex) {
            }
        }
        return text.toString();
    }
}
