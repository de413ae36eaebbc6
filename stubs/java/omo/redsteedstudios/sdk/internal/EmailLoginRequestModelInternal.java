// Stands in for the OMO sign-in SDK's EmailLoginRequestModelInternal: an email login's fields.
package omo.redsteedstudios.sdk.internal;

public class EmailLoginRequestModelInternal {

    private final String email;
    private final String password;

    EmailLoginRequestModelInternal(Builder builder) {
        email = builder.email;
        password = builder.password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public static class Builder {
        private String email;
        private String password;

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public EmailLoginRequestModelInternal build() {
            return new EmailLoginRequestModelInternal(this);
        }
    }
}
