package app.ui;

/**
 * The social sign-in in progress, whose result the login screen hands on: 0 none, 1 Facebook,
 * 2 Google, 3 Twitter, 4 LINE.
 */
public class SocialLoginState {
    public static int activeProvider = 0;
}
