/*
 * Declares the back and re-login actions that an error dialog view model handles.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportViewModel;

public interface ErrorDialogContract$ViewModel extends SupportViewModel {
    void onBackClick();

    void onReLoginClick();
}
