// Stands in for the OMO sign-in SDK's RegistrationUIModel: which registration fields are asked.
package omo.redsteedstudios.sdk.internal;

public class RegistrationUIModel {

    public boolean isTnc() {
        return true;
    }

    public boolean isPromotion() {
        return true;
    }

    public boolean isLastName() {
        return true;
    }

    public boolean isEmail() {
        return true;
    }

    public boolean isBirthDay() {
        return true;
    }

    public boolean isDisplayName() {
        return true;
    }

    public boolean isSurName() {
        return true;
    }

    public boolean isGender() {
        return true;
    }
}
