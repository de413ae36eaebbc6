/*
 * Holds the SDK's tunable settings in four sections: network, beacon scanning, drag sensing and
 * extras. Each section is created with defaults when a CyPhyConfig is built. Most setters clamp or
 * normalise their input, but every field is public, so the clamping only applies when callers go
 * through the setters. BeaconScanningConfig stores an integer mode wrapped in ScanningMode and
 * turns it into three yes/no checks for foreground, background and service scanning.
 * DragMotionManager reads the drag delay and sensitivity from the drag section each time it
 * detects a drag.
 */
package com.pelvinor.sdk.controller;

public class CyPhyConfig {

    /**
     * Each section object is built together with its CyPhyConfig, so a fresh config reads as all
     * defaults and no section starts as null.
     */
    public NetworkConfig mNetworkConfig = new NetworkConfig();
    public BeaconScanningConfig mBeaconScanningConfig = new BeaconScanningConfig();
    public DragSensingConfig mDragSensingConfig = new DragSensingConfig();
    public ExtraConfig mExtraConfig = new ExtraConfig();


    /**
     * NetworkConfig is an inner (non-static) class, so code outside CyPhyConfig needs an enclosing
     * instance to create one, as in config.new NetworkConfig().
     */
    public class NetworkConfig {

        /*
         * Failure limits for requests.
         * Any negative value is stored as -1.
         * */
        public int mFailureLimit = -1;

        /*
         * Network call interval in milliseconds.
         */
        public long mNetworkCycle = 5000;

        /*
         * Failure retry timeout in milliseconds.
         */
        public long mFailureRetryTimeout = 3L * 60L * 60L * 1000L;

        /*
         * Custom domain toggle and the default service domains.
         */
        public boolean mCustomDomain = false;
        public String mCloudDomain = "https://cloud.sdk-vendor.example/";
        public String mApiDomain = "https://api.sdk-vendor.example/";
        public String mShareDomain = "https://share.sdk-vendor.example/";



        public NetworkConfig() {

        }

        /**
         * Returns -1 both by default and after any negative value has gone through
         * setFailureLimit.
         */
        public int getFailureLimit() {
            return this.mFailureLimit;
        }

        public long getNetworkCycle() {
            return this.mNetworkCycle;
        }

        public long getFailureRetryTimeout() {
            return this.mFailureRetryTimeout;
        }

        public String getCloudDomain() {
            return this.mCloudDomain;
        }

        public String getApiDomain() {
            return this.mApiDomain;
        }

        public String getShareDomain() {
            return this.mShareDomain;
        }

        public boolean getCustomDomainEnabled() {
            return this.mCustomDomain;
        }

        /**
         * Negative input collapses to -1 and zero or more is kept, so setFailureLimit(-7) stores
         * -1 and setFailureLimit(0) stores 0.
         */
        public void setFailureLimit(final int failureLimit) {
            this.mFailureLimit = (failureLimit < 0) ? -1 : failureLimit;
        }

        /**
         * Unlike the failure limit, the cycle and retry timeout are stored exactly as given, with
         * no lower bound. The default retry timeout works out to 3 × 60 × 60 × 1000 = 10,800,000
         * ms, which is three hours.
         */
        public void setNetworkCycle(long networkCycle) {
            this.mNetworkCycle = networkCycle;
        }

        public void setFailureRetryTimeout(long mFailureRetryTimeout) {
            this.mFailureRetryTimeout = mFailureRetryTimeout;
        }

        /**
         * The domain setters store whatever string they are given, with no check on format,
         * trailing slash or null.
         */
        public void setCloudDomain(String mHostDomain) {
            this.mCloudDomain = mHostDomain;
        }

        public void setShareDomain(String mShareDomain) {
            this.mShareDomain = mShareDomain;
        }

        public void setApiDomain(String mApiDomain) {
            this.mApiDomain = mApiDomain;
        }

        /**
         * Only flips the flag, and none of the domain strings are changed by it.
         */
        public void enableCustomDomain(boolean c) {
            this.mCustomDomain = c;
        }
    }

    /**
     * Like NetworkConfig, this is an inner class that needs an enclosing CyPhyConfig instance.
     * Every interval here is in milliseconds.
     */
    public class BeaconScanningConfig {
        public static final int MODE_ALL = 0;
        public static final int MODE_FOREGROUND_ONLY = 1;
        public static final int MODE_FOREGROUND_BACKGROUND = 2;
        public static final int MODE_FOREGROUND_SERVICES = 3;
        public static final int MODE_BACKGROUND_ONLY = 4;
        public static final int MODE_SERVICES_ONLY = 5;
        public static final int MODE_BACKGROUND_SERVICES = 6;
        public static final int MODE_OFF = 7;

        /**
         * The scan-interval setters enforce a floor of 1000 ms, which matches this default. The
         * between-scan setters enforce a floor of 0.
         */
        public long mForegroundScanInterval = 1000L;
        public long mForegroundBetweenScanInterval = 0L;

        public long mBackgroundScanInterval = 1000L;
        public long mBackgroundBetweenScanInterval = 0L;

        public long mOffscreenScanInterval = 5000L;

        /*
         * Beacon timeout interval in milliseconds.
         * Negative values reset it to the default.
         */
        public long mBeaconTimeoutInterval = 2L * 60L * 1000L;

        /*
         * Number of failed scans before the bluetooth radio is reset.
         */
        public int mBleRepairCount = 12;

        /*
         * Operating modes.
         * 0 - Foreground, background and services.
         * 1 - Foreground only.
         * 2 - Foreground and background.
         * 3 - Foreground and services.
         * 4 - Background only.
         * 5 - Services only.
         * 6 - Background and services.
         * 7 - None. No Scanning.
         */
        public ScanningMode mScanningMode = new ScanningMode(MODE_ALL);

        /*
         * Scanning start offset for all scans.
         * Used to determine the range of time between scans start.
         */
        public long scanningStartOffsetMin = 1000L;
        /**
         * The setters ignore negative offsets and keep the old value. Nothing checks that the
         * minimum stays at or below the maximum.
         */
        public long scanningStartOffsetMax = 5000L;

        public BeaconScanningConfig() {

        }

        /**
         * The long field is autoboxed into a Long on return.
         */
        public Long getScanningStartOffsetMin() {
            return scanningStartOffsetMin;
        }

        /**
         * A negative argument is dropped rather than clamped, so setScanningStartOffsetMin(-1)
         * leaves the value at 1000.
         */
        public void setScanningStartOffsetMin(long scanningStartOffsetMin) {
            if (scanningStartOffsetMin >= 0L)
                this.scanningStartOffsetMin = scanningStartOffsetMin;
        }

        public Long getScanningStartOffsetMax() {
            return scanningStartOffsetMax;
        }

        public void setScanningStartOffsetMax(long scanningStartOffsetMax) {
            if (scanningStartOffsetMax >= 0L)
                this.scanningStartOffsetMax = scanningStartOffsetMax;
        }

        public long getForegroundScanInterval() {
            return this.mForegroundScanInterval;
        }

        public long getForegroundBetweenScanInterval() {
            return this.mForegroundBetweenScanInterval;
        }

        public long getBackgroundScanInterval() {
            return this.mBackgroundScanInterval;
        }

        public long getBackgroundBetweenScanInterval() {
            return this.mBackgroundBetweenScanInterval;
        }

        public long getBeaconTimeoutInterval() {
            return this.mBeaconTimeoutInterval;
        }

        public long getOffscreenScanInterval() {
            return this.mOffscreenScanInterval;
        }

        public int getBleRepairCount() {
            return this.mBleRepairCount;
        }

        public ScanningMode getScanningMode() {
            return mScanningMode;
        }

        /**
         * Anything up to and including 1000 becomes 1000, so 500 → 1000 and 1500 → 1500.
         */
        public void setForegroundScanInterval(final long scanInterval) {
            this.mForegroundScanInterval = (scanInterval <= 1000L)
                    ? 1000L : scanInterval;
        }

        /**
         * Zero or negative input becomes 0, and a positive value is kept as is.
         */
        public void setForegroundBetweenScanInterval(final long scanInterval) {
            this.mForegroundBetweenScanInterval = (scanInterval <= 0L)
                    ? 0L : scanInterval;
        }

        public void setBackgroundScanInterval(final long scanInterval) {
            this.mBackgroundScanInterval = (scanInterval <= 1000L)
                    ? 1000L : scanInterval;
        }


        public void setBackgroundBetweenScanInterval(final long scanInterval) {
            this.mBackgroundBetweenScanInterval = (scanInterval <= 0L)
                    ? 0L : scanInterval;
        }

        /**
         * Only negative input restores the default of 2 × 60 × 1000 = 120,000 ms. Zero is not
         * negative, so a timeout of 0 is stored unchanged.
         */
        public void setBeaconTimeoutInterval(final long timeout) {
            this.mBeaconTimeoutInterval = (timeout < 0L)
                    ? 2L * 60L * 1000L : timeout;
        }

        public void setOffscreenScanInterval(final long scanInterval) {
            this.mOffscreenScanInterval = (scanInterval <= 1000L)
                    ? 1000L : scanInterval;
        }


        /**
         * Values of 5 or below become 5, so 3 → 5 and 12 → 12.
         */
        public void setBleRepairCount(final int repairCount) {
            this.mBleRepairCount = (repairCount <= 5) ? 5 : repairCount;
        }

        /**
         * The mode is stored as given. The three can-run checks below call getMode() on it, so it
         * must be non-null by the time they run.
         */
        public void setScanningMode(ScanningMode mode) {
            this.mScanningMode = mode;
        }

        /**
         * True for modes 0 to 3, the four modes that include foreground scanning. Modes 4 to 7
         * give false.
         */
        public boolean canRunInForeground() {
            return mScanningMode.getMode() >= MODE_ALL && mScanningMode.getMode() <= MODE_FOREGROUND_SERVICES;
        }

        /**
         * True for the even modes 0, 2, 4 and 6, which are exactly the modes that include
         * background. Odd modes such as 7 (off) or 5 (services only) give false.
         */
        public boolean canRunInBackground() {
            return mScanningMode.getMode() % 2 == 0;
        }

        /**
         * True only for modes 0, 3, 5 and 6, the four modes whose names include services.
         */
        public boolean canRunInService() {
            return mScanningMode.getMode() == MODE_ALL ||
                    mScanningMode.getMode() == MODE_FOREGROUND_SERVICES ||
                    mScanningMode.getMode() == MODE_SERVICES_ONLY ||
                    mScanningMode.getMode() == MODE_BACKGROUND_SERVICES;
        }


    }

    /**
     * ScanningMode is a static nested class, so it can be created without an enclosing config. Its
     * fields are final, which makes each instance immutable once built.
     */
    public static class ScanningMode {
        public final int mode;
        public final String name;

        public ScanningMode(int mode) {
            switch (mode) {
                case BeaconScanningConfig.MODE_ALL:
                    this.name = "MODE_ALL";
                    this.mode = BeaconScanningConfig.MODE_ALL;
                    break;
                case BeaconScanningConfig.MODE_FOREGROUND_ONLY:
                    this.name = "MODE_FOREGROUND_ONLY";
                    this.mode = BeaconScanningConfig.MODE_FOREGROUND_ONLY;
                    break;
                case BeaconScanningConfig.MODE_FOREGROUND_BACKGROUND:
                    this.name = "MODE_FOREGROUND_BACKGROUND";
                    this.mode = BeaconScanningConfig.MODE_FOREGROUND_BACKGROUND;
                    break;
                case BeaconScanningConfig.MODE_FOREGROUND_SERVICES:
                    this.name = "MODE_FOREGROUND_SERVICES";
                    this.mode = BeaconScanningConfig.MODE_FOREGROUND_SERVICES;
                    break;
                case BeaconScanningConfig.MODE_BACKGROUND_ONLY:
                    this.name = "MODE_BACKGROUND_ONLY";
                    this.mode = BeaconScanningConfig.MODE_BACKGROUND_ONLY;
                    break;
                case BeaconScanningConfig.MODE_SERVICES_ONLY:
                    this.name = "MODE_SERVICES_ONLY";
                    this.mode = BeaconScanningConfig.MODE_SERVICES_ONLY;
                    break;
                case BeaconScanningConfig.MODE_BACKGROUND_SERVICES:
                    this.name = "MODE_BACKGROUND_SERVICES";
                    this.mode = BeaconScanningConfig.MODE_BACKGROUND_SERVICES;
                    break;
                case BeaconScanningConfig.MODE_OFF:
                    this.name = "MODE_OFF";
                    this.mode = BeaconScanningConfig.MODE_OFF;
                    break;
                // Any value outside 0 to 7 falls back to MODE_ALL. For example, new
                // ScanningMode(9) and new ScanningMode(-1) both end up with mode 0 and the name
                // "MODE_ALL".
                default:
                    this.name = "MODE_ALL";
                    this.mode = BeaconScanningConfig.MODE_ALL;
            }
        }

        public int getMode() {
            return mode;
        }

        public String getName() {
            return name;
        }


    }

    /**
     * Sets how long drag detection stays locked after a drag, and whether a drag may fire without
     * rotation.
     */
    public class DragSensingConfig {

        public long mDragDelay = 1000L;
        public int mSensitivity = 0;

        public DragSensingConfig() {

        }

        public long getDragDelay() {
            return this.mDragDelay;
        }

        /**
         * The delay has a floor of 1000 ms, so 200 → 1000 and 1500 → 1500.
         */
        public void setDragDelay(long delay) {
            this.mDragDelay = (delay <= 1000L)
                    ? 1000L : delay;
        }

        public int getDragSensitivity() {
            return this.mSensitivity;
        }

        /**
         * The value is stored without bounds. DragMotionManager only treats 1 specially: it lets a
         * drag fire without the gyroscope rotation condition.
         */
        public void setDragSensitivity(int s) {
            this.mSensitivity = s;
        }


    }

    public class ExtraConfig {

        public boolean mAutoNotification = false;

        public ExtraConfig() {

        }

        public boolean getAutoNotification() {
            return this.mAutoNotification;
        }

        public void setAutoNotification(boolean n) {
            this.mAutoNotification = n;
        }

    }

}
