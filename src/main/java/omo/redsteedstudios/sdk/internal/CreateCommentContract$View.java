/*
 * Declares the screen-side callbacks that a comment-creation view must offer to its view model.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportView;

public interface CreateCommentContract$View extends SupportView {
    void closeScreen();

    void setResultAndFinish(omo.redsteedstudios.sdk.response_model.CommentModel commentModel);

    void showImageSelectorDialog();
}
