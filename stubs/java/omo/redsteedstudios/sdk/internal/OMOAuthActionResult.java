// Stands in for the OMO sign-in SDK's OMOAuthActionResult: what a login screen hands back.
package omo.redsteedstudios.sdk.internal;

import java.io.Serializable;

public class OMOAuthActionResult implements Serializable {

    private final OMOLoginResult omoLoginResult;

    OMOAuthActionResult(OMOLoginResult omoLoginResult) {
        this.omoLoginResult = omoLoginResult;
    }

    public static OMOAuthActionResult loginFactory(OMOLoginResult loginResult) {
        return new OMOAuthActionResult(loginResult);
    }

    public OMOLoginResult getOmoLoginResult() {
        return omoLoginResult;
    }
}
