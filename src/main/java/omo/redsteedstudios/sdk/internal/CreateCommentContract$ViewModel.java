/*
 * Declares the image actions that a comment-creation view model exposes to its view.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportViewModel;

public interface CreateCommentContract$ViewModel extends SupportViewModel {
    void addImageToAdapter(OmoMediaModel omoMediaModel);

    void addMoreImage();
}
