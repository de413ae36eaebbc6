/*
 * Maps EventPushRecord objects to the EVENT_PUSH_RECORD table for greenDAO's AbstractDao. Each row
 * is an id, two text columns and a numeric lastPushTime stored as INTEGER. bindValues writes an
 * entity into the base class's statements, and readKey and readEntity rebuild entities from cursor
 * rows. All of them rely on the column order id, eventId, packageName, lastPushTime. That order
 * puts eventId before packageName, unlike the other log tables, so bind indexes cannot be copied
 * from those DAOs.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for EventPushRecord, keyed by the Long id.
 */
public class EventPushRecordDao extends AbstractDao<EventPushRecord, Long> {

    /**
     * Must match the quoted table name in the SQL below, which repeats it as a literal.
     */
    public static final String TABLENAME = "EVENT_PUSH_RECORD";

    /**
     * Properties of entity EventPushRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column that readKey reads; it is stored in "_id", the name
         * Android's CursorAdapter requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, String.class, "eventId", false, "EVENT_ID");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * A Long property, so it is bound with bindLong and read with getLong, unlike the text
         * columns.
         */
        public final static Property LastPushTime = new Property(3, Long.class, "lastPushTime", false, "LAST_PUSH_TIME");
    }

    public EventPushRecordDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to the base class; the one-argument form omits it.
     */
    public EventPushRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true makes the statement a no-op when the table already exists. false makes execSQL
        // throw in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, inserting a NULL id gets a new, never-reused rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_PUSH_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_ID\" TEXT," + // 1: eventId
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"LAST_PUSH_TIME\" INTEGER);"); // 3: lastPushTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists false makes execSQL throw if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_PUSH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, EventPushRecord entity) {
        // Clears values from the previous use of the reused statement, so each field skipped below
        // because it is null is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String eventId = entity.getEventId();
        if (eventId != null) {
            // Index 2 here is eventId, because in this table eventId precedes packageName.
            stmt.bindString(2, eventId);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }

        Long lastPushTime = entity.getLastPushTime();
        if (lastPushTime != null) {
            // A null lastPushTime stays NULL in the column instead of being stored as 0.
            stmt.bindLong(4, lastPushTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row; the id is read there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EventPushRecord readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull, so a NULL lastPushTime stays a null Long rather than
        // the value getLong would give.
        EventPushRecord entity = new EventPushRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // eventId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastPushTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EventPushRecord entity, int offset) {
        // Overwrites every field of an existing instance from the same positions as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastPushTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    public Long updateKeyAfterInsert(EventPushRecord entity, long rowId) {
        // Stores the rowId SQLite generated, so later writes of this object target the inserted
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventPushRecord entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // Tells the base class that instances can be refilled in place through their setters.
        return true;
    }

}
