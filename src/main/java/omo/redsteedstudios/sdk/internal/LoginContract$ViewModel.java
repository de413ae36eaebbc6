/*
 * Declares the verification check and the login, registration and forgot-password click actions
 * that a login view model handles.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportViewModel;

public interface LoginContract$ViewModel extends SupportViewModel {
    void checkVerification(OMOLoginResult.OMOLoginSource source);

    void onForgotPasswordClick();

    void onLoginClick();

    void onRegistrationClick();
}
