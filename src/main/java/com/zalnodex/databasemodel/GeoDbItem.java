package com.zalnodex.databasemodel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "GeoDbItems")
public class GeoDbItem {

    /**
     * A uid of 0 on insert lets SQLite assign the id.
     */
    @PrimaryKey(autoGenerate = true)
    public long uid;

    @ColumnInfo(name = "C")
    public String C;

    @ColumnInfo(name = "CC")
    public String CC;

    @ColumnInfo(name = "CY")
    public String CY;

    @ColumnInfo(name = "ZP")
    public String ZP;

    @ColumnInfo(name = "AF")
    public String AF;

    @ColumnInfo(name = "D")
    public String D;

    @ColumnInfo(name = "DRC")
    public String DRC;

    @ColumnInfo(name = "S")
    public String S;

    @ColumnInfo(name = "DSC")
    public String DSC;

    @ColumnInfo(name = "DSH")
    public String DSH;
}
