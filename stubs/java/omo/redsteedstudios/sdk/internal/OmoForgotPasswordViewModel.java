// Stands in for the OMO sign-in SDK's OmoForgotPasswordViewModel (forgot password page). The
// stand-in keeps no passwords, so sending changes nothing.
package omo.redsteedstudios.sdk.internal;

import androidx.databinding.BaseObservable;

import omo.redsteedstudios.sdk.BR;

public class OmoForgotPasswordViewModel extends BaseObservable {

    private final MotherlodeStyleImpl style = new MotherlodeStyleImpl();
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(BR.email);
    }

    public MotherlodeStyleImpl getStyle() {
        return style;
    }

    public LocationManager getLocationManager() {
        return LocationManager.getInstance();
    }

    public void onSendClick() {
    }
}
