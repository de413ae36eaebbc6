/*
 * Passes a login result to the register view model, together with the login source chosen at
 * construction. Errors are shown through the view model and logged.
 */
package app.ui;

import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import omo.redsteedstudios.sdk.internal.OMOLoginResult;
import omo.redsteedstudios.sdk.internal.OmoSnsRegisterByEmailViewModel;
import omo.redsteedstudios.sdk.response_model.AccountModel;

import timber.log.Timber;

public class LoginResultObserver implements SingleObserver<AccountModel> {
    public final OmoSnsRegisterByEmailViewModel viewModel;
    public final OMOLoginResult.OMOLoginSource loginSource;

    public LoginResultObserver(OmoSnsRegisterByEmailViewModel viewModel, OMOLoginResult.OMOLoginSource loginSource) {
        this.viewModel = viewModel;
        this.loginSource = loginSource;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onSuccess(@NonNull AccountModel accountModel) {
        viewModel.onLoginSuccess(accountModel, loginSource);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        viewModel.showError(e);
        Timber.d(e);
    }
}
