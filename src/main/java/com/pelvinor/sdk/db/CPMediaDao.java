/*
 * Maps CPMedia objects to the four-column CPMEDIA table for greenDAO's AbstractDao, which calls
 * bindValues on insert and update and the readEntity methods on loads. Statement parameter n and
 * cursor column offset + n - 1 both refer to Properties ordinal n - 1, so every place that lists
 * the columns must change together.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for CPMedia, keyed by the Long id.
 */
public class CPMediaDao extends AbstractDao<CPMedia, Long> {

    public static final String TABLENAME = "CPMEDIA";

    /**
     * Properties of entity CPMedia.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DatId = new Property(1, String.class, "datId", false, "DAT_ID");
        public final static Property LastUpdateTime = new Property(2, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }

    public CPMediaDao(DaoConfig config) {
        super(config);
    }

    public CPMediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite generates keys and never reuses one
        // from a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"CPMEDIA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DAT_ID\" TEXT," + // 1: datId
                "\"LAST_UPDATE_TIME\" TEXT," + // 2: lastUpdateTime
                "\"DATA\" TEXT);"); // 3: data
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists false makes dropping a missing table an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CPMEDIA\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, CPMedia entity) {
        // Resetting to NULL first means a null field below is stored as NULL rather than a value
        // left from an earlier binding.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the insert gets a generated key.
            stmt.bindLong(1, id);
        }

        String datId = entity.getDatId();
        if (datId != null) {
            stmt.bindString(2, datId);
        }

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(3, lastUpdateTime);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CPMedia readEntity(Cursor cursor, int offset) {
        // Reads cursor columns offset to offset + 3; with offset 2, DATA comes from column 5.
        CPMedia entity = new CPMedia(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // datId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastUpdateTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CPMedia entity, int offset) {
        // Fills an existing object instead of creating one; every field is overwritten, so NULL
        // columns clear earlier values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDatId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastUpdateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public Long updateKeyAfterInsert(CPMedia entity, long rowId) {
        // Stores the inserted row id, which equals _id because an INTEGER PRIMARY KEY column is
        // the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CPMedia entity) {
        // A null entity and an unsaved entity both give a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // Rows of this entity may be updated in place.
        return true;
    }

}
