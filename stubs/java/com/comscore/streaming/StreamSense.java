// Stand-in for comScore's streaming.StreamSense: keeps the clip labels and the player state it is
// told in memory.
package com.comscore.streaming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamSense {

    private final Map<String, String> labels = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private StreamSenseEventType state = StreamSenseEventType.END;

    public synchronized void setLabel(String name, String value) {
        labels.put(name, value);
    }

    public synchronized void setLabels(HashMap<String, String> clipLabels) {
        labels.putAll(clipLabels);
    }

    /** Records a change of state at a position (ms); telling the same state twice records it once. */
    public synchronized boolean notify(StreamSenseEventType type, long position) {
        if (type == state) {
            return false;
        }
        state = type;
        events.add(type + "@" + position);
        return true;
    }
}
