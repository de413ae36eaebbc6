// Stand-in for the Parse.ly Android tracker (com.parsely.parselyandroid.ParselyTracker): keeps the
// tracked URLs in memory.
package com.parsely.parselyandroid;

import java.util.ArrayList;
import java.util.List;

public class ParselyTracker {

    private static ParselyTracker instance;

    private final List<String> urls = new ArrayList<>();

    public static synchronized ParselyTracker sharedInstance() {
        if (instance == null) {
            instance = new ParselyTracker();
        }
        return instance;
    }

    public synchronized void trackURL(String url) {
        urls.add(url);
    }
}
