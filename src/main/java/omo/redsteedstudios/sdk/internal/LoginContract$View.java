/*
 * Declares the close, finish-notification and registration-launch callbacks that a login view must
 * provide; onClose accepts a null result.
 */
package omo.redsteedstudios.sdk.internal;

import androidx.annotation.Nullable;

import app.ui.SupportView;

public interface LoginContract$View extends SupportView {
    void onClose(@Nullable OMOAuthActionResult result);

    void onNotifyFinish();

    void startRegistrationActivity(OmoRegistrationActivity.RegistrationState state);
}
