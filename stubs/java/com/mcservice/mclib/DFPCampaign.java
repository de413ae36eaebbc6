// Stand-in for mclib's DFPCampaign: a campaign set up by an ad's app event value (a JSON object
// that may hold "ttl" and "tab").
package com.mcservice.mclib;

import org.json.JSONException;
import org.json.JSONObject;

public class DFPCampaign extends CouponCampaign {

    /** Seconds after a close before another button may show. */
    public static float closeButtonTimeCoolDown;
    /** When a button was last closed (ms), 0 when none was. */
    public static long lastCloseButtonTime;

    public DFPCampaign(String eventValue) {
        try {
            JSONObject config = new JSONObject(eventValue);
            setTtl((float) config.optDouble("ttl", 0));
            setTab(config.optString("tab", null));
        } catch (JSONException | NullPointerException e) {
            // a value that is no JSON object configures nothing
        }
    }
}
