/*
 * Carries one email for a forgotten-password request; instances are made only through
 * Builder.build.
 */
package omo.redsteedstudios.sdk.internal;

public class ForgetPasswordRequestModelInternal {
    public String email;

    private ForgetPasswordRequestModelInternal(Builder builder) {
        email = builder.email;
    }

    public static class Builder {
        public String email;

        public ForgetPasswordRequestModelInternal build() {
            return new ForgetPasswordRequestModelInternal(this);
        }

        public Builder email(String email) {
            // A null argument becomes an empty string, but a builder whose email was never set
            // still builds with a null email.
            this.email = email == null ? "" : email;
            return this;
        }
    }
}
