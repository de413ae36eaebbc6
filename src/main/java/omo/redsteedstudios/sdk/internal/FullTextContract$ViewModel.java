/*
 * Declares the setter that a full-text view model uses to receive its text.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportViewModel;

public interface FullTextContract$ViewModel extends SupportViewModel {
    void setText(String text);
}
