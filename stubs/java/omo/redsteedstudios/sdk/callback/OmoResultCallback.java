// Stands in for the OMO sign-in SDK's OmoResultCallback: the answer to a call such as init.
package omo.redsteedstudios.sdk.callback;

import omo.redsteedstudios.sdk.exception.OmoException;

public interface OmoResultCallback<T> {

    void onSuccess(T result);

    void onError(OmoException error);
}
