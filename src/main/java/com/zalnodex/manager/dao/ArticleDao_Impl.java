/*
 * Implements ArticleDao against a RoomDatabase by building the SQL, binding the arguments and
 * mapping cursor rows onto ArticleDBItem fields. Writes go through one insertion adapter inside a
 * transaction. The two list queries that return Flowable wrap their cursor loop in a Callable that
 * RxRoom runs again whenever the ArticleDBItem table changes. queryAllArticleRead and queryById
 * read once on the calling thread. Every read maps the fourteen columns by name, with the media_
 * columns landing in largePath, smallPath, type, height and width.
 */
package com.zalnodex.manager.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalnodex.databasemodel.ArticleDBItem;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ArticleDao_Impl implements ArticleDao {
  /**
   * Shared by every method: it runs the queries, owns the insert transaction and provides the
   * change tracking that RxRoom watches.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for each insert; it prepares the statement from
   * createQuery and fills it through bind.
   */
  private final EntityInsertionAdapter __insertionAdapterOfArticleDBItem;

  /**
   * Only stores the database and prepares the adapter; nothing is queried until a method is
   * called.
   */
  public ArticleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticleDBItem = new EntityInsertionAdapter<ArticleDBItem>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that breaks a uniqueness constraint replaces the old row
        // instead of failing, matching the REPLACE strategy declared in ArticleDao. nullif(?, 0)
        // writes a uid of 0 as NULL, so a new item whose uid was left at 0 gets its key from the
        // database rather than the literal 0. The column order here fixes the placeholder indexes
        // 1 to 14 that bind fills.
        return "INSERT OR REPLACE INTO `ArticleDBItem`(`uid`,`mlArticleId`,`jsonString`,`isRead`,`isBookmark`,`readDate`,`title`,`displayTime`,`viewCount`,`media_lagerPath`,`media_smallPath`,`media_type`,`media_height`,`media_width`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleDBItem value) {
        // uid is a primitive long, so it needs no null check; a value of 0 turns into NULL through
        // nullif in the statement.
        stmt.bindLong(1, value.uid);
        // Each reference field follows this pattern: a null value is bound with bindNull, because
        // Android's bindString rejects null.
        if (value.mlArticleId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mlArticleId);
        }
        if (value.jsonString == null) {
          stmt.bindNull(3);
        } else {
          // jsonString is a byte array, so it is stored as a blob and read back with getBlob.
          stmt.bindBlob(3, value.jsonString);
        }
        // isRead and isBookmark are ints bound as longs; queryAllArticleRead later matches only an
        // isRead of exactly 1.
        stmt.bindLong(4, value.isRead);
        stmt.bindLong(5, value.isBookmark);
        if (value.readDate == null) {
          stmt.bindNull(6);
        } else {
          // readDate is bound as text; queryByTime divides it by 1000 in SQL, which makes SQLite
          // treat it as a number of milliseconds.
          stmt.bindString(6, value.readDate);
        }
        if (value.title == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.title);
        }
        if (value.displayTime == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.displayTime);
        }
        if (value.viewCount == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.viewCount);
        }
        // largePath is written to the column media_lagerPath, the same name that every read method
        // looks up.
        if (value.largePath == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.largePath);
        }
        if (value.smallPath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.smallPath);
        }
        if (value.type == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.type);
        }
        if (value.height == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.height);
        }
        if (value.width == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.width);
        }
      }
    };
  }

  @Override
  public void insertArticle(ArticleDBItem articleDbItem) {
    // If bind or insert throws, setTransactionSuccessful is skipped, so endTransaction in the
    // finally block rolls the write back and the table is left unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfArticleDBItem.insert(articleDbItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<ArticleDBItem>> queryAll() {
    final String _sql = "SELECT * FROM ArticleDBItem";
    // The pooled query object takes no arguments and is kept for the life of the Flowable instead
    // of being released after a single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array tells RxRoom what to watch: each committed change to ArticleDBItem,
    // such as an insertArticle call, makes it run call again and emit a fresh full list.
    return RxRoom.createFlowable(__db, new String[]{"ArticleDBItem"}, new Callable<List<ArticleDBItem>>() {
      @Override
      public List<ArticleDBItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name on each run; getColumnIndexOrThrow throws if a
          // name is missing, so renaming a column without updating these strings fails the whole
          // query.
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfMlArticleId = _cursor.getColumnIndexOrThrow("mlArticleId");
          final int _cursorIndexOfJsonString = _cursor.getColumnIndexOrThrow("jsonString");
          final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
          final int _cursorIndexOfIsBookmark = _cursor.getColumnIndexOrThrow("isBookmark");
          final int _cursorIndexOfReadDate = _cursor.getColumnIndexOrThrow("readDate");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDisplayTime = _cursor.getColumnIndexOrThrow("displayTime");
          final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewCount");
          final int _cursorIndexOfLargePath = _cursor.getColumnIndexOrThrow("media_lagerPath");
          final int _cursorIndexOfSmallPath = _cursor.getColumnIndexOrThrow("media_smallPath");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("media_type");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("media_height");
          final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("media_width");
          // The list is sized to the row count up front; an empty table yields an empty list, not
          // null.
          final List<ArticleDBItem> _result = new ArrayList<ArticleDBItem>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once, the first
          // one included.
          while(_cursor.moveToNext()) {
            final ArticleDBItem _item;
            final long _tmpUid;
            // Each column goes into a local first; a NULL text or blob column comes back as null
            // and leaves that field null.
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpMlArticleId;
            _tmpMlArticleId = _cursor.getString(_cursorIndexOfMlArticleId);
            final byte[] _tmpJsonString;
            _tmpJsonString = _cursor.getBlob(_cursorIndexOfJsonString);
            final int _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIsBookmark;
            _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
            final String _tmpReadDate;
            _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDisplayTime;
            _tmpDisplayTime = _cursor.getString(_cursorIndexOfDisplayTime);
            final String _tmpViewCount;
            _tmpViewCount = _cursor.getString(_cursorIndexOfViewCount);
            final String _tmpLargePath;
            _tmpLargePath = _cursor.getString(_cursorIndexOfLargePath);
            final String _tmpSmallPath;
            _tmpSmallPath = _cursor.getString(_cursorIndexOfSmallPath);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpHeight;
            _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
            final String _tmpWidth;
            _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
            // Fields are set right after the no-argument constructor, so ArticleDBItem needs that
            // constructor and writable fields with exactly these names.
            _item = new ArticleDBItem();
            _item.uid = _tmpUid;
            _item.mlArticleId = _tmpMlArticleId;
            _item.jsonString = _tmpJsonString;
            _item.isRead = _tmpIsRead;
            _item.isBookmark = _tmpIsBookmark;
            _item.readDate = _tmpReadDate;
            _item.title = _tmpTitle;
            _item.displayTime = _tmpDisplayTime;
            _item.viewCount = _tmpViewCount;
            _item.largePath = _tmpLargePath;
            _item.smallPath = _tmpSmallPath;
            _item.type = _tmpType;
            _item.height = _tmpHeight;
            _item.width = _tmpWidth;
            _result.add(_item);
          }
          // Each run builds new ArticleDBItem objects, so changing an emitted list or item does
          // not alter the next emission.
          return _result;
        } finally {
          // Only the cursor is closed here; the statement has to survive for the next run
          // triggered by a table change.
          _cursor.close();
        }
      }

      // The pooled statement goes back only when the Callable is garbage-collected, once the
      // Flowable no longer holds it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ArticleDBItem> queryAllArticleRead() {
    // Rows whose isRead is any value other than exactly 1, such as 2, are left out.
    final String _sql = "SELECT * FROM ArticleDBItem WHERE isRead = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfMlArticleId = _cursor.getColumnIndexOrThrow("mlArticleId");
      final int _cursorIndexOfJsonString = _cursor.getColumnIndexOrThrow("jsonString");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfIsBookmark = _cursor.getColumnIndexOrThrow("isBookmark");
      final int _cursorIndexOfReadDate = _cursor.getColumnIndexOrThrow("readDate");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDisplayTime = _cursor.getColumnIndexOrThrow("displayTime");
      final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewCount");
      final int _cursorIndexOfLargePath = _cursor.getColumnIndexOrThrow("media_lagerPath");
      final int _cursorIndexOfSmallPath = _cursor.getColumnIndexOrThrow("media_smallPath");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("media_height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("media_width");
      final List<ArticleDBItem> _result = new ArrayList<ArticleDBItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArticleDBItem _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpMlArticleId;
        _tmpMlArticleId = _cursor.getString(_cursorIndexOfMlArticleId);
        final byte[] _tmpJsonString;
        _tmpJsonString = _cursor.getBlob(_cursorIndexOfJsonString);
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        final int _tmpIsBookmark;
        _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        final String _tmpReadDate;
        _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDisplayTime;
        _tmpDisplayTime = _cursor.getString(_cursorIndexOfDisplayTime);
        final String _tmpViewCount;
        _tmpViewCount = _cursor.getString(_cursorIndexOfViewCount);
        final String _tmpLargePath;
        _tmpLargePath = _cursor.getString(_cursorIndexOfLargePath);
        final String _tmpSmallPath;
        _tmpSmallPath = _cursor.getString(_cursorIndexOfSmallPath);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        _item = new ArticleDBItem();
        _item.uid = _tmpUid;
        _item.mlArticleId = _tmpMlArticleId;
        _item.jsonString = _tmpJsonString;
        _item.isRead = _tmpIsRead;
        _item.isBookmark = _tmpIsBookmark;
        _item.readDate = _tmpReadDate;
        _item.title = _tmpTitle;
        _item.displayTime = _tmpDisplayTime;
        _item.viewCount = _tmpViewCount;
        _item.largePath = _tmpLargePath;
        _item.smallPath = _tmpSmallPath;
        _item.type = _tmpType;
        _item.height = _tmpHeight;
        _item.width = _tmpWidth;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cursor and statement are released after the single read, since no later run reuses
      // them.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArticleDBItem queryById(String articleId) {
    // The ? is filled by binding below, so articleId text is never spliced into the SQL.
    final String _sql = "SELECT * FROM ArticleDBItem WHERE mlArticleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null articleId binds SQL NULL; since mlArticleId = NULL is never true in SQL, that call
    // finds no row and returns null.
    if (articleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, articleId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfMlArticleId = _cursor.getColumnIndexOrThrow("mlArticleId");
      final int _cursorIndexOfJsonString = _cursor.getColumnIndexOrThrow("jsonString");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfIsBookmark = _cursor.getColumnIndexOrThrow("isBookmark");
      final int _cursorIndexOfReadDate = _cursor.getColumnIndexOrThrow("readDate");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDisplayTime = _cursor.getColumnIndexOrThrow("displayTime");
      final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewCount");
      final int _cursorIndexOfLargePath = _cursor.getColumnIndexOrThrow("media_lagerPath");
      final int _cursorIndexOfSmallPath = _cursor.getColumnIndexOrThrow("media_smallPath");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("media_height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("media_width");
      final ArticleDBItem _result;
      // Only the first matching row is mapped; if several rows share an mlArticleId the others are
      // ignored, and with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new ArticleDBItem();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.mlArticleId = _cursor.getString(_cursorIndexOfMlArticleId);
        _result.jsonString = _cursor.getBlob(_cursorIndexOfJsonString);
        _result.isRead = _cursor.getInt(_cursorIndexOfIsRead);
        _result.isBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        _result.readDate = _cursor.getString(_cursorIndexOfReadDate);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.displayTime = _cursor.getString(_cursorIndexOfDisplayTime);
        _result.viewCount = _cursor.getString(_cursorIndexOfViewCount);
        _result.largePath = _cursor.getString(_cursorIndexOfLargePath);
        _result.smallPath = _cursor.getString(_cursorIndexOfSmallPath);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.height = _cursor.getString(_cursorIndexOfHeight);
        _result.width = _cursor.getString(_cursorIndexOfWidth);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<ArticleDBItem>> queryByTime(String sql) {
    // readDate/1000 turns milliseconds into the seconds that 'unixepoch' expects, and both sides
    // are shifted to local time so they compare in one zone. With sql set to '-7 days', a row read
    // six days ago passes and one read eight days ago does not. Matches come out with the largest
    // readDate first.
    final String _sql = "SELECT * FROM ArticleDBItem WHERE datetime(readDate/1000,'unixepoch','localtime') >= datetime('now', ?, 'localtime') order by readDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The modifier is bound once, outside call, so every run reuses it, while 'now' is evaluated
    // on each run and moves the window forward.
    if (sql == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sql);
    }
    // Runs again only when the table changes, so a row that ages out of the window stays in the
    // last emitted list until some later change triggers a new run.
    return RxRoom.createFlowable(__db, new String[]{"ArticleDBItem"}, new Callable<List<ArticleDBItem>>() {
      @Override
      public List<ArticleDBItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfMlArticleId = _cursor.getColumnIndexOrThrow("mlArticleId");
          final int _cursorIndexOfJsonString = _cursor.getColumnIndexOrThrow("jsonString");
          final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
          final int _cursorIndexOfIsBookmark = _cursor.getColumnIndexOrThrow("isBookmark");
          final int _cursorIndexOfReadDate = _cursor.getColumnIndexOrThrow("readDate");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDisplayTime = _cursor.getColumnIndexOrThrow("displayTime");
          final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewCount");
          final int _cursorIndexOfLargePath = _cursor.getColumnIndexOrThrow("media_lagerPath");
          final int _cursorIndexOfSmallPath = _cursor.getColumnIndexOrThrow("media_smallPath");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("media_type");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("media_height");
          final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("media_width");
          final List<ArticleDBItem> _result = new ArrayList<ArticleDBItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArticleDBItem _item;
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpMlArticleId;
            _tmpMlArticleId = _cursor.getString(_cursorIndexOfMlArticleId);
            final byte[] _tmpJsonString;
            _tmpJsonString = _cursor.getBlob(_cursorIndexOfJsonString);
            final int _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIsBookmark;
            _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
            final String _tmpReadDate;
            _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDisplayTime;
            _tmpDisplayTime = _cursor.getString(_cursorIndexOfDisplayTime);
            final String _tmpViewCount;
            _tmpViewCount = _cursor.getString(_cursorIndexOfViewCount);
            final String _tmpLargePath;
            _tmpLargePath = _cursor.getString(_cursorIndexOfLargePath);
            final String _tmpSmallPath;
            _tmpSmallPath = _cursor.getString(_cursorIndexOfSmallPath);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpHeight;
            _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
            final String _tmpWidth;
            _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
            _item = new ArticleDBItem();
            _item.uid = _tmpUid;
            _item.mlArticleId = _tmpMlArticleId;
            _item.jsonString = _tmpJsonString;
            _item.isRead = _tmpIsRead;
            _item.isBookmark = _tmpIsBookmark;
            _item.readDate = _tmpReadDate;
            _item.title = _tmpTitle;
            _item.displayTime = _tmpDisplayTime;
            _item.viewCount = _tmpViewCount;
            _item.largePath = _tmpLargePath;
            _item.smallPath = _tmpSmallPath;
            _item.type = _tmpType;
            _item.height = _tmpHeight;
            _item.width = _tmpWidth;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in queryAll, the bound statement lives as long as this Callable, which is why it is not
      // released in call's finally block.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
