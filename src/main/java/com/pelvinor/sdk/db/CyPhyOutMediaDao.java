/*
 * Maps CyPhyOutMedia objects to the three-column CY_PHY_OUT_MEDIA table for greenDAO's
 * AbstractDao. The base class fills statements through bindValues, builds objects through
 * readEntity and readKey, and returns new keys through updateKeyAfterInsert. The column order of
 * id, packageName and yyyyMMdd is shared by Properties, createTable, the bind indexes and the
 * cursor offsets, so all of them must change together.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for CyPhyOutMedia, keyed by the Long id.
 */
public class CyPhyOutMediaDao extends AbstractDao<CyPhyOutMedia, Long> {

    /**
     * Repeated as a literal in the SQL below; keep both the same.
     */
    public static final String TABLENAME = "CY_PHY_OUT_MEDIA";

    /**
     * Properties of entity CyPhyOutMedia.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the "_id" column that Android's CursorAdapter
         * requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * The field yyyyMMdd is stored in the column YYYY_MMDD; use this Property rather than the
         * field name when building queries.
         */
        public final static Property YyyyMMdd = new Property(2, String.class, "yyyyMMdd", false, "YYYY_MMDD");
    }

    public CyPhyOutMediaDao(DaoConfig config) {
        super(config);
    }

    public CyPhyOutMediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Pass true when the table may already exist. Otherwise SQLite reports an error and
        // execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, a NULL id on insert gets a new rowid that is never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"CY_PHY_OUT_MEDIA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"YYYY_MMDD\" TEXT);"); // 2: yyyyMMdd
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CY_PHY_OUT_MEDIA\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, CyPhyOutMedia entity) {
        // Clears values left from the previous use of the reused statement, so a null field below
        // stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, and SQLite then assigns the key on insert.
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String yyyyMMdd = entity.getYyyyMMdd();
        if (yyyyMMdd != null) {
            // Bind index = ordinal + 1, so yyyyMMdd (ordinal 2) goes to parameter 3.
            stmt.bindString(3, yyyyMMdd);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 0 the id is column
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CyPhyOutMedia readEntity(Cursor cursor, int offset) {
        // Checks isNull before each read so NULL columns become null fields.
        CyPhyOutMedia entity = new CyPhyOutMedia(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // yyyyMMdd
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CyPhyOutMedia entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Overwrites all three fields of an existing instance, using the same column positions as
        // the constructor form.
        entity.setYyyyMMdd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public Long updateKeyAfterInsert(CyPhyOutMedia entity, long rowId) {
        // Stores SQLite's generated rowId on the object so later saves target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CyPhyOutMedia entity) {
        // A null entity yields a null key rather than an exception.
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
