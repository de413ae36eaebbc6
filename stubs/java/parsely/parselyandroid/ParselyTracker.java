// Stands in for the Parse.ly tracker (ParselyTracker), which the registry doesn't serve under this
// package: keeps the tracked URLs in memory until flush.
package parsely.parselyandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParselyTracker {

    private static ParselyTracker instance;

    private final String apiKey;
    private final List<String> queue = new ArrayList<>();
    private final List<String> flushed = new ArrayList<>();

    private ParselyTracker(String apiKey) {
        this.apiKey = apiKey;
    }

    /** Null until sharedInstance(apiKey, context) has made one. */
    public static synchronized ParselyTracker sharedInstance() {
        return instance;
    }

    public static synchronized ParselyTracker sharedInstance(String apiKey, Context context) {
        if (instance == null) {
            instance = new ParselyTracker(apiKey);
        }
        return instance;
    }

    public synchronized void trackURL(String url) {
        queue.add(url);
    }

    public synchronized void flush() {
        flushed.addAll(queue);
        queue.clear();
    }
}
