// Stand-in for Gigya's socialize.android.GSSession: the token of a signed-in session.
package com.gigya.socialize.android;

public class GSSession {

    private final String token;

    GSSession(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
