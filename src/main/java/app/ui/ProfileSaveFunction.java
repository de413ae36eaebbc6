/*
 * Used in an Rx chain after a profile is saved: it stores the profile in the session singleton and
 * then emits an account.
 */
package app.ui;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import omo.redsteedstudios.sdk.response_model.AccountModel;
import omo.redsteedstudios.sdk.response_model.ProfileModel;

public class ProfileSaveFunction implements Function<ProfileModel, SingleSource<AccountModel>> {
    public final SessionManager session;

    public ProfileSaveFunction(SessionManager session) {
        this.session = session;
    }

    @Override
    public SingleSource<AccountModel> apply(@NonNull ProfileModel profileModel) throws Exception {
        SessionManager.getInstance().updateProfile(profileModel);
        // Emits the account field of the session given at construction, read after the update has
        // run.
        return Single.just(session.account);
    }
}
