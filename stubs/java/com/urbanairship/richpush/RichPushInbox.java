// Stand-in for Urban Airship's richpush.RichPushInbox: messages kept in memory, newest first.
package com.urbanairship.richpush;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.push.PushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichPushInbox {

    /** Both callback names are in use; each listener overrides the one it knows. */
    public interface Listener {
        default void onUpdateInbox() {
        }

        default void onInboxUpdated() {
        }
    }

    private final Map<String, RichPushMessage> messages = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Keeps the message a push announces: its title (or alert) and its extras. */
    public void addMessage(PushMessage push) {
        Bundle extras = push.getPushBundle();
        String title = push.getTitle() != null ? push.getTitle() : push.getAlert();
        synchronized (this) {
            String id = push.getRichPushMessageId();
            messages.remove(id);
            messages.put(id, new RichPushMessage(this, id, title == null ? "" : title, extras, new Date()));
        }
        notifyListeners();
    }

    public synchronized List<RichPushMessage> getMessages() {
        List<RichPushMessage> list = new ArrayList<>(messages.values());
        Collections.reverse(list);
        return list;
    }

    public synchronized RichPushMessage getMessage(String messageId) {
        return messages.get(messageId);
    }

    public synchronized Set<String> getMessageIds() {
        return new LinkedHashSet<>(messages.keySet());
    }

    public synchronized int getCount() {
        return messages.size();
    }

    public synchronized List<RichPushMessage> getUnreadMessages() {
        List<RichPushMessage> unread = new ArrayList<>();
        for (RichPushMessage message : getMessages()) {
            if (!message.isRead()) {
                unread.add(message);
            }
        }
        return unread;
    }

    public synchronized int getUnreadCount() {
        return getUnreadMessages().size();
    }

    public void markMessagesRead(Set<String> messageIds) {
        synchronized (this) {
            for (String id : messageIds) {
                RichPushMessage message = messages.get(id);
                if (message != null) {
                    message.read = true;
                }
            }
        }
        notifyListeners();
    }

    public void deleteMessages(Set<String> messageIds) {
        synchronized (this) {
            messages.keySet().removeAll(messageIds);
        }
        notifyListeners();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onUpdateInbox();
                    listener.onInboxUpdated();
                }
            }
        });
    }
}
