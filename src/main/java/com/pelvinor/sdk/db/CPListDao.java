/*
 * Converts between CPList objects and the CPLIST table for greenDAO's AbstractDao, which calls
 * these methods during inserts, loads and updates. Every non-key column is TEXT and bound with
 * bindString, so values pass through unchanged as strings. Properties, createTable, bindValues and
 * both readEntity methods share one column order: statement parameter n corresponds to ordinal n -
 * 1, and cursor column offset + n to ordinal n.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for CPList, keyed by the Long id.
 */
public class CPListDao extends AbstractDao<CPList, Long> {

    public static final String TABLENAME = "CPLIST";

    /**
     * Properties of entity CPList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must match the order in which bindValues binds and readEntity reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device = new Property(1, String.class, "device", false, "DEVICE");
        public final static Property ProjectId = new Property(2, String.class, "projectId", false, "PROJECT_ID");
        public final static Property LastUpdateTime = new Property(3, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property PlaylistId = new Property(4, String.class, "playlistId", false, "PLAYLIST_ID");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
    }

    public CPListDao(DaoConfig config) {
        super(config);
    }

    public CPListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating a table that
        // already exists throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CPLIST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE\" TEXT," + // 1: device
                "\"PROJECT_ID\" TEXT," + // 2: projectId
                "\"LAST_UPDATE_TIME\" TEXT," + // 3: lastUpdateTime
                "\"PLAYLIST_ID\" TEXT," + // 4: playlistId
                "\"DATA\" TEXT);"); // 5: data
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CPLIST\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, CPList entity) {
        // Without this reset, a field that is null now but was set on the previous entity bound to
        // the same statement would keep that old value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving _id NULL on insert makes SQLite generate the next key.
            stmt.bindLong(1, id);
        }

        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(2, device);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(3, projectId);
        }

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(4, lastUpdateTime);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(5, playlistId);
        }

        String data = entity.getData();
        if (data != null) {
            // DATA is bound as a single string however long; the schema puts no length on this
            // column.
            stmt.bindString(6, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from cursor position offset, returning null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CPList readEntity(Cursor cursor, int offset) {
        // Cursor positions offset + 0 to offset + 5 feed the constructor in column order; e.g.
        // with offset 6, DATA comes from cursor column 11.
        CPList entity = new CPList(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // projectId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastUpdateTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // playlistId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CPList entity, int offset) {
        // Overwrites all six fields of the given object, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProjectId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastUpdateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlaylistId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public Long updateKeyAfterInsert(CPList entity, long rowId) {
        // Copies the inserted row id into the entity, so later updates and deletes find the row by
        // this key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CPList entity) {
        // Returns null for a null entity and for an entity that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // Tells greenDAO these rows may be changed by update calls.
        return true;
    }

}
