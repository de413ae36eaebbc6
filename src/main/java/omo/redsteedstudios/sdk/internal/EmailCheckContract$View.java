/*
 * Declares how an email-check view reports errors by integer message id and reports verification
 * outcomes.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportView;

public interface EmailCheckContract$View extends SupportView {
    void createErrorMessage(int messageId);

    void setEmailNotVerifiedResult();

    void setEmailVerificationResult();
}
