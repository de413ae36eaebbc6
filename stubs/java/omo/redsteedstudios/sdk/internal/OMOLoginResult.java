// Stands in for the OMO sign-in SDK's OMOLoginResult: a finished or cancelled login and its account.
package omo.redsteedstudios.sdk.internal;

import java.io.Serializable;

import omo.redsteedstudios.sdk.response_model.AccountModel;

public class OMOLoginResult implements Serializable {

    private final boolean cancelled;
    private final OMOLoginSource loginSource;
    private final AccountModel account;

    OMOLoginResult(boolean cancelled, OMOLoginSource loginSource, AccountModel account) {
        this.cancelled = cancelled;
        this.loginSource = loginSource;
        this.account = account;
    }

    public static OMOLoginResult cancelledFactory(OMOLoginSource source) {
        return new OMOLoginResult(true, source, null);
    }

    public static OMOLoginResult successFactory(OMOLoginSource source, AccountModel account) {
        return new OMOLoginResult(false, source, account);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public AccountModel getAccount() {
        return account;
    }

    public OMOLoginSource getLoginSource() {
        return loginSource;
    }

    public enum OMOLoginSource {
        NONE, EMAIL, SMS
    }
}
