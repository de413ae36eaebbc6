/*
 * Implements SideMenuDao on the SideMenuDBItem table. Inserts go through one prepared adapter that
 * replaces on conflict, inside a transaction. Both reads run synchronously, map each cursor row to
 * a new SideMenuDBItem, and return a list that is empty, never null, when nothing matches.
 */
package com.zalnodex.manager.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalnodex.databasemodel.SideMenuDBItem;

import java.util.ArrayList;
import java.util.List;

public final class SideMenuDao_Impl implements SideMenuDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfSideMenuDBItem;

  public SideMenuDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSideMenuDBItem = new EntityInsertionAdapter<SideMenuDBItem>(__db) {
      @Override
      public String createQuery() {
        // nullif maps a uid of 0 to NULL, so unsaved items get no explicit key; an item whose uid
        // already exists replaces that row.
        return "INSERT OR REPLACE INTO `SideMenuDBItem`(`uid`,`menuId`,`parentId`,`displayOrder`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SideMenuDBItem value) {
        stmt.bindLong(1, value.uid);
        if (value.menuId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.menuId);
        }
        if (value.parentId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.parentId);
        }
        // displayOrder is an int, widened to a long for binding and read back with getInt.
        stmt.bindLong(4, value.displayOrder);
      }
    };
  }

  /**
   * One transaction covers the whole array, so a failing item rolls back the items written before
   * it.
   */
  @Override
  public void insertSideMenuDBItem(SideMenuDBItem... sideMenuDBItem) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSideMenuDBItem.insert(sideMenuDBItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SideMenuDBItem> queryAllSubSideMenuOrder() {
    // There is no ORDER BY, so the list comes back in the order SQLite reads the table, not sorted
    // by displayOrder.
    final String _sql = "SELECT * FROM SideMenuDBItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfMenuId = _cursor.getColumnIndexOrThrow("menuId");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
      final List<SideMenuDBItem> _result = new ArrayList<SideMenuDBItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SideMenuDBItem _item;
        _item = new SideMenuDBItem();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.menuId = _cursor.getString(_cursorIndexOfMenuId);
        _item.parentId = _cursor.getString(_cursorIndexOfParentId);
        _item.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters on parentId. A null id binds NULL, and parentId = NULL is never true, so the list is
   * then empty and rows without a parent cannot be fetched here.
   */
  @Override
  public List<SideMenuDBItem> querySubSideMenuOrder(String parentId) {
    // Siblings with the same displayOrder have no tie-breaker, so their order relative to each
    // other is not fixed.
    final String _sql = "SELECT * FROM SideMenuDBItem WHERE SideMenuDBItem.parentId = ? ORDER BY SideMenuDBItem.displayOrder ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfMenuId = _cursor.getColumnIndexOrThrow("menuId");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
      final List<SideMenuDBItem> _result = new ArrayList<SideMenuDBItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SideMenuDBItem _item;
        _item = new SideMenuDBItem();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.menuId = _cursor.getString(_cursorIndexOfMenuId);
        _item.parentId = _cursor.getString(_cursorIndexOfParentId);
        _item.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are both freed in finally, so neither leaks when a column
      // lookup or a read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
