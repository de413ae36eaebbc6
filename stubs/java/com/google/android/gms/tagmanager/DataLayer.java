// Stands in for Google Tag Manager's DataLayer (play-services-tagmanager): keeps the pushed values
// and the events (with the values in force when each was pushed) in memory.
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

    private final Map<String, Object> model = new HashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();

    DataLayer() {
    }

    public synchronized void push(String key, Object value) {
        model.put(key, value);
    }

    public synchronized void pushEvent(String eventName, Map<String, Object> update) {
        model.putAll(update);
        Map<String, Object> event = new HashMap<>(model);
        event.put("event", eventName);
        events.add(event);
    }

    /** A map of the given keys and values, which alternate. */
    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("expected an even number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }
}
