/*
 * Handles the result of an email registration: it starts the email verification screen on success
 * and shows the error on failure. Subscriptions are registered with the view model so they can be
 * disposed with it.
 */
package app.ui;

import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import omo.redsteedstudios.sdk.internal.LogEvents;
import omo.redsteedstudios.sdk.internal.OMOLoggingManager;
import omo.redsteedstudios.sdk.internal.OmoEmailCheckActivity;
import omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel;
import omo.redsteedstudios.sdk.response_model.AccountModel;

import timber.log.Timber;

public class RegistrationObserver implements SingleObserver<AccountModel> {
    public final OmoRegistrationViewModel viewModel;

    public RegistrationObserver(OmoRegistrationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onError(Throwable e) {
        // Loading is hidden only on this error path; the success path leaves it to the activity
        // that is started.
        viewModel.view.showLoading(false);
        viewModel.showError(e);
        Timber.d(e);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        viewModel.addReference(d);
    }

    @Override
    public void onSuccess(AccountModel accountModel) {
        Timber.d("onSuccess: ");
        // Request code 654 is passed unchanged, so the host activity can recognise the returning
        // result.
        ModelMapper.startEmailCheck(viewModel.view.getSupportActivity(), 654, viewModel.getEmail(), OmoEmailCheckActivity.EmailCheck.EMAIL_VERIFICATION);

        // The success event is logged after the verification screen has been requested.
        OMOLoggingManager.getInstance().logOmoEventWithEventData(LogEvents.buildRegistrationSuccess());
    }
}
