/*
 * Declares the back, camera and gallery actions that an image-chooser view model handles.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportViewModel;

public interface ImageChooserDialogContract$ViewModel extends SupportViewModel {
    void onBackClick();

    void onCameraClick();

    void onGalleryClick();
}
