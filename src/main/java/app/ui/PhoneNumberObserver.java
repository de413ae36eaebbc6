/*
 * Forwards each phone number value the observed source emits into the phoneNumber holder of the
 * fragment's view model.
 */
package app.ui;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import omo.redsteedstudios.sdk.internal.RegFragment;

public class PhoneNumberObserver implements Observer<String> {
    public final RegFragment fragment;

    public PhoneNumberObserver(RegFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Nulls are passed through unchanged.
     */
    @Override
    public void onChanged(@Nullable String string) {
        fragment.viewModel.phoneNumber.setValue(string);
    }
}
