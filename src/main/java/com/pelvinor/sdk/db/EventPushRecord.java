/*
 * Plain data holder for one event record: a nullable Long key, two String fields and a nullable
 * Long time. Each field is reachable both as a public field and through a getter and setter pair.
 */
package com.pelvinor.sdk.db;

public class EventPushRecord {

    /**
     * 主键
     */
    public Long id;
    /**
     * 事件ID
     */
    public String eventId;
    /**
     * 所属应用的包名
     */
    public String packageName;
    /**
     * 事件最后一次发布的时间
     */
    public Long lastPushTime;

    public EventPushRecord() {
    }

    /**
     * Key-only constructor. eventId, packageName and lastPushTime stay null.
     */
    public EventPushRecord(Long id) {
        this.id = id;
    }

    /**
     * Takes values in field order: id, eventId, packageName, lastPushTime. Both Long arguments
     * accept null.
     */
    public EventPushRecord(Long id, String eventId, String packageName, Long lastPushTime) {
        this.id = id;
        this.eventId = eventId;
        this.packageName = packageName;
        this.lastPushTime = lastPushTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getLastPushTime() {
        return lastPushTime;
    }

    public void setLastPushTime(Long lastPushTime) {
        this.lastPushTime = lastPushTime;
    }

}
