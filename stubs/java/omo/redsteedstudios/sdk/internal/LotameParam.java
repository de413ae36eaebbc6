// Stands in for the OMO sign-in SDK's LotameParam: one key and value of a Lotame DMP call.
package omo.redsteedstudios.sdk.internal;

public class LotameParam {

    public final String key;
    public final String value;

    public LotameParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
