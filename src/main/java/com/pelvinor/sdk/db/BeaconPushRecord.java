/*
 * Plain holder for one BEACON_PUSH_RECORD row, with every column as a boxed field so that null
 * stands for SQL NULL. BeaconPushRecordDao builds instances through the six-argument constructor
 * when reading and pulls values back out through the getters when binding, so the constructor and
 * accessors must stay in step with the DAO's column list.
 */
package com.pelvinor.sdk.db;

/**
 * Row of table BEACON_PUSH_RECORD, mapped by BeaconPushRecordDao.
 */
public class BeaconPushRecord {

    /**
     * Null until the row is inserted; BeaconPushRecordDao.updateKeyAfterInsert then stores the
     * generated row id here.
     */
    public Long id;
    public String beaconId;
    public String projectId;
    public String packageName;
    public Integer count;
    public Long lastPushTime;

    public BeaconPushRecord() {
    }

    public BeaconPushRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameter order equals column order 0 to 5, which readEntity relies on when it passes cursor
     * values positionally.
     */
    public BeaconPushRecord(Long id, String beaconId, String projectId, String packageName, Integer count, Long lastPushTime) {
        this.id = id;
        this.beaconId = beaconId;
        this.projectId = projectId;
        this.packageName = packageName;
        this.count = count;
        this.lastPushTime = lastPushTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Long getLastPushTime() {
        return lastPushTime;
    }

    public void setLastPushTime(Long lastPushTime) {
        this.lastPushTime = lastPushTime;
    }

}
