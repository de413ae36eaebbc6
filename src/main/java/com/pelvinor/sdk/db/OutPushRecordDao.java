/*
 * Maps OutPushRecord objects to the OUT_PUSH_RECORD SQLite table through greenDAO's AbstractDao
 * callbacks. For writes, bindValues copies the getters into statement slots 1 to 8. The readEntity
 * pair and readKey rebuild or refill entities from cursor columns counted from an offset, and
 * updateKeyAfterInsert stores the assigned row id back into the entity. The Property ordinals,
 * createTable's column list, the bind indices and the entity constructor order describe one layout
 * and only work while they agree.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for OutPushRecord, keyed by the Long id.
 */
public class OutPushRecordDao extends AbstractDao<OutPushRecord, Long> {

    public static final String TABLENAME = "OUT_PUSH_RECORD";

    /**
     * Properties of entity OutPushRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property BeaconList = new Property(2, String.class, "beaconList", false, "BEACON_LIST");
        public final static Property Interval = new Property(3, Long.class, "interval", false, "INTERVAL");
        /**
         * The column is named LIMIT, an SQL keyword; it works only because createTable quotes
         * every column name, so any hand-written SQL against this table must quote it too.
         */
        public final static Property Limit = new Property(4, Long.class, "limit", false, "LIMIT");
        public final static Property Count = new Property(5, Long.class, "count", false, "COUNT");
        public final static Property LastPushTime = new Property(6, Long.class, "lastPushTime", false, "LAST_PUSH_TIME");
        public final static Property NotifyId = new Property(7, Integer.class, "notifyId", false, "NOTIFY_ID");
    }

    public OutPushRecordDao(DaoConfig config) {
        super(config);
    }

    public OutPushRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS "OUT_PUSH_RECORD", which
        // leaves an existing table untouched; with false a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"OUT_PUSH_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"BEACON_LIST\" TEXT," + // 2: beaconList
                "\"INTERVAL\" INTEGER," + // 3: interval
                "\"LIMIT\" INTEGER," + // 4: limit
                "\"COUNT\" INTEGER," + // 5: count
                "\"LAST_PUSH_TIME\" INTEGER," + // 6: lastPushTime
                "\"NOTIFY_ID\" INTEGER);"); // 7: notifyId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OUT_PUSH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, OutPushRecord entity) {
        // Clears bindings left from the last entity bound to this statement, so each null field
        // below ends up NULL instead of inheriting an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the id unbound on insert lets AUTOINCREMENT pick the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String beaconList = entity.getBeaconList();
        if (beaconList != null) {
            stmt.bindString(3, beaconList);
        }

        Long interval = entity.getInterval();
        if (interval != null) {
            stmt.bindLong(4, interval);
        }

        Long limit = entity.getLimit();
        if (limit != null) {
            stmt.bindLong(5, limit);
        }

        Long count = entity.getCount();
        if (count != null) {
            stmt.bindLong(6, count);
        }

        Long lastPushTime = entity.getLastPushTime();
        if (lastPushTime != null) {
            stmt.bindLong(7, lastPushTime);
        }

        Integer notifyId = entity.getNotifyId();
        if (notifyId != null) {
            // The Integer notifyId widens to a long for binding; readEntity narrows it back with
            // getInt.
            stmt.bindLong(8, notifyId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is tested first because getLong does not yield null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OutPushRecord readEntity(Cursor cursor, int offset) {
        // Reads eight columns counted from offset, so offset 2 puts packageName at column 3 and
        // notifyId at column 9; NULL columns become null fields.
        OutPushRecord entity = new OutPushRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // beaconList
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // interval
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // limit
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // count
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // lastPushTime
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // notifyId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OutPushRecord entity, int offset) {
        // Uses the same layout as the constructor form, but writes into an existing object, id
        // included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBeaconList(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInterval(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLimit(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCount(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLastPushTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setNotifyId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    public Long updateKeyAfterInsert(OutPushRecord entity, long rowId) {
        // The row id SQLite returns equals _id here, since _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OutPushRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // True, since the entity's setters let the base class write into existing instances.
        return true;
    }

}
