// Stands in for the OMO sign-in SDK's OmoUtil: its dates are yyyy-MM-dd.
package omo.redsteedstudios.sdk.internal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class OmoUtil {

    private OmoUtil() {
    }

    /** The date, or null when the text is not yyyy-MM-dd. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
