// Stands in for the OMO sign-in SDK's OmmDbCallback: the answer of a store read.
package omo.redsteedstudios.sdk.internal;

public interface OmmDbCallback<T> {

    void onCallback(T result);
}
