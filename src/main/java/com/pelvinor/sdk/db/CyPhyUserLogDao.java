/*
 * Maps CyPhyUserLog objects to the CY_PHY_USER_LOG SQLite table under greenDAO's AbstractDao.
 * Properties fixes each field's ordinal and column name, and createTable and dropTable manage the
 * table. bindValues writes an entity into a prepared statement, and readKey and the two readEntity
 * overloads read cursor columns back starting at a caller-given offset. Four things must stay
 * aligned: the column order in createTable, the Properties ordinals, the bind indexes (ordinal
 * plus one) and the cursor offsets. If one of them shifts, values land in the wrong fields.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CyPhyUserLogDao extends AbstractDao<CyPhyUserLog, Long> {

    public static final String TABLENAME = "CY_PHY_USER_LOG";

    /**
     * Properties of entity CyPhyUserLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property is flagged as the primary key (fourth argument true), and it maps to
         * the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property YyyyMMdd = new Property(2, String.class, "yyyyMMdd", false, "YYYY_MMDD");
        public final static Property HHmmZ = new Property(3, String.class, "HHmmZ", false, "HHMM_Z");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
    }

    public CyPhyUserLogDao(DaoConfig config) {
        super(config);
    }

    public CyPhyUserLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS "CY_PHY_USER_LOG"
        // (...), so calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CY_PHY_USER_LOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"YYYY_MMDD\" TEXT," + // 2: yyyyMMdd
                "\"HHMM_Z\" TEXT," + // 3: HHmmZ
                "\"USER_ID\" TEXT);"); // 4: userId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CY_PHY_USER_LOG\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, CyPhyUserLog entity) {
        // Bindings are cleared first because null fields are skipped below. Without this, a value
        // bound on an earlier use of the statement could stay in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so ordinal 0 (id) binds at index 1 and ordinal 4
            // (userId) at index 5. A null id leaves _id as NULL, so SQLite assigns a new key on
            // insert.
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

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the caller read this entity from a cursor row that starts at a later
        // column; for example, offset 3 reads the key from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CyPhyUserLog readEntity(Cursor cursor, int offset) {
        CyPhyUserLog entity = new CyPhyUserLog(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // yyyyMMdd
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // HHmmZ
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CyPhyUserLog entity, int offset) {
        // This overload refills an existing object instead of creating one. Each setter receives
        // null wherever the cursor column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setYyyyMMdd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHHmmZ(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public Long updateKeyAfterInsert(CyPhyUserLog entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the SQLite row id is the key. An entity inserted with
        // a null id comes back holding its new id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CyPhyUserLog entity) {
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
