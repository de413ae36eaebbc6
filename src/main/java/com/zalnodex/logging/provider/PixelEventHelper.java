/*
 * Builds beacon events for the pixel tracker as ordered lists of CustomEventPair, each starting
 * with ECAT=BEACON and an EACTION that names the event, followed by the caller's fields in a fixed
 * order. Each list goes to PixelTrackerManager.sendEvent and is then written to the debug log
 * under TAG.
 */
package com.zalnodex.logging.provider;

import com.zalnodex.pixel.tracker.CustomEventPair;
import com.zalnodex.utils.LogUtil;

import java.util.ArrayList;

public class PixelEventHelper {

    public static final String TAG = "PixelEventHelper";

    /**
     * Ad calls carry no ELABEL or RID, unlike the show and click events.
     */
    public static void onBeaconAdCall(String id, String adtype, String mode, String dist, String bat, String bloc) {
        ArrayList paramList = new ArrayList();
        paramList.add(new CustomEventPair("ECAT", "BEACON"));
        paramList.add(new CustomEventPair("EACTION", "ADCALL"));
        paramList.add(new CustomEventPair("ID", id));
        paramList.add(new CustomEventPair("ADTYPE", adtype));
        paramList.add(new CustomEventPair("MODE", mode));
        paramList.add(new CustomEventPair("DIST", dist));
        paramList.add(new CustomEventPair("BAT", bat));
        paramList.add(new CustomEventPair("BLOC", bloc));

        // The debug line is written after sending, so it shows the list exactly as sent.
        PixelTrackerManager.getInstance().sendEvent(paramList);

        LogUtil.DEBUG(TAG, "onBeaconAdCall:" + paramList.toString());

    }

    /**
     * ELABEL follows EACTION, and RID sits between BAT and BLOC.
     */
    public static void onBeaconAdShow(String elabel, String id, String adtype, String mode, String dist, String bat, String rid, String bloc) {
        ArrayList paramList = new ArrayList();
        paramList.add(new CustomEventPair("ECAT", "BEACON"));
        paramList.add(new CustomEventPair("EACTION", "ADSHOW"));
        paramList.add(new CustomEventPair("ELABEL", elabel));
        paramList.add(new CustomEventPair("ID", id));
        paramList.add(new CustomEventPair("ADTYPE", adtype));
        paramList.add(new CustomEventPair("MODE", mode));
        paramList.add(new CustomEventPair("DIST", dist));
        paramList.add(new CustomEventPair("BAT", bat));
        paramList.add(new CustomEventPair("RID", rid));
        paramList.add(new CustomEventPair("BLOC", bloc));

        PixelTrackerManager.getInstance().sendEvent(paramList);

        LogUtil.DEBUG(TAG, "onBeaconAdShow:" + paramList.toString());

    }

    /**
     * Same keys and order as onBeaconAdShow; only EACTION differs.
     */
    public static void onBeaconAdClick(String elabel, String id, String adtype, String mode, String dist, String bat, String rid, String bloc) {
        ArrayList paramList = new ArrayList();
        paramList.add(new CustomEventPair("ECAT", "BEACON"));
        paramList.add(new CustomEventPair("EACTION", "ADCLICK"));
        paramList.add(new CustomEventPair("ELABEL", elabel));
        paramList.add(new CustomEventPair("ID", id));
        paramList.add(new CustomEventPair("ADTYPE", adtype));
        paramList.add(new CustomEventPair("MODE", mode));
        paramList.add(new CustomEventPair("DIST", dist));
        paramList.add(new CustomEventPair("BAT", bat));
        paramList.add(new CustomEventPair("RID", rid));
        paramList.add(new CustomEventPair("BLOC", bloc));

        PixelTrackerManager.getInstance().sendEvent(paramList);

        LogUtil.DEBUG(TAG, "onBeaconAdClick:" + paramList.toString());

    }

    /**
     * Stays carry start and end time/date pairs (STM, SDT, ETM, EDT) and end with BCAT instead of
     * ad fields.
     */
    public static void onBeaconStay(String id, String mode, String stm, String sdt, String etm, String edt, String bat, String bcat) {
        ArrayList paramList = new ArrayList();
        paramList.add(new CustomEventPair("ECAT", "BEACON"));
        paramList.add(new CustomEventPair("EACTION", "STAY"));
        paramList.add(new CustomEventPair("ID", id));
        paramList.add(new CustomEventPair("MODE", mode));
        paramList.add(new CustomEventPair("STM", stm));
        paramList.add(new CustomEventPair("SDT", sdt));
        paramList.add(new CustomEventPair("ETM", etm));
        paramList.add(new CustomEventPair("EDT", edt));
        paramList.add(new CustomEventPair("BAT", bat));
        paramList.add(new CustomEventPair("BCAT", bcat));

        PixelTrackerManager.getInstance().sendEvent(paramList);

        LogUtil.DEBUG(TAG, "onBeaconStay:" + paramList.toString());

    }

    /**
     * The body is empty, so calls build and send nothing.
     */
    @Deprecated
    public static void onBeaconTouch(String eventLabel, String bannerId, String adTitle, String eventDate) {}
}
