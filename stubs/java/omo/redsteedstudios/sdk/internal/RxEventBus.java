// Stands in for the OMO sign-in SDK's RxEventBus: only its event type is used.
package omo.redsteedstudios.sdk.internal;

public class RxEventBus {

    public static class RxEvent {
        private final int eventId;
        private final Object data;

        public RxEvent(int eventId, Object data) {
            this.eventId = eventId;
            this.data = data;
        }

        public int getEventId() {
            return eventId;
        }

        public Object getData() {
            return data;
        }
    }
}
