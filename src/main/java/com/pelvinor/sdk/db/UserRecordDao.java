/*
 * Maps UserRecord objects to the USER_RECORD SQLite table for greenDAO's AbstractDao. Writes bind
 * the nine getters into statement slots 1 to 9, turning the Boolean autoNotify into 1 or 0. Reads
 * rebuild or refill an entity from nine cursor columns starting at an offset, turning that column
 * back into a Boolean. After an insert the new row id becomes the entity id. The createTable
 * column list, Property ordinals, bind indices and constructor parameter order must stay aligned.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for UserRecord, keyed by the Long id.
 */
public class UserRecordDao extends AbstractDao<UserRecord, Long> {

    public static final String TABLENAME = "USER_RECORD";

    /**
     * Properties of entity UserRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Token = new Property(3, String.class, "token", false, "TOKEN");
        public final static Property ProjectId = new Property(4, String.class, "projectId", false, "PROJECT_ID");
        /**
         * Declared Boolean although the column is INTEGER. The conversion happens only in
         * bindValues and the readEntity pair, so any raw SQL filter must compare against 1 or 0.
         */
        public final static Property AutoNotify = new Property(5, Boolean.class, "autoNotify", false, "AUTO_NOTIFY");
        public final static Property Expiry = new Property(6, Long.class, "expiry", false, "EXPIRY");
        public final static Property ScanningMode = new Property(7, Integer.class, "scanningMode", false, "SCANNING_MODE");
        public final static Property AuthDate = new Property(8, Long.class, "authDate", false, "AUTH_DATE");
    }

    public UserRecordDao(DaoConfig config) {
        super(config);
    }

    public UserRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true this gives CREATE TABLE IF NOT EXISTS "USER_RECORD", which does nothing when
        // the table exists; with false it fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"USER_ID\" TEXT," + // 2: userId
                "\"TOKEN\" TEXT," + // 3: token
                "\"PROJECT_ID\" TEXT," + // 4: projectId
                "\"AUTO_NOTIFY\" INTEGER," + // 5: autoNotify
                "\"EXPIRY\" INTEGER," + // 6: expiry
                "\"SCANNING_MODE\" INTEGER," + // 7: scanningMode
                "\"AUTH_DATE\" INTEGER);"); // 8: authDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, UserRecord entity) {
        // A reused statement keeps earlier bindings, so they are cleared here; any null getter
        // below then leaves its slot as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id means AUTOINCREMENT chooses the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(5, projectId);
        }

        Boolean autoNotify = entity.getAutoNotify();
        if (autoNotify != null) {
            // Encodes true as 1 and false as 0; a null autoNotify stays unbound and is stored as
            // NULL.
            stmt.bindLong(6, autoNotify ? 1L : 0L);
        }

        Long expiry = entity.getExpiry();
        if (expiry != null) {
            stmt.bindLong(7, expiry);
        }

        Integer scanningMode = entity.getScanningMode();
        if (scanningMode != null) {
            // The Integer widens to a long for binding; reading narrows it back through getInt.
            stmt.bindLong(8, scanningMode);
        }

        Long authDate = entity.getAuthDate();
        if (authDate != null) {
            stmt.bindLong(9, authDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked before getLong because getLong cannot return null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserRecord readEntity(Cursor cursor, int offset) {
        // Columns are taken from offset in Property order: with offset 4, token comes from column
        // 7 and authDate from column 12. For autoNotify, a stored 1 gives true, 0 gives false, and
        // any other nonzero value also gives true.
        UserRecord entity = new UserRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // token
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // projectId
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // autoNotify
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // expiry
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // scanningMode
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // authDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserRecord entity, int offset) {
        // Refills every field of an existing instance, id included, with the same conversions as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProjectId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAutoNotify(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setExpiry(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setScanningMode(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAuthDate(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    @Override
    public Long updateKeyAfterInsert(UserRecord entity, long rowId) {
        // SQLite's row id equals _id for this INTEGER PRIMARY KEY, so the entity now carries the
        // key of its new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserRecord entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // True, matching the setters that readEntity and updateKeyAfterInsert use on existing
        // instances.
        return true;
    }

}
