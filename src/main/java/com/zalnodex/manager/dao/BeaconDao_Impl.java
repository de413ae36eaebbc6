/*
 * Stores BeaconDbItem rows in the BeaconDbItems table through Room. The constructor builds an
 * insert adapter, a delete adapter, an update adapter and two shared delete statements, and each
 * write method runs inside a transaction on the same database. Dates pass through DateConverts on
 * the way in and out, so createDate and updateDate are stored as numbers, which the time-window
 * SQL reads as milliseconds since the Unix epoch. The four query methods return RxRoom Flowables
 * that run their Callable again and emit again whenever BeaconDbItems changes, and each reuses one
 * bound query for the life of the stream.
 */
package com.zalnodex.manager.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalnodex.databasemodel.BeaconDbItem;
import com.zalnodex.manager.db.DateConverts;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BeaconDao_Impl implements BeaconDao {
  /**
   * Database on which every method opens its transactions and cursors; all adapters and shared
   * statements are bound to it.
   */
  public final RoomDatabase __db;

  /**
   * Writes a whole item with INSERT OR REPLACE, so a row that already has this uid is removed and
   * rewritten instead of raising a conflict error.
   */
  public final EntityInsertionAdapter __insertionAdapterOfBeaconDbItem;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfBeaconDbItem;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfBeaconDbItem;

  /**
   * Each shared statement compiles its SQL once and hands out the same statement on acquire, so
   * every use must release it; deleteBeforeHour and deleteBeaconById do this in their finally
   * blocks.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteBeforeHour;

  public final SharedSQLiteStatement __preparedStmtOfDeleteBeaconById;

  public BeaconDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBeaconDbItem = new EntityInsertionAdapter<BeaconDbItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so an item whose uid was never set is inserted
        // without an explicit key instead of with key 0; any other uid is written as given.
        return "INSERT OR REPLACE INTO `BeaconDbItems`(`uid`,`bid`,`createDate`,`updateDate`,`eventType`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeaconDbItem value) {
        // Positions 1 to 5 follow the column list in createQuery; uid is a primitive and is always
        // bound, and the other four bind SQL NULL when their value is null.
        stmt.bindLong(1, value.uid);
        if (value.bid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bid);
        }
        // converterDate gives a Long or null; a null leaves the column NULL, and comparisons with
        // NULL are never true, so neither the time-window SQL nor the createDate match ever
        // selects that row.
        final Long _tmpCreateDate = DateConverts.converterDate(value.createDate);
        if (_tmpCreateDate == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmpCreateDate);
        }
        final Long _tmpUpdateDate = DateConverts.converterDate(value.updateDate);
        if (_tmpUpdateDate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmpUpdateDate);
        }
        if (value.eventType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.eventType);
        }
      }
    };
    this.__deletionAdapterOfBeaconDbItem = new EntityDeletionOrUpdateAdapter<BeaconDbItem>(__db) {
      @Override
      public String createQuery() {
        // Only uid identifies the row to delete, so the other fields of the passed item are
        // ignored.
        return "DELETE FROM `BeaconDbItems` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeaconDbItem value) {
        stmt.bindLong(1, value.uid);
      }
    };
    this.__updateAdapterOfBeaconDbItem = new EntityDeletionOrUpdateAdapter<BeaconDbItem>(__db) {
      @Override
      public String createQuery() {
        // uid is bound twice: position 1 sets it and position 6 finds the row, so the key keeps
        // its value. OR REPLACE removes any other row whose unique constraint the new values would
        // break, instead of aborting.
        return "UPDATE OR REPLACE `BeaconDbItems` SET `uid` = ?,`bid` = ?,`createDate` = ?,`updateDate` = ?,`eventType` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeaconDbItem value) {
        stmt.bindLong(1, value.uid);
        if (value.bid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bid);
        }
        final Long _tmpCreateDate = DateConverts.converterDate(value.createDate);
        if (_tmpCreateDate == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmpCreateDate);
        }
        final Long _tmpUpdateDate = DateConverts.converterDate(value.updateDate);
        if (_tmpUpdateDate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmpUpdateDate);
        }
        if (value.eventType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.eventType);
        }
        stmt.bindLong(6, value.uid);
      }
    };
    this.__preparedStmtOfDeleteBeforeHour = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // updateDate is divided by 1000 and read as Unix seconds, so it must be stored in
        // milliseconds. Both sides are UTC datetime strings, which sort in time order. The bound
        // value is an SQLite date modifier: with '-1 hour' at 12:00 UTC, a row updated at 10:30 is
        // deleted and a row updated at 11:15 is kept.
        final String _query = "DELETE FROM BeaconDbItems WHERE datetime(updateDate/1000, 'unixepoch') < datetime('now', ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBeaconById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with the given bid, however many there are; uid plays no part.
        final String _query = "DELETE FROM BeaconDbItems WHERE bid = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite used for the inserted row. The commit happens only if
   * insertAndReturnId returns normally, and endTransaction in finally rolls back on any exception.
   */
  @Override
  public Long insertBeacon(BeaconDbItem beaconDbItem) {
    __db.beginTransaction();
    try {
      Long _result = __insertionAdapterOfBeaconDbItem.insertAndReturnId(beaconDbItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows whose uid matched the item, which is 0 when none did.
   */
  @Override
  public int deleteBeacon(BeaconDbItem beaconDbItem) {
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfBeaconDbItem.handle(beaconDbItem);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The changed-row count from handle is dropped, so an unknown uid updates nothing and the caller
   * is not told.
   */
  @Override
  public void updateBeacon(BeaconDbItem beaconDbItem) {
    __db.beginTransaction();
    try {
      __updateAdapterOfBeaconDbItem.handle(beaconDbItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were deleted. A null day binds NULL, which makes datetime('now', NULL)
   * NULL, so no comparison is true and nothing is deleted.
   */
  @Override
  public int deleteBeforeHour(String day) {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it goes back to its holder even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeforeHour.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (day == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, day);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBeforeHour.release(_stmt);
    }
  }

  /**
   * Returns the count of deleted rows; a null bid gives 0, because bid = NULL is never true in
   * SQL.
   */
  @Override
  public int deleteBeaconById(String bid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeaconById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (bid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, bid);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBeaconById.release(_stmt);
    }
  }

  /**
   * Emits the first row with the given bid on subscribe and again after each table change; there
   * is no ORDER BY, so SQLite decides which row comes first when several rows share a bid.
   */
  @Override
  public Flowable<BeaconDbItem> queryById(String id) {
    final String _sql = "SELECT * FROM BeaconDbItems WHERE bid = ?";
    // The bound query is built once here and reused by every rerun of call, so it is released in
    // finalize, when the Callable is collected, rather than after each read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return RxRoom.createFlowable(__db, new String[]{"BeaconDbItems"}, new Callable<BeaconDbItem>() {
      @Override
      public BeaconDbItem call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
          final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
          final BeaconDbItem _result;
          // When no row matches, call returns null; RxJava 2 streams cannot carry null and RxRoom
          // does not emit it, so subscribers then receive no item rather than a null.
          if(_cursor.moveToFirst()) {
            _result = new BeaconDbItem();
            _result.uid = _cursor.getLong(_cursorIndexOfUid);
            _result.bid = _cursor.getString(_cursorIndexOfBid);
            final Long _tmp;
            // Each date is read as a nullable Long first, because getLong cannot tell a NULL
            // column apart from 0, and a missing date would otherwise come back as the epoch.
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
            }
            _result.createDate = DateConverts.revertDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            _result.updateDate = DateConverts.revertDate(_tmp_1);
            _result.eventType = _cursor.getString(_cursorIndexOfEventType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Adds an exact match on createDate, so dateStamp must equal the stored number in the unit
   * DateConverts writes. The first-row rule and the no-row rule of queryById apply here too.
   */
  @Override
  public Flowable<BeaconDbItem> queryByIdAndData(String id, long dateStamp) {
    final String _sql = "SELECT * FROM BeaconDbItems WHERE bid = ? AND createDate = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // dateStamp is a primitive, so position 2 is always bound and never NULL.
    _argIndex = 2;
    _statement.bindLong(_argIndex, dateStamp);
    return RxRoom.createFlowable(__db, new String[]{"BeaconDbItems"}, new Callable<BeaconDbItem>() {
      @Override
      public BeaconDbItem call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
          final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
          final BeaconDbItem _result;
          if(_cursor.moveToFirst()) {
            _result = new BeaconDbItem();
            _result.uid = _cursor.getLong(_cursorIndexOfUid);
            _result.bid = _cursor.getString(_cursorIndexOfBid);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
            }
            _result.createDate = DateConverts.revertDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            _result.updateDate = DateConverts.revertDate(_tmp_1);
            _result.eventType = _cursor.getString(_cursorIndexOfEventType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the whole table as a new list on subscribe and after each change; an empty table gives
   * an empty list, not null, so this stream emits every time.
   */
  @Override
  public Flowable<List<BeaconDbItem>> queryAllBeacons() {
    final String _sql = "SELECT * FROM BeaconDbItems";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"BeaconDbItems"}, new Callable<List<BeaconDbItem>>() {
      @Override
      public List<BeaconDbItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
          final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
          // The list is sized to the row count, and each row becomes a new BeaconDbItem, so two
          // emitted lists never share item objects.
          final List<BeaconDbItem> _result = new ArrayList<BeaconDbItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BeaconDbItem _item;
            _item = new BeaconDbItem();
            _item.uid = _cursor.getLong(_cursorIndexOfUid);
            _item.bid = _cursor.getString(_cursorIndexOfBid);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
            }
            _item.createDate = DateConverts.revertDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            _item.updateDate = DateConverts.revertDate(_tmp_1);
            _item.eventType = _cursor.getString(_cursorIndexOfEventType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Uses the same test as deleteBeforeHour with >= instead of <: with '-1 hour' at 12:00 UTC it
   * lists rows updated at or after 11:00, which are exactly the rows that call would keep. 'now'
   * is read on each rerun only, so the window moves only when the table changes. A null argument
   * gives an empty list.
   */
  @Override
  public Flowable<List<BeaconDbItem>> queryBeaconWithinHour(String itemsInHour) {
    final String _sql = "SELECT * FROM BeaconDbItems WHERE datetime(updateDate/1000, 'unixepoch') >= datetime('now', ?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (itemsInHour == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemsInHour);
    }
    return RxRoom.createFlowable(__db, new String[]{"BeaconDbItems"}, new Callable<List<BeaconDbItem>>() {
      @Override
      public List<BeaconDbItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
          final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
          final List<BeaconDbItem> _result = new ArrayList<BeaconDbItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BeaconDbItem _item;
            _item = new BeaconDbItem();
            _item.uid = _cursor.getLong(_cursorIndexOfUid);
            _item.bid = _cursor.getString(_cursorIndexOfBid);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
            }
            _item.createDate = DateConverts.revertDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            _item.updateDate = DateConverts.revertDate(_tmp_1);
            _item.eventType = _cursor.getString(_cursorIndexOfEventType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
