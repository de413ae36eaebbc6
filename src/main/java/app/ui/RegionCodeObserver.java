package app.ui;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import omo.redsteedstudios.sdk.internal.LoginFragment;
import omo.redsteedstudios.sdk.internal.OmoSmsLoginViewModel;

/**
 * Passes region code changes from the login screen into the SMS login view model.
 */
public class RegionCodeObserver implements Observer<String> {
    public final LoginFragment fragment;

    public RegionCodeObserver(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable String currentRegionCode) {
        // The cast fails unless the fragment holds an OmoSmsLoginViewModel.
        OmoSmsLoginViewModel viewModel = (OmoSmsLoginViewModel) fragment.viewModel;
        viewModel.regionCode.setValue(currentRegionCode);
    }
}
