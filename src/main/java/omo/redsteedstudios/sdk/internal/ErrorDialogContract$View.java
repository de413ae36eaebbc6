/*
 * Declares the single dismiss callback that an error dialog view must provide.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportView;

public interface ErrorDialogContract$View extends SupportView {
    void onDismiss();
}
