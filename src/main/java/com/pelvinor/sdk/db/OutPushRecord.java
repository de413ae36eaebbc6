/*
 * Holds one row of the OUT_PUSH_RECORD table as boxed mutable fields, where null stands for an SQL
 * NULL. OutPushRecordDao creates instances from cursors through the full constructor or refills
 * them through the setters, and reads the getters to bind inserts and updates.
 */
package com.pelvinor.sdk.db;

/**
 * Row of table OUT_PUSH_RECORD, mapped by OutPushRecordDao.
 */
public class OutPushRecord {

    /**
     * Null before insert; the DAO writes the new row id here afterwards.
     */
    public Long id;
    public String packageName;
    public String beaconList;
    public Long interval;
    public Long limit;
    public Long count;
    public Long lastPushTime;
    /**
     * Integer rather than Long: the DAO binds it widened to a long and reads it back with getInt.
     */
    public Integer notifyId;

    public OutPushRecord() {
    }

    public OutPushRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches columns 0 to 7, which the DAO passes positionally. Interval, limit,
     * count and lastPushTime are all Long, so a swap among them compiles silently.
     */
    public OutPushRecord(Long id, String packageName, String beaconList, Long interval, Long limit, Long count, Long lastPushTime, Integer notifyId) {
        this.id = id;
        this.packageName = packageName;
        this.beaconList = beaconList;
        this.interval = interval;
        this.limit = limit;
        this.count = count;
        this.lastPushTime = lastPushTime;
        this.notifyId = notifyId;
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

    public String getBeaconList() {
        return beaconList;
    }

    public void setBeaconList(String beaconList) {
        this.beaconList = beaconList;
    }

    public Long getInterval() {
        return interval;
    }

    public void setInterval(Long interval) {
        this.interval = interval;
    }

    public Long getLimit() {
        return limit;
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Long getLastPushTime() {
        return lastPushTime;
    }

    public void setLastPushTime(Long lastPushTime) {
        this.lastPushTime = lastPushTime;
    }

    public Integer getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(Integer notifyId) {
        this.notifyId = notifyId;
    }

}
