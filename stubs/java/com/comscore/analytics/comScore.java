// Stand-in for comScore's analytics library (com.comscore.analytics.comScore, the older static
// API): keeps the app context, labels and viewed pages in memory.
package com.comscore.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class comScore {

    private static Context appContext;
    private static final Map<String, String> labels = new HashMap<>();
    private static final List<Map<String, String>> views = new ArrayList<>();

    public static synchronized void setAppContext(Context context) {
        appContext = context;
    }

    public static synchronized void setLabel(String name, String value) {
        labels.put(name, value);
    }

    public static synchronized void view(HashMap<String, String> viewLabels) {
        Map<String, String> view = new HashMap<>(labels);
        view.putAll(viewLabels);
        views.add(view);
    }
}
