/*
 * Declares the dismiss callback that a loading dialog view must provide.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportView;

public interface LoadingDialogContract$View extends SupportView {
    void onDismiss();
}
