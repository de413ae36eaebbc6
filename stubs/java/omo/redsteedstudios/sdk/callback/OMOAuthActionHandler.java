// Stands in for the OMO sign-in SDK's OMOAuthActionHandler: hears the end of a login screen.
package omo.redsteedstudios.sdk.callback;

import omo.redsteedstudios.sdk.internal.OMOAuthActionResult;

public interface OMOAuthActionHandler {

    void onSuccess(OMOAuthActionResult result);

    void onError(Throwable throwable);
}
