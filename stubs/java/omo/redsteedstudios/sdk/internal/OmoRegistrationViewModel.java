// Stands in for the OMO sign-in SDK's OmoRegistrationViewModel (registration page): registering
// signs in the address given (no password check) through app.ui.EmailLoginAction.
package omo.redsteedstudios.sdk.internal;

import androidx.databinding.BaseObservable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.ui.EmailLoginAction;
import app.ui.SupportView;
import omo.redsteedstudios.sdk.BR;

public class OmoRegistrationViewModel extends BaseObservable {

    public SupportView view;
    private final MotherlodeStyleImpl style = new MotherlodeStyleImpl();
    private final RegistrationUIModel registrationUIModel = new RegistrationUIModel();
    private final CompositeDisposable references = new CompositeDisposable();
    private String email;
    private String displayName;
    private String surname;
    private String firstName;
    private String year;
    private String month;
    private String day;
    private String password;
    private String passwordConfirm;
    private int gender;
    private boolean acceptTermsAndConditions;
    private boolean allowNotification;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(BR.email);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        notifyPropertyChanged(BR.displayName);
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
        notifyPropertyChanged(BR.surname);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        notifyPropertyChanged(BR.firstName);
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
        notifyPropertyChanged(BR.year);
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
        notifyPropertyChanged(BR.month);
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
        notifyPropertyChanged(BR.day);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        notifyPropertyChanged(BR.password);
    }

    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
        notifyPropertyChanged(BR.passwordConfirm);
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
        notifyPropertyChanged(BR.gender);
    }

    public boolean isAcceptTermsAndConditions() {
        return acceptTermsAndConditions;
    }

    public void setAcceptTermsAndConditions(boolean accept) {
        this.acceptTermsAndConditions = accept;
        notifyPropertyChanged(BR.acceptTermsAndConditions);
    }

    public boolean isAllowNotification() {
        return allowNotification;
    }

    public void setAllowNotification(boolean allow) {
        this.allowNotification = allow;
        notifyPropertyChanged(BR.allowNotification);
    }

    public boolean isAdsEmpty() {
        return false;
    }

    public boolean isTncEmpty() {
        return !acceptTermsAndConditions;
    }

    public boolean isGenderEmpty() {
        return gender == 0;
    }

    public boolean isFirstNameEmpty() {
        return firstName == null || firstName.isEmpty();
    }

    public boolean isLastNameEmpty() {
        return surname == null || surname.isEmpty();
    }

    public boolean isGenderOptional() {
        return true;
    }

    public boolean isLastNameOptional() {
        return true;
    }

    public boolean isBirthdayOptional() {
        return true;
    }

    public boolean isFirstNameOptional() {
        return true;
    }

    public boolean isDisplayNameOptional() {
        return true;
    }

    public boolean isFinalizeRegistration() {
        return false;
    }

    public RegistrationUIModel getRegistrationUIModel() {
        return registrationUIModel;
    }

    public MotherlodeStyleImpl getStyle() {
        return style;
    }

    public LocationManager getLocationManager() {
        return LocationManager.getInstance();
    }

    public CharSequence getTnc() {
        return null;
    }

    public void onBirthDateClick() {
    }

    public void onRegistrationClick() {
        try {
            new EmailLoginAction(this).run();
        } catch (Exception e) {
            showError(e);
        }
    }

    public void loginWithEmail(EmailLoginRequestModelInternal request) {
        OmoUserManager.login(view.getSupportActivity(), request.getEmail());
    }

    public void showError(Throwable throwable) {
        view.showError(throwable.getMessage());
    }

    public void addReference(Disposable disposable) {
        references.add(disposable);
    }
}
