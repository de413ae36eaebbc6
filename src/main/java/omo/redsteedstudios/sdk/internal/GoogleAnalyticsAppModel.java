/*
 * Holds an app name and a tracker id. Instances are filled either through the public no-argument
 * constructor and the setters, or through Builder, whose build method copies both builder fields
 * via those same setters.
 */
package omo.redsteedstudios.sdk.internal;

public class GoogleAnalyticsAppModel {
    public String name;
    public String trackerId;

    public GoogleAnalyticsAppModel() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrackerId() {
        return this.trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * This constructor goes through the setters, so any change to setter behaviour also applies to
     * instances made by the builder.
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

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder trackerId(String trackerId) {
            this.trackerId = trackerId;
            return this;
        }
    }
}
