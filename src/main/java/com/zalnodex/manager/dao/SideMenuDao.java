/*
 * Room contract for SideMenuDBItem rows: a bulk insert that replaces on conflict, a read of every
 * row, and a read of the rows whose parentId equals the given id, sorted by displayOrder
 * ascending.
 */
package com.zalnodex.manager.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalnodex.databasemodel.SideMenuDBItem;

import java.util.List;

@Dao
public interface SideMenuDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSideMenuDBItem(SideMenuDBItem... sideMenuDBItem);

    @Query("SELECT * FROM SideMenuDBItem")
    List<SideMenuDBItem> queryAllSubSideMenuOrder();

    @Query("SELECT * FROM SideMenuDBItem WHERE SideMenuDBItem.parentId = :menuId " +
            "ORDER BY SideMenuDBItem.displayOrder ASC")
    List<SideMenuDBItem> querySubSideMenuOrder(String menuId);

}
