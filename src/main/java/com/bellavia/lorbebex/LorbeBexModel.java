/*
 * Builds request headers describing the device, OS and app at construction and stores them on
 * AsyncHttpClientHelper. fireEvent then sends an event GET request to the configured API, adding a
 * device identifier and the last known coordinates when they are available. The base URL and
 * version segment are static, so every instance shares them. The constructor always resets the
 * version to "/", so the request prefix is the base URL followed by "/".
 */
package com.bellavia.lorbebex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bellavia.lorbebex.Location.LocationHelper;
import com.bellavia.lorbebex.library.AsyncHttpClientHelper;
import com.bellavia.lorbebex.loopj.android.http.RequestParams;
import com.lorbebex.logging.R;

import java.util.Locale;

public class LorbeBexModel
{
    private static final String LOG_TAG = "LorbeBexModel";

    /**
     * Static, so one value applies to every instance; until setAPI_URL is called the prefix is
     * just "/", and events go to the relative path "/event_create.json".
     */
    private static String m_API_URL = "";
    private static String m_API_VER = "";

    protected Context context;

    public static void setAPI_URL(String strURL)
    {
        m_API_URL = strURL;
    }

    public static String getAPI_VER()
    {
        return m_API_VER;
    }

    public static void setAPI_VER(String strVer)
    {
        m_API_VER = strVer;
    }

    public static String getFullURLPrefix()
    {
        return m_API_URL + m_API_VER;
    }

    public LorbeBexModel(Context ctx, String appName)
    {
        context = ctx;

        String strReq_Osver = String.valueOf(Build.VERSION.RELEASE);
        String strDeviceName = "";
        // Produces the manufacturer in parentheses followed by a space and the model, e.g.
        // "(Maker) Model".
        strDeviceName += "(" + Build.MANUFACTURER + ")";
        strDeviceName += " " + Build.MODEL;

        //Get AppVer
        String verName = "";
        // If the package lookup fails, the stack trace is printed and Req_Appver is sent as an
        // empty string.
        try
        {
            verName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // headers is a static field, so each construction replaces the header set seen by every
        // user of AsyncHttpClientHelper, not just this instance.
        AsyncHttpClientHelper.headers = new String[][]{
                {"Accept-Language", Locale.getDefault().getLanguage()},
                {"Req_Platform", "android_" + context.getString(R.string.screen_type)},
                {"Req_Appver", verName},
                {"Req_App", appName},
                {"Req_Osver", strReq_Osver},
                {"Req_Model", strDeviceName},
        };

        // Runs on every construction, so a version set earlier with setAPI_VER is overwritten; a
        // different version has to be set after constructing.
        setAPI_VER("/");
    }

    public void fireEvent(RequestParams params)
    {
        // A null or empty identifier is left out rather than sent as a blank udid parameter.
        String strUDID = getUDID();
        if (strUDID != null && !strUDID.equals(""))
        {
            params.put("udid", strUDID);
        }

        Location location = LocationHelper.getInstance().getLocationValues();
        if (location != null)
        {
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("long", String.valueOf(location.getLongitude()));
        }

        // Example: with the base URL set to B, the request goes to B/event_create.json carrying
        // the caller's params plus udid, lat and long when present; the caller's params object is
        // modified in place.
        AsyncHttpClientHelper.get(getFullURLPrefix() + "event_create.json", params, null);
    }

    //Functions for getting values
    private String getUDID()
    {
        // Tries the telephony device ID first, then falls back to the ANDROID_ID setting; a
        // SecurityException or any failure in the fallback yields an empty string instead of
        // propagating, and a null context returns the empty string unchanged.
        String strRet = "";
        if (context != null)
        {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tManager != null)
            {
                try
                {
                    strRet = tManager.getDeviceId();
                }
                catch (SecurityException ex)
                {
                    Log.e(LOG_TAG, "getUDID() - Exception @ " + ex);
                    strRet = "";
                }
            }
            // getDeviceId may return null, so both null and empty trigger the fallback.
            if (strRet == null || strRet.equals(""))
            {
                try
                {
                    strRet = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                catch (Exception ex)
                {
                    Log.e(LOG_TAG, "getUDID() - Exception @ " + ex);
                    strRet = "";
                }
            }
            if (strRet == null || strRet.equals(""))
            {
                // Only logged; the caller still receives the null or empty value, and fireEvent
                // then skips it.
                Log.e(LOG_TAG, "getUDID() - Error");
            }
        }

        return strRet;
    }
}
