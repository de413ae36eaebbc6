/*
 * Holds one CY_PHY_DEVICE_LOG row: a Long key and six string values, each public and also
 * reachable through a getter and setter, with null standing for a missing value. The
 * seven-argument constructor takes them in field order, key first, and the one-argument
 * constructor sets only the key, leaving the rest null.
 */
package com.pelvinor.sdk.db;

/**
 * Row of table CY_PHY_DEVICE_LOG, mapped by CyPhyDeviceLogDao.
 */
public class CyPhyDeviceLog {

    /**
     * Null for a record that has not been given a key; the no-argument constructor leaves it that
     * way.
     */
    public Long id;
    public String packageName;
    public String deviceType;
    public String deviceOS;
    public String appVer;
    public String macAddr;
    public String gcmToken;

    public CyPhyDeviceLog() {
    }

    public CyPhyDeviceLog(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned one to one in declared order; swapping two String arguments compiles
     * but stores each value in the wrong field.
     */
    public CyPhyDeviceLog(Long id, String packageName, String deviceType, String deviceOS, String appVer, String macAddr, String gcmToken) {
        this.id = id;
        this.packageName = packageName;
        this.deviceType = deviceType;
        this.deviceOS = deviceOS;
        this.appVer = appVer;
        this.macAddr = macAddr;
        this.gcmToken = gcmToken;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getGcmToken() {
        return gcmToken;
    }

    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }

}
