/*
 * Maps MediaPushRecord objects to the MEDIA_PUSH_RECORD SQLite table for greenDAO's AbstractDao,
 * which drives these callbacks. Writes go through bindValues, which fills statement slots 1 to 8
 * from the getters. Reads go through readKey and the two readEntity methods, which take columns
 * starting at a given cursor offset. After an insert, updateKeyAfterInsert copies the new row id
 * into the entity. The column order in createTable, the Property ordinals, the bind indices and
 * the constructor parameter order all describe the same eight columns and must be changed
 * together.
 */
package com.pelvinor.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for MediaPushRecord, keyed by the Long id.
 */
public class MediaPushRecordDao extends AbstractDao<MediaPushRecord, Long> {

    /**
     * Must stay equal to the table name written literally in createTable and dropTable, so
     * renaming the table means editing all three.
     */
    public static final String TABLENAME = "MEDIA_PUSH_RECORD";

    /**
     * Properties of entity MediaPushRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the zero-based column position used by readEntity, and the bind index is the
         * ordinal plus one; only Id is the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BeaconId = new Property(1, String.class, "beaconId", false, "BEACON_ID");
        public final static Property EventId = new Property(2, String.class, "eventId", false, "EVENT_ID");
        public final static Property ImgId = new Property(3, String.class, "imgId", false, "IMG_ID");
        public final static Property DatDetail = new Property(4, String.class, "datDetail", false, "DAT_DETAIL");
        public final static Property PackageName = new Property(5, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property ProjectId = new Property(6, String.class, "projectId", false, "PROJECT_ID");
        public final static Property LastPushTime = new Property(7, Long.class, "lastPushTime", false, "LAST_PUSH_TIME");
    }

    public MediaPushRecordDao(DaoConfig config) {
        super(config);
    }

    public MediaPushRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "MEDIA_PUSH_RECORD"
        // and does nothing on an existing table; with false it fails if the table is already
        // there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_PUSH_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BEACON_ID\" TEXT," + // 1: beaconId
                "\"EVENT_ID\" TEXT," + // 2: eventId
                "\"IMG_ID\" TEXT," + // 3: imgId
                "\"DAT_DETAIL\" TEXT," + // 4: datDetail
                "\"PACKAGE_NAME\" TEXT," + // 5: packageName
                "\"PROJECT_ID\" TEXT," + // 6: projectId
                "\"LAST_PUSH_TIME\" INTEGER);"); // 7: lastPushTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; with true the
        // statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_PUSH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MediaPushRecord entity) {
        // The statement may be reused between entities, so old bindings are cleared first; a null
        // field then leaves its slot unbound, which SQLite reads as NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id binds nothing, so the INTEGER PRIMARY KEY AUTOINCREMENT column gets a fresh
        // key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String beaconId = entity.getBeaconId();
        if (beaconId != null) {
            stmt.bindString(2, beaconId);
        }

        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(3, eventId);
        }

        String imgId = entity.getImgId();
        if (imgId != null) {
            stmt.bindString(4, imgId);
        }

        String datDetail = entity.getDatDetail();
        if (datDetail != null) {
            stmt.bindString(5, datDetail);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(6, packageName);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(7, projectId);
        }

        Long lastPushTime = entity.getLastPushTime();
        if (lastPushTime != null) {
            stmt.bindLong(8, lastPushTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, at offset itself; isNull is checked first because getLong
        // on a NULL column does not give null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MediaPushRecord readEntity(Cursor cursor, int offset) {
        // Columns are read positionally from offset: with offset 3, beaconId comes from column 4
        // and lastPushTime from column 10. Each NULL column becomes a null field.
        MediaPushRecord entity = new MediaPushRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // beaconId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // eventId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // datDetail
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // packageName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // projectId
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // lastPushTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaPushRecord entity, int offset) {
        // Overwrites every field of an existing instance from the same column layout, id included,
        // so a caller refreshing an entity gets the stored values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBeaconId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDatDetail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPackageName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProjectId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastPushTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    public Long updateKeyAfterInsert(MediaPushRecord entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the SQLite row id equals _id, so storing it keeps the
        // entity's key in step with the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaPushRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // True: instances are mutable, as the setters used by the three-argument readEntity and by
        // updateKeyAfterInsert show.
        return true;
    }

}
