/*
 * Maps Ranging objects, which hold only an id, to the RANGING table through greenDAO's
 * AbstractDao. Each row consists solely of its AUTOINCREMENT key, so inserting an entity with a
 * null id simply creates a new numbered row, and updateKeyAfterInsert hands that number back to
 * the entity. The read and bind methods follow the same offset and slot scheme as the wider DAOs,
 * with a single column.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for Ranging, keyed by the Long id.
 */
public class RangingDao extends AbstractDao<Ranging, Long> {

    public static final String TABLENAME = "RANGING";

    /**
     * Properties of entity Ranging.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public RangingDao(DaoConfig config) {
        super(config);
    }

    public RangingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The table has one column, and an insert with no bound id still works because SQLite
        // fills _id itself.
        db.execSQL("CREATE TABLE " + constraint + "\"RANGING\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RANGING\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Ranging entity) {
        // Clearing first means a null id leaves slot 1 NULL rather than holding the previous
        // entity's id, so the insert gets a new key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Ranging readEntity(Cursor cursor, int offset) {
        Ranging entity = new Ranging(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Ranging entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    public Long updateKeyAfterInsert(Ranging entity, long rowId) {
        // Stores the row id as the entity key; for this table it is the only data a row has.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Ranging entity) {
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
