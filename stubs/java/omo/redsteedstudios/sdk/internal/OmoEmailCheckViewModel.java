// Stands in for the OMO sign-in SDK's OmoEmailCheckViewModel (email check page). The stand-in
// sends no mail, so its buttons change nothing.
package omo.redsteedstudios.sdk.internal;

import androidx.databinding.BaseObservable;

import omo.redsteedstudios.sdk.BR;

public class OmoEmailCheckViewModel extends BaseObservable {

    private final MotherlodeStyleImpl style = new MotherlodeStyleImpl();
    private CharSequence headerText;
    private OmoEmailCheckActivity.EmailCheck emailCheck = OmoEmailCheckActivity.EmailCheck.EMAIL_VERIFICATION;
    private String resendEmail;

    public CharSequence getHeaderText() {
        return headerText;
    }

    public OmoEmailCheckActivity.EmailCheck getEmailCheck() {
        return emailCheck;
    }

    public MotherlodeStyleImpl getStyle() {
        return style;
    }

    public LocationManager getLocationManager() {
        return LocationManager.getInstance();
    }

    public String getResendEmail() {
        return resendEmail;
    }

    public void setResendEmail(String resendEmail) {
        this.resendEmail = resendEmail;
        notifyPropertyChanged(BR.resendEmail);
    }

    public void onDoneClick() {
    }

    public void onSendClick() {
    }
}
