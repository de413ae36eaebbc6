/*
 * Holds one row of the USER_RECORD table as boxed mutable fields, with null standing for an SQL
 * NULL. UserRecordDao builds instances from cursor columns through the nine-argument constructor
 * or the setters, and reads the getters to bind writes.
 */
package com.pelvinor.sdk.db;

/**
 * Row of table USER_RECORD, mapped by UserRecordDao.
 */
public class UserRecord {

    public Long id;
    public String packageName;
    public String userId;
    public String token;
    public String projectId;
    /**
     * Stored as INTEGER 1 or 0. Reading maps any nonzero value to true and NULL to null, so the
     * field has three states.
     */
    public Boolean autoNotify;
    public Long expiry;
    /**
     * Kept as Integer; the DAO binds it widened to a long and reads it back with getInt.
     */
    public Integer scanningMode;
    public Long authDate;

    public UserRecord() {
    }

    public UserRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow columns 0 to 8 in order, because the DAO passes them positionally. Expiry
     * and authDate are both Long, so swapping them would compile yet mix up the values.
     */
    public UserRecord(Long id, String packageName, String userId, String token, String projectId, Boolean autoNotify, Long expiry, Integer scanningMode, Long authDate) {
        this.id = id;
        this.packageName = packageName;
        this.userId = userId;
        this.token = token;
        this.projectId = projectId;
        this.autoNotify = autoNotify;
        this.expiry = expiry;
        this.scanningMode = scanningMode;
        this.authDate = authDate;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Boolean getAutoNotify() {
        return autoNotify;
    }

    public void setAutoNotify(Boolean autoNotify) {
        this.autoNotify = autoNotify;
    }

    public Long getExpiry() {
        return expiry;
    }

    public void setExpiry(Long expiry) {
        this.expiry = expiry;
    }

    public Integer getScanningMode() {
        return scanningMode;
    }

    public void setScanningMode(Integer scanningMode) {
        this.scanningMode = scanningMode;
    }

    public Long getAuthDate() {
        return authDate;
    }

    public void setAuthDate(Long authDate) {
        this.authDate = authDate;
    }

}
