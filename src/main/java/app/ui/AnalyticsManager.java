package app.ui;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Page views of the sign-in screens, kept in order of logging.
 */
public class AnalyticsManager {
    public static final AnalyticsManager instance = new AnalyticsManager();
    public final List<String> loggedPages = new ArrayList<>();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public synchronized void logPage(String pageName) {
        loggedPages.add(pageName);
        Log.d("AnalyticsManager", "logPage: " + pageName);
    }
}
