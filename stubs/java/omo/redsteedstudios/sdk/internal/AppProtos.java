// Stands in for the OMO sign-in SDK's AppProtos (its app settings answer): only the Lotame DMP
// entry is read.
package omo.redsteedstudios.sdk.internal;

public final class AppProtos {

    private AppProtos() {
    }

    public static final class AppSettingsResponse {

        public static final class LotameDmpProto {
            private final String platform;
            private final int autoLogFrequency;
            private final String autoLogFrequencyUnit;
            private final String clientId;

            public LotameDmpProto(String platform, int autoLogFrequency, String autoLogFrequencyUnit, String clientId) {
                this.platform = platform;
                this.autoLogFrequency = autoLogFrequency;
                this.autoLogFrequencyUnit = autoLogFrequencyUnit;
                this.clientId = clientId;
            }

            public String getPlatform() {
                return platform;
            }

            public int getAutoLogFrequency() {
                return autoLogFrequency;
            }

            public String getAutoLogFrequencyUnit() {
                return autoLogFrequencyUnit;
            }

            public String getClientId() {
                return clientId;
            }
        }
    }
}
