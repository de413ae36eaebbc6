/*
 * Maps BeaconPopupRecord to the BEACON_POPUP_RECORD table through greenDAO's AbstractDao, which
 * calls the hooks here. bindValues fills insert and update statements, readKey and the readEntity
 * variants turn cursor rows back into objects, and updateKeyAfterInsert writes the generated row
 * id into the entity. Column positions 0 to 4 must agree across Properties, the CREATE TABLE
 * order, the 1-based bind indexes and the cursor offsets. Adding or reordering a column means
 * changing every one of them.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for BeaconPopupRecord, keyed by the Long id.
 */
public class BeaconPopupRecordDao extends AbstractDao<BeaconPopupRecord, Long> {

    public static final String TABLENAME = "BEACON_POPUP_RECORD";

    /**
     * Properties of entity BeaconPopupRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with true marks _id as the primary key; _id is the column name Android's
         * cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BeaconId = new Property(1, String.class, "beaconId", false, "BEACON_ID");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Count = new Property(3, Integer.class, "count", false, "COUNT");
        public final static Property LastPushTime = new Property(4, Long.class, "lastPushTime", false, "LAST_PUSH_TIME");
    }

    public BeaconPopupRecordDao(DaoConfig config) {
        super(config);
    }

    public BeaconPopupRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the call can run on every open without failing when the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"BEACON_POPUP_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BEACON_ID\" TEXT," + // 1: beaconId
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"COUNT\" INTEGER," + // 3: count
                "\"LAST_PUSH_TIME\" INTEGER);"); // 4: lastPushTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BEACON_POPUP_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, BeaconPopupRecord entity) {
        // Clearing first matters because a null field skips its bind. Without the clear, a reused
        // statement would keep the previous entity's value; cleared slots bind as NULL instead.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Each bind index is the column position plus one: id at 0 binds to 1, and
            // lastPushTime at 4 binds to 5. A null id leaves NULL, so SQLite assigns a new one.
            stmt.bindLong(1, id);
        }

        String beaconId = entity.getBeaconId();
        if (beaconId != null) {
            stmt.bindString(2, beaconId);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }

        Integer count = entity.getCount();
        if (count != null) {
            // The Integer count widens to long; SQLite stores both as INTEGER.
            stmt.bindLong(4, count);
        }

        Long lastPushTime = entity.getLastPushTime();
        if (lastPushTime != null) {
            stmt.bindLong(5, lastPushTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, which is not zero when other
        // columns come before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BeaconPopupRecord readEntity(Cursor cursor, int offset) {
        BeaconPopupRecord entity = new BeaconPopupRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // beaconId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // count
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // lastPushTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BeaconPopupRecord entity, int offset) {
        // Every field is overwritten, nulls included, so an entity reused for another row keeps
        // nothing from its previous row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBeaconId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLastPushTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    public Long updateKeyAfterInsert(BeaconPopupRecord entity, long rowId) {
        // rowId is SQLite's rowid, which equals _id because an INTEGER PRIMARY KEY aliases it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BeaconPopupRecord entity) {
        // A null entity gives a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows in place by their key.
        return true;
    }

}
