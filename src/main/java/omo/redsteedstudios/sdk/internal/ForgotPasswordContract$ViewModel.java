/*
 * Declares the single send action that a forgot-password view model handles.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportViewModel;

public interface ForgotPasswordContract$ViewModel extends SupportViewModel {
    void onSendClick();
}
