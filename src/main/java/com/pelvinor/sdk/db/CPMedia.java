/*
 * Holds one CPMEDIA row: a Long key and three TEXT columns, each null when the column is NULL.
 * CPMediaDao fills it through the four-argument constructor in column order.
 */
package com.pelvinor.sdk.db;

/**
 * Row of table CPMEDIA, mapped by CPMediaDao.
 */
public class CPMedia {

    /**
     * Null before insert; CPMediaDao.updateKeyAfterInsert sets it to the generated row id.
     */
    public Long id;
    public String datId;
    /**
     * A string, not a number, so it is compared as text in queries.
     */
    public String lastUpdateTime;
    public String data;

    public CPMedia() {
    }

    public CPMedia(Long id) {
        this.id = id;
    }

    public CPMedia(Long id, String datId, String lastUpdateTime, String data) {
        this.id = id;
        this.datId = datId;
        this.lastUpdateTime = lastUpdateTime;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDatId() {
        return datId;
    }

    public void setDatId(String datId) {
        this.datId = datId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
