/*
 * Declares the Room database over four entity tables at schema version 3, with Date fields stored
 * through DateConverts, and keeps one process-wide instance in a static field. createDatabase must
 * be called with a Context before getDatabase, which only returns whatever the field holds and is
 * null until then.
 */
package com.zalnodex.manager.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zalnodex.databasemodel.ArticleDBItem;
import com.zalnodex.databasemodel.BeaconDbItem;
import com.zalnodex.databasemodel.GeoDbItem;
import com.zalnodex.databasemodel.SideMenuDBItem;
import com.zalnodex.manager.dao.ArticleDao;
import com.zalnodex.manager.dao.BeaconDao;
import com.zalnodex.manager.dao.GeoDbDao;
import com.zalnodex.manager.dao.SideMenuDao;

@Database(entities = {SideMenuDBItem.class, GeoDbItem.class, BeaconDbItem.class, ArticleDBItem.class}, version = 3, exportSchema = false)
@TypeConverters(value = {DateConverts.class})
public abstract class AndroidRoomDatabase extends RoomDatabase
{
    public abstract SideMenuDao sideMenuDao();
    public abstract GeoDbDao geoDbDao();
    public abstract BeaconDao beaconDao();
    public abstract ArticleDao articleDao();

    public static AndroidRoomDatabase instance;

    // Builds the instance on the first call and returns the same object afterwards, so later
    // Context arguments are ignored. A schema version change wipes and recreates the tables
    // instead of migrating them, and queries may run on the main thread.
    public static AndroidRoomDatabase createDatabase(Context context)
    {
        if(instance == null)
        {
            instance = Room
                    .databaseBuilder(context, AndroidRoomDatabase.class, "MotherlodeApplication.db")
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build();
        }

        return instance;
    }

    public static AndroidRoomDatabase getDatabase()
    {
        return instance;
    }


    // Created but never registered with the builder; destructive migration is used instead.
    static
    {
        new Migration(2, 3)
        {
            @Override
            public void migrate(SupportSQLiteDatabase database)
            {
                database.execSQL("ALTER TABLE SideMenuDBItem ADD PRIMARY KEY (uid) LONG");
            }
        };
    }
}
