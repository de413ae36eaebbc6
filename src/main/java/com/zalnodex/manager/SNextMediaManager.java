/*
 * Turns a matching incoming web link into an app deep-link string. Only ACTION_VIEW intents with
 * an http URI on the expected host are considered. A last path segment of a.php gives an article
 * link with art and issue, r.php gives one with a, and anything else gives null.
 */
package com.zalnodex.manager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnodex.utils.LogUtil;

public class SNextMediaManager {

    public static SNextMediaManager instance = new SNextMediaManager();

    public static SNextMediaManager getInstance() {
        return instance;
    }

    public String parseSNextMediaDeepLink(Intent intent) {
        String strDeepLink = null;
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
            Uri data = intent.getData();
            if (data != null) {
                LogUtil.DEBUG("SNextMediaManager", data.toString());
                // Scheme and authority must match exactly, so https links, or an authority that
                // includes a port, give null.
                if (TextUtils.equals(data.getScheme(), "http")
                        && TextUtils.equals(data.getAuthority(), "s.news.example")) {

                    if (TextUtils.equals(data.getLastPathSegment(), "a.php")) {
                        String paramA = data.getQueryParameter("a");
                        String paramI = data.getQueryParameter("i");
                        String paramS = data.getQueryParameter("s");
                        String paramSecId = data.getQueryParameter("sec_id");

                        strDeepLink = "motherlodenext://article?";
                        // A missing query parameter is added as the text "null"; for example,
                        // a.php?a=5 gives art=5&issue=null.
                        strDeepLink += "art" + "=" + paramA + "&";
                        strDeepLink += "issue" + "=" + paramI;
                    } else if (TextUtils.equals(data.getLastPathSegment(), "r.php")) {
                        String paramA = data.getQueryParameter("a");

                        strDeepLink = "motherlodenext://article?";
                        strDeepLink +=  "a" + "=" + paramA;
                    }
                }
            }
        }

        return strDeepLink;
    }

}
