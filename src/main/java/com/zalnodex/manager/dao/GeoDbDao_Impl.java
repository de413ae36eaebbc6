/*
 * Implements GeoDbDao on the GeoDbItems table. The constructor prepares one insert adapter that
 * replaces on conflict, and insertGeoDbItem writes a batch with it in one transaction.
 * getLatestGeoDbItem reads back the row with the largest uid synchronously on the calling thread.
 */
package com.zalnodex.manager.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalnodex.databasemodel.GeoDbItem;

public final class GeoDbDao_Impl implements GeoDbDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfGeoDbItem;

  public GeoDbDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeoDbItem = new EntityInsertionAdapter<GeoDbItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so an item without a set uid is stored without an
        // explicit key, and a row with a conflicting key is replaced.
        return "INSERT OR REPLACE INTO `GeoDbItems`(`uid`,`D`,`CC`,`S`,`C`,`CY`,`ZP`,`DSH`,`DRC`,`DSC`,`AF`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoDbItem value) {
        // Each of the ten string fields after uid binds SQL NULL when null and its text otherwise,
        // at the position that matches the column list.
        stmt.bindLong(1, value.uid);
        if (value.D == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.D);
        }
        if (value.CC == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.CC);
        }
        if (value.S == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.S);
        }
        if (value.C == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.C);
        }
        if (value.CY == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.CY);
        }
        if (value.ZP == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ZP);
        }
        if (value.DSH == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.DSH);
        }
        if (value.DRC == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.DRC);
        }
        if (value.DSC == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.DSC);
        }
        if (value.AF == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.AF);
        }
      }
    };
  }

  /**
   * The whole varargs array is written in one transaction, so if any insert throws, none of the
   * batch is committed; an empty array commits nothing.
   */
  @Override
  public void insertGeoDbItem(GeoDbItem... geoDbItem) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGeoDbItem.insert(geoDbItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public GeoDbItem getLatestGeoDbItem() {
    // ORDER BY uid DESC puts the highest uid first, and only that row is mapped, although SQLite
    // still produces the full ordered result.
    final String _sql = "SELECT * FROM GeoDbItems ORDER BY uid DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfD = _cursor.getColumnIndexOrThrow("D");
      final int _cursorIndexOfCC = _cursor.getColumnIndexOrThrow("CC");
      final int _cursorIndexOfS = _cursor.getColumnIndexOrThrow("S");
      final int _cursorIndexOfC = _cursor.getColumnIndexOrThrow("C");
      final int _cursorIndexOfCY = _cursor.getColumnIndexOrThrow("CY");
      final int _cursorIndexOfZP = _cursor.getColumnIndexOrThrow("ZP");
      final int _cursorIndexOfDSH = _cursor.getColumnIndexOrThrow("DSH");
      final int _cursorIndexOfDRC = _cursor.getColumnIndexOrThrow("DRC");
      final int _cursorIndexOfDSC = _cursor.getColumnIndexOrThrow("DSC");
      final int _cursorIndexOfAF = _cursor.getColumnIndexOrThrow("AF");
      final GeoDbItem _result;
      // An empty table gives null, so callers must check for it before using the item.
      if(_cursor.moveToFirst()) {
        _result = new GeoDbItem();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.D = _cursor.getString(_cursorIndexOfD);
        _result.CC = _cursor.getString(_cursorIndexOfCC);
        _result.S = _cursor.getString(_cursorIndexOfS);
        _result.C = _cursor.getString(_cursorIndexOfC);
        _result.CY = _cursor.getString(_cursorIndexOfCY);
        _result.ZP = _cursor.getString(_cursorIndexOfZP);
        _result.DSH = _cursor.getString(_cursorIndexOfDSH);
        _result.DRC = _cursor.getString(_cursorIndexOfDRC);
        _result.DSC = _cursor.getString(_cursorIndexOfDSC);
        _result.AF = _cursor.getString(_cursorIndexOfAF);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The query runs only once, so the statement is returned to Room's pool here together with
      // closing the cursor, and both happen even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
