/*
 * Declares how a forgot-password view shows an error for a given integer message id.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportView;

public interface ForgotPasswordContract$View extends SupportView {
    void createErrorMessage(int messageId);
}
