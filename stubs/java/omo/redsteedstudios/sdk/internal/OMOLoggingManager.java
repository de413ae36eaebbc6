// Stands in for the OMO sign-in SDK's OMOLoggingManager: logged events are kept in memory.
package omo.redsteedstudios.sdk.internal;

import java.util.ArrayList;
import java.util.List;

public class OMOLoggingManager {

    private static final OMOLoggingManager INSTANCE = new OMOLoggingManager();

    public final List<String> logged = new ArrayList<>();

    public static OMOLoggingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void logEvent(LogEvents event) {
        logged.add(event.name);
    }

    public synchronized void logOmoEventWithEventData(LogEvents event) {
        logged.add(event.name);
    }
}
