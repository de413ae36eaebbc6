/*
 * Maps BeaconPushRecord objects to the BEACON_PUSH_RECORD table for greenDAO's AbstractDao, which
 * calls these hooks on insert, load and update. One column order, set by Properties, is shared by
 * createTable, bindValues (parameter n is ordinal n - 1) and both readEntity methods (cursor
 * column offset + ordinal), so a column change must touch all of them. A null id on insert lets
 * SQLite choose the key, which updateKeyAfterInsert copies back.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for BeaconPushRecord, keyed by the Long id.
 */
public class BeaconPushRecordDao extends AbstractDao<BeaconPushRecord, Long> {

    public static final String TABLENAME = "BEACON_PUSH_RECORD";

    /**
     * Properties of entity BeaconPushRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used for binding and reading; only Id is the
         * primary key, and it is stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BeaconId = new Property(1, String.class, "beaconId", false, "BEACON_ID");
        public final static Property ProjectId = new Property(2, String.class, "projectId", false, "PROJECT_ID");
        public final static Property PackageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Count = new Property(4, Integer.class, "count", false, "COUNT");
        public final static Property LastPushTime = new Property(5, Long.class, "lastPushTime", false, "LAST_PUSH_TIME");
    }

    public BeaconPushRecordDao(DaoConfig config) {
        super(config);
    }

    public BeaconPushRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a repeated call leaves the existing table and its rows alone; with
        // false it fails because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BEACON_PUSH_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BEACON_ID\" TEXT," + // 1: beaconId
                "\"PROJECT_ID\" TEXT," + // 2: projectId
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"COUNT\" INTEGER," + // 4: count
                "\"LAST_PUSH_TIME\" INTEGER);"); // 5: lastPushTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BEACON_PUSH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, BeaconPushRecord entity) {
        // Resets every parameter to NULL first, so a null field skipped below is written as NULL
        // instead of a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so on insert AUTOINCREMENT picks the key.
            stmt.bindLong(1, id);
        }

        String beaconId = entity.getBeaconId();
        if (beaconId != null) {
            stmt.bindString(2, beaconId);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(3, projectId);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }

        Integer count = entity.getCount();
        if (count != null) {
            // The Integer count is widened to long, the only integer type the statement binds.
            stmt.bindLong(5, count);
        }

        Long lastPushTime = entity.getLastPushTime();
        if (lastPushTime != null) {
            stmt.bindLong(6, lastPushTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; the key is read there, e.g. at
        // column 3 when offset is 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BeaconPushRecord readEntity(Cursor cursor, int offset) {
        // Column k comes from cursor position offset + k, with NULL becoming null; with offset 0,
        // COUNT is read at 4 and LAST_PUSH_TIME at 5.
        BeaconPushRecord entity = new BeaconPushRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // beaconId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // projectId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // count
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // lastPushTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BeaconPushRecord entity, int offset) {
        // Refreshes an existing object in place, overwriting every field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBeaconId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProjectId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLastPushTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    public Long updateKeyAfterInsert(BeaconPushRecord entity, long rowId) {
        // rowId equals _id because an INTEGER PRIMARY KEY column aliases SQLite's rowid, so the
        // entity now holds its real key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BeaconPushRecord entity) {
        // A null entity gives a null key, as does one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

}
