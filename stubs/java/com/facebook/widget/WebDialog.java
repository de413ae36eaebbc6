// Stand-in for the Facebook Android SDK 3 com.facebook.widget.WebDialog (the served 3.23.1 needs the support library).
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * A feed dialog that posts nothing: shown while signed out it completes at once with an error,
 * as a dialog the user could not sign in to.
 */
public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Bundle params;
    private final OnCompleteListener listener;
    private boolean showing;

    WebDialog(Bundle params, OnCompleteListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void show() {
        showing = true;
        Session session = Session.getActiveSession();
        if (listener == null) {
            return;
        }
        if (session != null && session.isOpened()) {
            Bundle values = new Bundle();
            values.putString("post_id", String.valueOf(params.getString("link", "").hashCode()));
            listener.onComplete(values, null);
        } else {
            listener.onComplete(null, new FacebookException("not signed in"));
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public static class FeedDialogBuilder {

        private final Bundle params = new Bundle();
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context) {
        }

        public FeedDialogBuilder setName(String name) {
            params.putString("name", name);
            return this;
        }

        public FeedDialogBuilder setLink(String link) {
            params.putString("link", link);
            return this;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(params, listener);
        }
    }
}
