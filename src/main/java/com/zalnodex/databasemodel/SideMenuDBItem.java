/*
 * Room entity for the SideMenuDBItem table, which holds a menu id, a display order and a parent
 * id, with a unique index on menuId.
 */
package com.zalnodex.databasemodel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index makes an insert of a second row with an existing menuId violate the constraint.
 */
@Entity(tableName = "SideMenuDBItem", indices = {@Index(value = "menuId", unique = true)})
public class SideMenuDBItem {

    public static final String SIDE_MENU_ID = "menuId";
    public static final String ORDER = "displayOrder";
    public static final String PARENT_ID = "parentId";

    @PrimaryKey(autoGenerate = true)
    public long uid;

    @ColumnInfo(name = SIDE_MENU_ID)
    public String menuId;

    @ColumnInfo(name = ORDER)
    public int displayOrder;

    @ColumnInfo(name = PARENT_ID)
    public String parentId;

}
