// Stands in for the OMO sign-in SDK's OmoException.
package omo.redsteedstudios.sdk.exception;

public class OmoException extends Exception {

    public OmoException(String message) {
        super(message);
    }
}
