package app.ui;

import com.facebook.CallbackManager;

/**
 * Facebook sign-in: the login screen hands activity results to its callback manager.
 */
public class FacebookLoginManager {
    public static final FacebookLoginManager INSTANCE = new FacebookLoginManager();
    public final CallbackManager callbackManager = CallbackManager.Factory.create();
}
