// Stands in for the OMO sign-in SDK's OmoCreateCommentImageViewModel: one picked image.
package omo.redsteedstudios.sdk.internal;

public class OmoCreateCommentImageViewModel {

    private final OmoMediaModel model;

    public OmoCreateCommentImageViewModel(OmoMediaModel model) {
        this.model = model;
    }

    public OmoMediaModel getModel() {
        return model;
    }
}
