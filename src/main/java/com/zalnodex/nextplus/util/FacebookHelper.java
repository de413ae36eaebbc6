/*
 * Holds the Facebook SDK setup, the stored choice of Facebook service for article detail, and a
 * feed-dialog share action. onCreate stores the context and initializes the SDK, and it must run
 * before getFacebookServiceType or setValue, which read and write the "PREFERENCE_FACEBOOK"
 * preferences through that context. The service type is stored as its string value and turned back
 * into an enum constant on each read.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Settings;
import com.facebook.android.Facebook;
import com.facebook.widget.WebDialog;
import com.zalnodex.nextplus.pojo.News;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {

    //facebook service type
    public enum FacebookServiceType {
        Like("like"),
        NativeLike("native_like"),
        SHARE("share"),
        NONE("");

        String value;
        FacebookServiceType(String value) {
            this.value = value;
        }

        /**
         * Matches by exact, case-sensitive string; null, empty or unknown values all give NONE, so
         * "Like" gives NONE while "like" gives Like.
         */
        public static FacebookServiceType getType(String value) {
            if (!TextUtils.isEmpty(value)) {
                for (FacebookServiceType type : values()) {
                    if (type.value.compareTo(value) == 0) {
                        return type;
                    }
                }
            }
            return FacebookServiceType.NONE;
        }
    }

    public static final String KEY_SERIVCE_TYPE_FOR_ARTICLE_DETAIL = "service_type_for_article_detail";

    public static final String FACEBOOK_PREFERENCE_KEY = "PREFERENCE_FACEBOOK";
    public static final String FACEBOOK_SERVICE_TYPE_KEY = "facebook_service_type_key";

    private static FacebookHelper ourInstance = new FacebookHelper();
    private Context mContext;

    public static FacebookHelper getInstance() {
        return ourInstance;
    }

    public void onCreate(Context context) {
        mContext = context;
        Settings.sdkInitialize(mContext);
    }

    public FacebookServiceType getFacebookServiceType() {
        SharedPreferences preferences = mContext.getSharedPreferences(FACEBOOK_PREFERENCE_KEY, Context.MODE_PRIVATE);
        // With nothing stored, the default is NativeLike.
        return FacebookServiceType.getType(preferences.getString(FACEBOOK_SERVICE_TYPE_KEY, FacebookServiceType.NativeLike.value));
    }

    public void setValue(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            SharedPreferences preferences = mContext.getSharedPreferences(FACEBOOK_PREFERENCE_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // A config without the key stores NativeLike, so the earlier choice is reset rather
            // than kept.
            editor.putString(FACEBOOK_SERVICE_TYPE_KEY, jsonObject.optString(KEY_SERIVCE_TYPE_FOR_ARTICLE_DETAIL, FacebookServiceType.NativeLike.value));
            editor.apply();
        }
    }

    /**
     * Shows a Facebook feed dialog for sharing the given news.
     * @param v
     * @param news
     */
    public void onFbShare(View v, News news) {
        // The dialog and toast use the view's context, not the one given to onCreate.
        final Context context = v.getContext();
        new Facebook(v.getResources().getString(R.string.fb_app_id));

        WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(context);

        // The story's name and link come from the news title and its Facebook URL.
        builder.setName(news.getTitle())
                .setLink(news.getFbUrl());

        builder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                // A toast shows only when there is no error and the result bundle has at least one
                // key; any other outcome shows nothing.
                if (error == null && values != null) {
                    // When the story is posted, toast a success message
                    if (values.keySet().size() > 0) {
                        Toast.makeText(context, R.string.fb_share_success, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        WebDialog shareFeedDialog = builder.build();

        shareFeedDialog.show();
    }

}
