/*
 * Observes the outcome of an email sign-up and, on success, immediately logs in with the same
 * credentials through the shared register view model. Subscriptions are handed to the view model,
 * and failures are shown through it and logged.
 */
package app.ui;

import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import omo.redsteedstudios.sdk.internal.EmailLoginRequestModelInternal;
import omo.redsteedstudios.sdk.internal.OmoSnsRegisterByEmailViewModel;
import omo.redsteedstudios.sdk.response_model.AccountModel;

import timber.log.Timber;

public class EmailLoginAfterSignupObserver implements SingleObserver<AccountModel> {
    public final OmoSnsRegisterByEmailViewModel viewModel;

    public EmailLoginAfterSignupObserver(OmoSnsRegisterByEmailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onError(Throwable e) {
        viewModel.showError(e);
        Timber.d(e);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Registering the disposable lets the view model dispose it along with its other
        // subscriptions.
        viewModel.addReference(d);
    }

    @Override
    public void onSuccess(AccountModel accountModel) {
        Timber.d("onSuccess: ");

        // The returned account is not used; the login reads the email and password that are still
        // held by the view model.
        viewModel.loginByEmail(new EmailLoginRequestModelInternal.Builder()
                .email(viewModel.getEmail()).password(viewModel.getPassword()).build());
    }
}
