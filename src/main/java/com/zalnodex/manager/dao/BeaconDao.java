/*
 * Declares Room access to BeaconDbItems rows looked up by bid: live queries by id, by id plus
 * createDate, or by update age, and deletes by row, id or age.
 */
package com.zalnodex.manager.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zalnodex.databasemodel.BeaconDbItem;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface BeaconDao {

    @Query("SELECT * FROM BeaconDbItems")
    Flowable<List<BeaconDbItem>> queryAllBeacons();

    /**
     * updateDate is in milliseconds and both sides stay in UTC; hourSql is a modifier such as '-2
     * hours', keeping rows updated within that span.
     */
    @Query("SELECT * FROM BeaconDbItems WHERE datetime(updateDate/1000, 'unixepoch') >= datetime('now', :hourSql) ")
    Flowable<List<BeaconDbItem>> queryBeaconWithinHour(String hourSql);

    //Delete beacon before X hour
    @Query("DELETE FROM BeaconDbItems WHERE datetime(updateDate/1000, 'unixepoch') < datetime('now', :hourSql)")
    int deleteBeforeHour(String hourSql);

    @Query("SELECT * FROM BeaconDbItems WHERE bid = :beaconId AND createDate = :createDate")
    Flowable<BeaconDbItem> queryByIdAndData(String beaconId, long createDate);

    @Query("SELECT * FROM BeaconDbItems WHERE bid = :beaconId")
    Flowable<BeaconDbItem> queryById(String beaconId);

    @Delete
    int deleteBeacon(BeaconDbItem beaconDbItem);

    @Query("DELETE FROM BeaconDbItems WHERE bid = :id")
    int deleteBeaconById(String id);

    /**
     * Returns the new row id; REPLACE swaps out any conflicting row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertBeacon(BeaconDbItem beaconDbItem);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateBeacon(BeaconDbItem beaconDbItem);
}
