/*
 * Marks the full-text view type, which adds nothing to SupportView.
 */
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportView;

public interface FullTextContract$View extends SupportView {
}
