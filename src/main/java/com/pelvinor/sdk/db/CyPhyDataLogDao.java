/*
 * Translates between CyPhyDataLog objects and the ten-column CY_PHY_DATA_LOG table for greenDAO's
 * AbstractDao base class, which drives these hooks during inserts, loads and updates. All columns
 * after the key are TEXT and bound as strings, so nothing is parsed or validated here. The column
 * order in Properties is repeated by createTable, bindValues (parameter n for ordinal n - 1) and
 * both readEntity methods (cursor column offset + ordinal), and all four must be edited together.
 * A null id on insert leaves the key to SQLite, and updateKeyAfterInsert writes it back.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for CyPhyDataLog, keyed by the Long id.
 */
public class CyPhyDataLogDao extends AbstractDao<CyPhyDataLog, Long> {

    public static final String TABLENAME = "CY_PHY_DATA_LOG";

    /**
     * Properties of entity CyPhyDataLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * Field and column names differ: yyyyMMdd is stored in YYYY_MMDD, and HHmmZ below in
         * HHMM_Z, so raw SQL must use the column names.
         */
        public final static Property YyyyMMdd = new Property(2, String.class, "yyyyMMdd", false, "YYYY_MMDD");
        public final static Property HHmmZ = new Property(3, String.class, "HHmmZ", false, "HHMM_Z");
        public final static Property Hash = new Property(4, String.class, "hash", false, "HASH");
        public final static Property DeviceId = new Property(5, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property EventId = new Property(6, String.class, "eventId", false, "EVENT_ID");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        /**
         * The column name DESC is an SQL keyword; it works in createTable only because the names
         * there are double-quoted, and raw SQL must quote it too.
         */
        public final static Property Desc = new Property(8, String.class, "desc", false, "DESC");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
    }

    public CyPhyDataLogDao(DaoConfig config) {
        super(config);
    }

    public CyPhyDataLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so a repeated call does not fail; false makes a
        // second call fail on the existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CY_PHY_DATA_LOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"YYYY_MMDD\" TEXT," + // 2: yyyyMMdd
                "\"HHMM_Z\" TEXT," + // 3: HHmmZ
                "\"HASH\" TEXT," + // 4: hash
                "\"DEVICE_ID\" TEXT," + // 5: deviceId
                "\"EVENT_ID\" TEXT," + // 6: eventId
                "\"USER_ID\" TEXT," + // 7: userId
                "\"DESC\" TEXT," + // 8: desc
                "\"TYPE\" TEXT);"); // 9: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists false makes execSQL throw when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CY_PHY_DATA_LOG\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, CyPhyDataLog entity) {
        // Clears all ten parameters to NULL, so each field skipped below because it is null is
        // stored as NULL and not as a value bound for a previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With no id the parameter stays NULL and AUTOINCREMENT supplies the key on insert.
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String yyyyMMdd = entity.getYyyyMMdd();
        if (yyyyMMdd != null) {
            stmt.bindString(3, yyyyMMdd);
        }

        String HHmmZ = entity.getHHmmZ();
        if (HHmmZ != null) {
            stmt.bindString(4, HHmmZ);
        }

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(5, hash);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(6, deviceId);
        }

        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(7, eventId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(9, desc);
        }

        String type = entity.getType();
        if (type != null) {
            // TYPE is parameter 10, the last, matching ordinal 9.
            stmt.bindString(10, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id at cursor column offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CyPhyDataLog readEntity(Cursor cursor, int offset) {
        // Reads ten consecutive cursor columns starting at offset into the constructor; with
        // offset 0, DESC comes from column 8 and TYPE from 9, and each NULL becomes null.
        CyPhyDataLog entity = new CyPhyDataLog(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // yyyyMMdd
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // HHmmZ
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hash
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // eventId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // desc
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CyPhyDataLog entity, int offset) {
        // Overwrites all ten fields of an existing object from the cursor, so a NULL column clears
        // whatever the field held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setYyyyMMdd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHHmmZ(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHash(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEventId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDesc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    public Long updateKeyAfterInsert(CyPhyDataLog entity, long rowId) {
        // rowId equals the new _id because an INTEGER PRIMARY KEY column is an alias for SQLite's
        // rowid; storing it lets later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CyPhyDataLog entity) {
        // A null entity, like one never inserted, gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // Allows the base class to update existing rows of this entity.
        return true;
    }

}
