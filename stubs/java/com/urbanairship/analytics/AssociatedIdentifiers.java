// Stand-in for Urban Airship's analytics.AssociatedIdentifiers: identifiers kept in memory.
package com.urbanairship.analytics;

import java.util.HashMap;
import java.util.Map;

public class AssociatedIdentifiers {

    private final Map<String, String> ids = new HashMap<>();

    public class Editor {
        private final Map<String, String> changes = new HashMap<>();

        public Editor setAdvertisingId(String adId, boolean limitAdTrackingEnabled) {
            changes.put("com.urbanairship.aaid", adId);
            changes.put("com.urbanairship.limited_ad_tracking_enabled", String.valueOf(limitAdTrackingEnabled));
            return this;
        }

        /**
         * apply only merges the changes into the in-memory map; Urban Airship's own editor also
         * reports the identifiers through its analytics.
         */
        public void apply() {
            synchronized (ids) {
                ids.putAll(changes);
            }
        }
    }
}
