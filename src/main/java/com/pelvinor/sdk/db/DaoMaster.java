/*
 * Defines schema version 12 as a fixed set of fifteen DAO classes. It creates and drops their
 * tables and registers each class, so the base class builds a DaoConfig per DAO, and it passes
 * that config map to every DaoSession it opens. OpenHelper creates all tables when the database
 * has no version yet. DevOpenHelper handles an upgrade by dropping every table and recreating it,
 * which discards all stored rows. A new entity has to be added to createAllTables, dropAllTables,
 * the constructor and DaoSession together.
 */
package com.pelvinor.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 12): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * SQLiteOpenHelper receives this value. Raising it makes an existing database run onUpgrade on
     * the next open, and for DevOpenHelper that means wiping every table.
     */
    public static final int SCHEMA_VERSION = 12;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MediaPushRecordDao.createTable(db, ifNotExists);
        BeaconPushRecordDao.createTable(db, ifNotExists);
        BeaconPopupRecordDao.createTable(db, ifNotExists);
        EventPushRecordDao.createTable(db, ifNotExists);
        UserRecordDao.createTable(db, ifNotExists);
        OutPushRecordDao.createTable(db, ifNotExists);
        CyPhyDeviceLogDao.createTable(db, ifNotExists);
        CyPhyUserLogDao.createTable(db, ifNotExists);
        CyPhyPushLogDao.createTable(db, ifNotExists);
        CyPhyDragLogDao.createTable(db, ifNotExists);
        CyPhyDataLogDao.createTable(db, ifNotExists);
        CyPhyOutMediaDao.createTable(db, ifNotExists);
        RangingDao.createTable(db, ifNotExists);
        CPListDao.createTable(db, ifNotExists);
        CPMediaDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MediaPushRecordDao.dropTable(db, ifExists);
        BeaconPushRecordDao.dropTable(db, ifExists);
        BeaconPopupRecordDao.dropTable(db, ifExists);
        EventPushRecordDao.dropTable(db, ifExists);
        UserRecordDao.dropTable(db, ifExists);
        OutPushRecordDao.dropTable(db, ifExists);
        CyPhyDeviceLogDao.dropTable(db, ifExists);
        CyPhyUserLogDao.dropTable(db, ifExists);
        CyPhyPushLogDao.dropTable(db, ifExists);
        CyPhyDragLogDao.dropTable(db, ifExists);
        CyPhyDataLogDao.dropTable(db, ifExists);
        CyPhyOutMediaDao.dropTable(db, ifExists);
        RangingDao.dropTable(db, ifExists);
        CPListDao.dropTable(db, ifExists);
        CPMediaDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The version is fixed here rather than taken as a parameter, so every helper subclass
            // opens the database at SCHEMA_VERSION.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database without a version, so no table exists yet and
            // ifNotExists can be false.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop succeed even when the older schema lacked some of these
            // tables. onCreate then rebuilds all fifteen.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // DaoSession looks up and clones one config per DAO class from daoConfigMap, so every DAO
        // it builds must be registered here.
        super(db, SCHEMA_VERSION);
        registerDaoClass(MediaPushRecordDao.class);
        registerDaoClass(BeaconPushRecordDao.class);
        registerDaoClass(BeaconPopupRecordDao.class);
        registerDaoClass(EventPushRecordDao.class);
        registerDaoClass(UserRecordDao.class);
        registerDaoClass(OutPushRecordDao.class);
        registerDaoClass(CyPhyDeviceLogDao.class);
        registerDaoClass(CyPhyUserLogDao.class);
        registerDaoClass(CyPhyPushLogDao.class);
        registerDaoClass(CyPhyDragLogDao.class);
        registerDaoClass(CyPhyDataLogDao.class);
        registerDaoClass(CyPhyOutMediaDao.class);
        registerDaoClass(RangingDao.class);
        registerDaoClass(CPListDao.class);
        registerDaoClass(CPMediaDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default scope is IdentityScopeType.Session. Each session therefore keeps its own
        // cache of loaded entities by key, in its own copies of the configs.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
