// Stand-in for Urban Airship's richpush.RichPushMessage: one message of the in-memory inbox.
package com.urbanairship.richpush;

import android.os.Bundle;

import java.util.Collections;
import java.util.Date;

public class RichPushMessage {

    private final RichPushInbox inbox;
    private final String messageId;
    private final String title;
    private final Bundle extras;
    private final Date sentDate;
    boolean read;

    RichPushMessage(RichPushInbox inbox, String messageId, String title, Bundle extras, Date sentDate) {
        this.inbox = inbox;
        this.messageId = messageId;
        this.title = title;
        this.extras = extras;
        this.sentDate = sentDate;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtras() {
        return new Bundle(extras);
    }

    /**
     * This is the time the push reached the inbox, not the sending time Airship's message carries.
     */
    public Date getSentDate() {
        return new Date(sentDate.getTime());
    }

    public boolean isRead() {
        return read;
    }

    public void markRead() {
        inbox.markMessagesRead(Collections.singleton(messageId));
    }
}
