// Stand-in for the Facebook Android SDK 3 com.facebook.FacebookException (the served 3.23.1 needs the support library).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
