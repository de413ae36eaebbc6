// Stands in for the OMO sign-in SDK's LogEvents: the events it logs.
package omo.redsteedstudios.sdk.internal;

public final class LogEvents {

    public final String name;

    private LogEvents(String name) {
        this.name = name;
    }

    public static LogEvents buildEmailClick() {
        return new LogEvents("email_click");
    }

    public static LogEvents buildRegistrationSuccess() {
        return new LogEvents("registration_success");
    }
}
