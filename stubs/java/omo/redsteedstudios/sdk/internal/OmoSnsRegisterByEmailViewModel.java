// Stands in for the OMO sign-in SDK's OmoSnsRegisterByEmailViewModel (register by email page):
// registering signs in the address given (no password check), as app.ui.LoginResultObserver hears.
package omo.redsteedstudios.sdk.internal;

import androidx.databinding.BaseObservable;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.ui.LoginResultObserver;
import app.ui.SupportView;
import omo.redsteedstudios.sdk.BR;
import omo.redsteedstudios.sdk.response_model.AccountModel;

public class OmoSnsRegisterByEmailViewModel extends BaseObservable {

    public SupportView view;
    public AccountModel account;
    private final MotherlodeStyleImpl style = new MotherlodeStyleImpl();
    private final CompositeDisposable references = new CompositeDisposable();
    private String email;
    private String password;
    private CharSequence tnc;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(BR.email);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        notifyPropertyChanged(BR.password);
    }

    public CharSequence getTnc() {
        return tnc;
    }

    public MotherlodeStyleImpl getStyle() {
        return style;
    }

    public LocationManager getLocationManager() {
        return LocationManager.getInstance();
    }

    public void onRegistrationClick() {
        loginByEmail(new EmailLoginRequestModelInternal.Builder().email(email).password(password).build());
    }

    public void loginByEmail(EmailLoginRequestModelInternal request) {
        Single.fromCallable(() -> OmoUserManager.login(view.getSupportActivity(), request.getEmail()))
                .subscribe(new LoginResultObserver(this, OMOLoginResult.OMOLoginSource.EMAIL));
    }

    public void onLoginSuccess(AccountModel account, OMOLoginResult.OMOLoginSource source) {
        this.account = account;
    }

    public void showError(Throwable throwable) {
        view.showError(throwable.getMessage());
    }

    public void addReference(Disposable disposable) {
        references.add(disposable);
    }
}
