package app.ui;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter sign-in: the login screen hands activity results to its auth client.
 */
public class TwitterLoginManager {
    public static final TwitterLoginManager INSTANCE = new TwitterLoginManager();
    public final TwitterAuthClient authClient = new TwitterAuthClient();
}
