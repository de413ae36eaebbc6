/*
 * Switches the registration view's loading indicator on when it receives a Disposable, which is
 * the point at which a subscription starts.
 */
package app.ui;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel;

public class LoadingConsumer implements Consumer<Disposable> {
    public final OmoRegistrationViewModel viewModel;

    public LoadingConsumer(OmoRegistrationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(@NonNull Disposable d) throws Exception {
        // Only turns loading on; hiding it is left to whatever handles the result.
        viewModel.view.showLoading(true);
    }
}
