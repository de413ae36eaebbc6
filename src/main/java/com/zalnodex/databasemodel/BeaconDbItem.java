package com.zalnodex.databasemodel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "BeaconDbItems")
public class BeaconDbItem {

    public static final String COLUMN_NAME_BID = "bid";
    public static final String COLUMN_NAME_EVENT_TYPE = "eventType";
    public static final String COLUMN_NAME_CREATE_DATE = "createDate";
    public static final String COLUMN_NAME_UPDATE_DATE = "updateDate";

    /**
     * With autoGenerate, a uid of 0 on insert lets SQLite assign the next id; no setter exists for
     * it.
     */
    @PrimaryKey(autoGenerate = true)
    public long uid;


    @ColumnInfo(name = COLUMN_NAME_BID)
    public String bid;

    @ColumnInfo(name = COLUMN_NAME_EVENT_TYPE)
    public String eventType;

    /**
     * Room can persist java.util.Date only through a type converter registered on the database.
     */
    @ColumnInfo(name = COLUMN_NAME_CREATE_DATE)
    public Date createDate;

    @ColumnInfo(name = COLUMN_NAME_UPDATE_DATE)
    public Date updateDate;

    public String getBid() {
        return bid;
    }

    public String getEventType() {
        return eventType;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }


    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
