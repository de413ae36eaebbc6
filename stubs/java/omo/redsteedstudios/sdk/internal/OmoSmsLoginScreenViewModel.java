// Stands in for the OMO sign-in SDK's OmoSmsLoginScreenViewModel: the login host screen's model.
// Its pages post the finished login to events; the screen observes it.
package omo.redsteedstudios.sdk.internal;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class OmoSmsLoginScreenViewModel extends ViewModel {

    public final MutableLiveData<OMOLoginResult> events = new MutableLiveData<>();

    public void registerEvent() {
    }

    /** Signs in the account of the name a page entered. */
    public void login(AppCompatActivity activity, String name, OMOLoginResult.OMOLoginSource source) {
        events.setValue(OMOLoginResult.successFactory(source, OmoUserManager.login(activity, name)));
    }

    /** An email check answered with its address and password: that address signs in. */
    public void decodeAndLogin(AppCompatActivity activity, Intent data) {
        login(activity, data.getStringExtra("emailCheckEmail"), OMOLoginResult.OMOLoginSource.EMAIL);
    }

    /** A verified sign-in ends the login with the account now held. */
    public void checkVerification(OMOLoginResult.OMOLoginSource source) {
        if (OmoUserManager.hasActiveAccount()) {
            events.setValue(OMOLoginResult.successFactory(source, OmoUserManager.getAccount()));
        }
    }
}
