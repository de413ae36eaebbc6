/*
 * Declares the dismiss callback that an image-chooser dialog view must provide.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportView;

public interface ImageChooserDialogContract$View extends SupportView {
    void onDismiss();
}
