/*
 * Room contract for GeoDbItems: a bulk insert that replaces on conflict, and a read of the row
 * with the highest uid.
 */
package com.zalnodex.manager.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalnodex.databasemodel.GeoDbItem;

@Dao
public interface GeoDbDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGeoDbItem(GeoDbItem...geoDbItem);

    @Query("SELECT * FROM GeoDbItems ORDER BY uid DESC")
    GeoDbItem getLatestGeoDbItem();
}
