// Stand-in for Gigya's socialize.GSKeyNotFoundException.
package com.gigya.socialize;

public class GSKeyNotFoundException extends Exception {

    public GSKeyNotFoundException(String message) {
        super(message);
    }
}
