/*
 * RxJava Action that, when run, reads the current email and password from the registration view
 * model and passes them back to that same view model as an email login request.
 */
package app.ui;

import io.reactivex.functions.Action;

import omo.redsteedstudios.sdk.internal.EmailLoginRequestModelInternal;
import omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel;

public class EmailLoginAction implements Action {

    public final OmoRegistrationViewModel viewModel;

    public EmailLoginAction(final OmoRegistrationViewModel vm) {
        viewModel = vm;
    }

    @Override
    public void run() throws Exception {
        // The email and password are read at run time, not when the action is constructed.
        viewModel.loginWithEmail(new EmailLoginRequestModelInternal.Builder()
            .email(viewModel.getEmail())
            .password(viewModel.getPassword())
            .build());
    }
}
