package omo.redsteedstudios.sdk.internal;

public class GoogleAnalyticsAppModel {
    public String name;
    public String trackerId;

    /**
     * A public no-arg constructor lets reflection-based deserializers create instances without the
     * builder.
     */
    public GoogleAnalyticsAppModel() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getTrackerId() {
        return this.trackerId;
    }

    public void setTrackerId(String str) {
        this.trackerId = str;
    }

    /**
     * Copies builder values through the setters as given; unset builder fields stay null.
     */
    private GoogleAnalyticsAppModel(Builder builder) {
        setName(builder.name);
        setTrackerId(builder.trackerId);
    }

    public static final class Builder {
        public String name;
        public String trackerId;

        public GoogleAnalyticsAppModel build() {
            return new GoogleAnalyticsAppModel(this);
        }

        public Builder name(String str) {
            this.name = str;
            return this;
        }

        public Builder trackerId(String str) {
            this.trackerId = str;
            return this;
        }
    }
}
