/*
 * Holds one row of the MEDIA_PUSH_RECORD table as plain mutable fields, each boxed so that null
 * stands for an SQL NULL column. The DAO builds instances through the eight-argument constructor
 * when reading a cursor and refills existing ones through the setters. It reads the getters when
 * binding an insert or update, and sets the id after insert from the new row id.
 */
package com.pelvinor.sdk.db;

/**
 * Row of table MEDIA_PUSH_RECORD, mapped by MediaPushRecordDao.
 */
public class MediaPushRecord {

    /**
     * Null until the row is inserted; a null id lets SQLite assign the next AUTOINCREMENT key.
     */
    public Long id;
    public String beaconId;
    public String eventId;
    public String imgId;
    public String datDetail;
    public String packageName;
    public String projectId;
    public Long lastPushTime;

    public MediaPushRecord() {
    }

    public MediaPushRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameter order must match the column order, because the DAO passes cursor columns 0 to 7
     * positionally; swapping two String parameters would still compile but would store values in
     * the wrong fields.
     */
    public MediaPushRecord(Long id, String beaconId, String eventId, String imgId, String datDetail, String packageName, String projectId, Long lastPushTime) {
        this.id = id;
        this.beaconId = beaconId;
        this.eventId = eventId;
        this.imgId = imgId;
        this.datDetail = datDetail;
        this.packageName = packageName;
        this.projectId = projectId;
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

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getDatDetail() {
        return datDetail;
    }

    public void setDatDetail(String datDetail) {
        this.datDetail = datDetail;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Long getLastPushTime() {
        return lastPushTime;
    }

    public void setLastPushTime(Long lastPushTime) {
        this.lastPushTime = lastPushTime;
    }

}
