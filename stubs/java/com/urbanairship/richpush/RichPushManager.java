// Stand-in for Urban Airship's richpush.RichPushManager: the in-memory inbox has nothing to
// fetch, so a refresh succeeds with what it holds.
package com.urbanairship.richpush;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichPushManager {

    public interface Listener {
        void onUpdateMessages(boolean success);

        void onUpdateUser(boolean success);
    }

    public interface RefreshMessagesCallback {
        void onRefreshMessages(boolean success);
    }

    private final RichPushInbox inbox = new RichPushInbox();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public RichPushInbox getRichPushInbox() {
        return inbox;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void refreshMessages(final RefreshMessagesCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRefreshMessages(true);
                }
                for (Listener listener : listeners) {
                    listener.onUpdateMessages(true);
                }
            }
        });
    }
}
