/*
 * Holds one row of the CY_PHY_PUSH_LOG table: a Long id and nine text values, each of which may be
 * null. It has the same shape as CyPhyDragLog but is stored in its own table through
 * CyPhyPushLogDao. That DAO passes the columns to the ten-argument constructor in table order and
 * reads them back through the getters when binding. The fields are public, so direct assignment
 * bypasses the setters, which only store the value.
 */
package com.pelvinor.sdk.db;

/**
 * Row of table CY_PHY_PUSH_LOG, mapped by CyPhyPushLogDao.
 */
public class CyPhyPushLog {

    /**
     * Null for an object that has not been saved; after insert, the DAO fills in the generated row
     * id.
     */
    public Long id;
    public String packageName;
    public String yyyyMMdd;
    public String HHmmZ;
    public String hash;
    public String mediaDeviceId;
    public String eventId;
    public String userId;
    public String desc;
    public String type;

    public CyPhyPushLog() {
    }

    /**
     * Only the key is set; the nine text fields stay null and are written as NULL columns if the
     * object is saved.
     */
    public CyPhyPushLog(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is the table's column order. Because nine of the parameters are Strings, a
     * swapped pair compiles without error and lands in the wrong columns.
     */
    public CyPhyPushLog(Long id, String packageName, String yyyyMMdd, String HHmmZ, String hash, String mediaDeviceId, String eventId, String userId, String desc, String type) {
        this.id = id;
        this.packageName = packageName;
        this.yyyyMMdd = yyyyMMdd;
        this.HHmmZ = HHmmZ;
        this.hash = hash;
        this.mediaDeviceId = mediaDeviceId;
        this.eventId = eventId;
        this.userId = userId;
        this.desc = desc;
        this.type = type;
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

    public String getYyyyMMdd() {
        return yyyyMMdd;
    }

    public void setYyyyMMdd(String yyyyMMdd) {
        this.yyyyMMdd = yyyyMMdd;
    }

    public String getHHmmZ() {
        return HHmmZ;
    }

    public void setHHmmZ(String HHmmZ) {
        this.HHmmZ = HHmmZ;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMediaDeviceId() {
        return mediaDeviceId;
    }

    public void setMediaDeviceId(String mediaDeviceId) {
        this.mediaDeviceId = mediaDeviceId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
