package shared.helper.text.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class StringConcatHelper {

    private StringConcatHelper() {
    }

    /**
     * Appends the current time in the given format to the message and logs it under the tag.
     */
    public static void appendTimeAndLog(SimpleDateFormat format, StringBuilder message, String tag) {
        Log.d(tag, message.append(format.format(new Date())).toString());
    }
}
