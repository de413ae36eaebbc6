/*
 * Holds one CPLIST row as six nullable fields, all text except the Long key. CPListDao creates
 * instances through the six-argument constructor and reads the getters when binding, so that
 * constructor's parameter order must match the DAO's column order.
 */
package com.pelvinor.sdk.db;

/**
 * Row of table CPLIST, mapped by CPListDao.
 */
public class CPList {

    /**
     * Stays null until CPListDao.updateKeyAfterInsert writes back the row id SQLite assigned.
     */
    public Long id;
    public String device;
    public String projectId;
    /**
     * Kept as a String in a TEXT column, so the database compares and sorts it as text, not as a
     * number or date.
     */
    public String lastUpdateTime;
    public String playlistId;
    public String data;

    public CPList() {
    }

    public CPList(Long id) {
        this.id = id;
    }

    public CPList(Long id, String device, String projectId, String lastUpdateTime, String playlistId, String data) {
        this.id = id;
        this.device = device;
        this.projectId = projectId;
        this.lastUpdateTime = lastUpdateTime;
        this.playlistId = playlistId;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
