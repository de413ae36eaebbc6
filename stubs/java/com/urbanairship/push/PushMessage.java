// Stand-in for Urban Airship's push.PushMessage: a push read from its bundle.
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.actions.ActionValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";
    public static final String EXTRA_CANONICAL_PUSH_ID = "com.urbanairship.push.CANONICAL_PUSH_ID";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";
    public static final String EXTRA_RICH_PUSH_ID = "_uamid";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle == null ? new Bundle() : new Bundle(pushBundle);
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return pushBundle.getString(EXTRA_TITLE);
    }

    public String getCanonicalPushId() {
        return pushBundle.getString(EXTRA_CANONICAL_PUSH_ID);
    }

    /** Id of the inbox message this push announces, or null. */
    public String getRichPushMessageId() {
        return pushBundle.getString(EXTRA_RICH_PUSH_ID);
    }

    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    /** The actions payload (a JSON object of name to value) as a map; empty when there is none. */
    public Map<String, ActionValue> getActions() {
        Map<String, ActionValue> actions = new HashMap<>();
        String json = pushBundle.getString(EXTRA_ACTIONS);
        if (json == null) {
            return actions;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                actions.put(key, new ActionValue(object.get(key)));
            }
        } catch (JSONException e) {
            actions.clear();
        }
        return actions;
    }

    @Override
    public String toString() {
        return "PushMessage{alert=" + getAlert() + ", bundle=" + pushBundle + "}";
    }
}
