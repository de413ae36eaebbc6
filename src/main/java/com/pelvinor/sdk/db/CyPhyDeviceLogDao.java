/*
 * Maps CyPhyDeviceLog objects to rows of the CY_PHY_DEVICE_LOG table for greenDAO's AbstractDao,
 * which calls the overrides here whenever it writes or reads an entity. One column sequence runs
 * through every member: id first, then six text columns. The Properties ordinals, the column order
 * in createTable, the 1-based bind positions in bindValues and the cursor offsets in both
 * readEntity methods all follow it, so adding or moving a column means changing every one of them
 * together. createTable and dropTable are static, so they can run against a raw SQLiteDatabase
 * before any DAO instance exists.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for CyPhyDeviceLog, keyed by the Long id.
 */
public class CyPhyDeviceLogDao extends AbstractDao<CyPhyDeviceLog, Long> {

    /**
     * Must stay equal to the quoted table name inside the createTable and dropTable SQL, which
     * repeat it as a literal instead of using this constant.
     */
    public static final String TABLENAME = "CY_PHY_DEVICE_LOG";

    /**
     * Properties of entity CyPhyDeviceLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in a query row, the same number readEntity
         * adds to offset. true marks the primary key, and the column is named "_id", the name
         * Android's CursorAdapter requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property DeviceType = new Property(2, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceOS = new Property(3, String.class, "deviceOS", false, "DEVICE_OS");
        public final static Property AppVer = new Property(4, String.class, "appVer", false, "APP_VER");
        public final static Property MacAddr = new Property(5, String.class, "macAddr", false, "MAC_ADDR");
        public final static Property GcmToken = new Property(6, String.class, "gcmToken", false, "GCM_TOKEN");
    }

    public CyPhyDeviceLogDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to the base class; the one-argument constructor leaves it out.
     */
    public CyPhyDeviceLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS the statement does nothing on an existing table. Without it SQLite
        // reports an error and execSQL throws, so pass true whenever the call may repeat on a
        // database that is already built.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because of AUTOINCREMENT, SQLite hands out a new, never-reused rowid whenever the id
        // parameter is NULL on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"CY_PHY_DEVICE_LOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"DEVICE_TYPE\" TEXT," + // 2: deviceType
                "\"DEVICE_OS\" TEXT," + // 3: deviceOS
                "\"APP_VER\" TEXT," + // 4: appVer
                "\"MAC_ADDR\" TEXT," + // 5: macAddr
                "\"GCM_TOKEN\" TEXT);"); // 6: gcmToken
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // If ifExists is false and the table is absent, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CY_PHY_DEVICE_LOG\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, CyPhyDeviceLog entity) {
        // Clears the previous bindings so that any field skipped below because it is null goes in
        // as NULL, not as the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the key, and
        // updateKeyAfterInsert then copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            // Bind positions are 1-based and sit one above the property ordinal. For example,
            // packageName has ordinal 1 and binds to 2, and gcmToken has ordinal 6 and binds to 7.
            stmt.bindString(2, packageName);
        }

        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(3, deviceType);
        }

        String deviceOS = entity.getDeviceOS();
        if (deviceOS != null) {
            stmt.bindString(4, deviceOS);
        }

        String appVer = entity.getAppVer();
        if (appVer != null) {
            stmt.bindString(5, appVer);
        }

        String macAddr = entity.getMacAddr();
        if (macAddr != null) {
            stmt.bindString(6, macAddr);
        }

        String gcmToken = entity.getGcmToken();
        if (gcmToken != null) {
            stmt.bindString(7, gcmToken);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 0 the key is
        // column 0; with offset 4, when another table's columns come first, it is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CyPhyDeviceLog readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL in the database stays null in the
        // entity instead of becoming whatever getLong or getString return for it.
        CyPhyDeviceLog entity = new CyPhyDeviceLog(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceOS
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appVer
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // macAddr
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // gcmToken
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CyPhyDeviceLog entity, int offset) {
        // Uses the same column layout as the constructor form above but overwrites every field of
        // an existing instance, so no stale value survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceOS(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppVer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMacAddr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGcmToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    public Long updateKeyAfterInsert(CyPhyDeviceLog entity, long rowId) {
        // rowId is the id SQLite produced for the insert. Storing it on the object makes later
        // updates or deletes of the same instance hit the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CyPhyDeviceLog entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // Tells the base class that instances have setters and can be refilled in place, the way
        // the three-argument readEntity does.
        return true;
    }

}
