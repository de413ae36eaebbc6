/*
 * Declares the click and header-setup actions that an email-check view model handles.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportViewModel;

public interface EmailCheckContract$ViewModel extends SupportViewModel {
    void onDoneClick();

    void onSendClick();

    void setUpHeaderText();
}
