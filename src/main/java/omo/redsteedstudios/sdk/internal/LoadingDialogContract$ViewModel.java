/*
 * Marks the loading dialog view model type, which adds no members.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportViewModel;

public interface LoadingDialogContract$ViewModel extends SupportViewModel {
}
