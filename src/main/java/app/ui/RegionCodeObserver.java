/*
 * Forwards each region code emitted by a LiveData to the login fragment's view model.
 */
package app.ui;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import omo.redsteedstudios.sdk.internal.LoginFragment;

public class RegionCodeObserver implements Observer<String> {
    public final LoginFragment fragment;

    public RegionCodeObserver(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable String currentRegionCode) {
        // LiveData calls onChanged on the main thread, which setValue requires; a null code is
        // passed through as is.
        fragment.viewModel.regionCode.setValue(currentRegionCode);
    }
}
