/*
 * Consumer that casts each emitted item to ProfileModel and stores it on the session returned by
 * SessionManager.getSession().
 */
package app.ui;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import omo.redsteedstudios.sdk.response_model.ProfileModel;

public class ProfileConsumer implements Consumer {

    public ProfileConsumer(final SessionManager sessionManager) {

    }

    @Override
    public void accept(@NonNull Object o) throws Exception {
        // Any item that is not a ProfileModel fails here with ClassCastException.
        ProfileModel profile = (ProfileModel) o;
        SessionManager.getSession().setProfile(profile);
    }
}
