/*
 * Implements the database declared in AndroidRoomDatabase by telling Room how to open the SQLite
 * file, create or drop the four tables, verify their shape and hand out one DAO object per table.
 * Room calls createOpenHelper when the database is built. The RoomOpenHelper wired up there calls
 * createAllTables and onCreate for a new file, onOpen on every open, and validateMigration after a
 * migration. The DAO getters use this object as their shared lock, and clearAllTables empties the
 * same tables the invalidation tracker watches.
 */
package com.zalnodex.manager.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zalnodex.manager.dao.ArticleDao;
import com.zalnodex.manager.dao.ArticleDao_Impl;
import com.zalnodex.manager.dao.BeaconDao;
import com.zalnodex.manager.dao.BeaconDao_Impl;
import com.zalnodex.manager.dao.GeoDbDao;
import com.zalnodex.manager.dao.GeoDbDao_Impl;
import com.zalnodex.manager.dao.SideMenuDao;
import com.zalnodex.manager.dao.SideMenuDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("all")
public final class AndroidRoomDatabase_Impl extends AndroidRoomDatabase {
  /**
   * Cached DAO, filled on first use by sideMenuDao(). It is volatile so the unlocked null check in
   * the getter sees a fully built object written by another thread, and the three fields below
   * follow the same rule.
   */
  public volatile SideMenuDao sideMenuDaoInstance;

  public volatile GeoDbDao geoDbDaoInstance;

  public volatile BeaconDao beaconDaoInstance;

  public volatile ArticleDao articleDaoInstance;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 is the schema version Room stores in the file and compares on later opens; it matches
    // version = 3 in the @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table's columns must agree with validateMigration below, since a mismatch there
        // throws after a migration; every table keys on an AUTOINCREMENT integer uid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SideMenuDBItem` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `menuId` TEXT, `parentId` TEXT, `displayOrder` INTEGER NOT NULL)");
        // With a unique index SQLite rejects a second row carrying the same non-null menuId, while
        // several rows with a NULL menuId are still allowed.
        _db.execSQL("CREATE UNIQUE INDEX `index_SideMenuDBItem_menuId` ON `SideMenuDBItem` (`menuId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GeoDbItems` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `D` TEXT, `CC` TEXT, `S` TEXT, `C` TEXT, `CY` TEXT, `ZP` TEXT, `DSH` TEXT, `DRC` TEXT, `DSC` TEXT, `AF` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BeaconDbItems` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bid` TEXT, `createDate` INTEGER, `updateDate` INTEGER, `eventType` TEXT)");
        // Besides uid, isRead and isBookmark are the only NOT NULL columns here, so every other
        // article field may be stored as NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleDBItem` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mlArticleId` TEXT, `jsonString` BLOB, `isRead` INTEGER NOT NULL, `isBookmark` INTEGER NOT NULL, `readDate` TEXT, `title` TEXT, `displayTime` TEXT, `viewCount` TEXT, `media_lagerPath` TEXT, `media_smallPath` TEXT, `media_type` TEXT, `media_height` TEXT, `media_width` TEXT)");
        // Room's bookkeeping table: the single row with id 42 records the schema identity hash,
        // which Room reads on later opens to detect a schema that no longer matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"866bff71eb026a48508587f3bf078ef3\")");
      }

      // Drops the four entity tables but leaves room_master_table. Room runs this and then
      // createAllTables when it falls back to destructive migration, which AndroidRoomDatabase
      // enables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `SideMenuDBItem`");
        _db.execSQL("DROP TABLE IF EXISTS `GeoDbItems`");
        _db.execSQL("DROP TABLE IF EXISTS `BeaconDbItems`");
        _db.execSQL("DROP TABLE IF EXISTS `ArticleDBItem`");
      }

      // Runs each registered callback once, only when the file is first created; the null check
      // covers a database built without callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised and before the
        // callbacks run, so both see the open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After a migration Room calls this to compare each table's expected shape with what
      // TableInfo.read finds in the file. The first mismatch throws IllegalStateException with
      // both descriptions, so a new entity field needs its column here and in createAllTables.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSideMenuDBItem = new HashMap<String, TableInfo.Column>(4);
        // The Column arguments are name, type, not-null flag and position in the primary key: uid
        // is NOT NULL and the first key column, and 0 means the column is not part of the key.
        _columnsSideMenuDBItem.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsSideMenuDBItem.put("menuId", new TableInfo.Column("menuId", "TEXT", false, 0));
        _columnsSideMenuDBItem.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0));
        _columnsSideMenuDBItem.put("displayOrder", new TableInfo.Column("displayOrder", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSideMenuDBItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSideMenuDBItem = new HashSet<TableInfo.Index>(1);
        // The index has to be listed here with the same name and unique flag, because TableInfo
        // equality also compares indices.
        _indicesSideMenuDBItem.add(new TableInfo.Index("index_SideMenuDBItem_menuId", true, Arrays.asList("menuId")));
        final TableInfo _infoSideMenuDBItem = new TableInfo("SideMenuDBItem", _columnsSideMenuDBItem, _foreignKeysSideMenuDBItem, _indicesSideMenuDBItem);
        final TableInfo _existingSideMenuDBItem = TableInfo.read(_db, "SideMenuDBItem");
        if (! _infoSideMenuDBItem.equals(_existingSideMenuDBItem)) {
          throw new IllegalStateException("Migration didn't properly handle SideMenuDBItem(com.zalnodex.databasemodel.SideMenuDBItem).\n"
                  + " Expected:\n" + _infoSideMenuDBItem + "\n"
                  + " Found:\n" + _existingSideMenuDBItem);
        }
        // Same check for GeoDbItems: eleven columns, all TEXT and nullable except uid, with no
        // foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsGeoDbItems = new HashMap<String, TableInfo.Column>(11);
        _columnsGeoDbItems.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsGeoDbItems.put("D", new TableInfo.Column("D", "TEXT", false, 0));
        _columnsGeoDbItems.put("CC", new TableInfo.Column("CC", "TEXT", false, 0));
        _columnsGeoDbItems.put("S", new TableInfo.Column("S", "TEXT", false, 0));
        _columnsGeoDbItems.put("C", new TableInfo.Column("C", "TEXT", false, 0));
        _columnsGeoDbItems.put("CY", new TableInfo.Column("CY", "TEXT", false, 0));
        _columnsGeoDbItems.put("ZP", new TableInfo.Column("ZP", "TEXT", false, 0));
        _columnsGeoDbItems.put("DSH", new TableInfo.Column("DSH", "TEXT", false, 0));
        _columnsGeoDbItems.put("DRC", new TableInfo.Column("DRC", "TEXT", false, 0));
        _columnsGeoDbItems.put("DSC", new TableInfo.Column("DSC", "TEXT", false, 0));
        _columnsGeoDbItems.put("AF", new TableInfo.Column("AF", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoDbItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoDbItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeoDbItems = new TableInfo("GeoDbItems", _columnsGeoDbItems, _foreignKeysGeoDbItems, _indicesGeoDbItems);
        final TableInfo _existingGeoDbItems = TableInfo.read(_db, "GeoDbItems");
        if (! _infoGeoDbItems.equals(_existingGeoDbItems)) {
          throw new IllegalStateException("Migration didn't properly handle GeoDbItems(com.zalnodex.databasemodel.GeoDbItem).\n"
                  + " Expected:\n" + _infoGeoDbItems + "\n"
                  + " Found:\n" + _existingGeoDbItems);
        }
        final HashMap<String, TableInfo.Column> _columnsBeaconDbItems = new HashMap<String, TableInfo.Column>(5);
        _columnsBeaconDbItems.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsBeaconDbItems.put("bid", new TableInfo.Column("bid", "TEXT", false, 0));
        // createDate and updateDate are INTEGER because DateConverts stores each Date as its
        // millisecond value, and they are nullable to match a null Date.
        _columnsBeaconDbItems.put("createDate", new TableInfo.Column("createDate", "INTEGER", false, 0));
        _columnsBeaconDbItems.put("updateDate", new TableInfo.Column("updateDate", "INTEGER", false, 0));
        _columnsBeaconDbItems.put("eventType", new TableInfo.Column("eventType", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBeaconDbItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBeaconDbItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBeaconDbItems = new TableInfo("BeaconDbItems", _columnsBeaconDbItems, _foreignKeysBeaconDbItems, _indicesBeaconDbItems);
        final TableInfo _existingBeaconDbItems = TableInfo.read(_db, "BeaconDbItems");
        if (! _infoBeaconDbItems.equals(_existingBeaconDbItems)) {
          throw new IllegalStateException("Migration didn't properly handle BeaconDbItems(com.zalnodex.databasemodel.BeaconDbItem).\n"
                  + " Expected:\n" + _infoBeaconDbItems + "\n"
                  + " Found:\n" + _existingBeaconDbItems);
        }
        final HashMap<String, TableInfo.Column> _columnsArticleDBItem = new HashMap<String, TableInfo.Column>(14);
        _columnsArticleDBItem.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsArticleDBItem.put("mlArticleId", new TableInfo.Column("mlArticleId", "TEXT", false, 0));
        // jsonString is expected as BLOB, so declaring it TEXT on only one side would make this
        // comparison fail.
        _columnsArticleDBItem.put("jsonString", new TableInfo.Column("jsonString", "BLOB", false, 0));
        _columnsArticleDBItem.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsArticleDBItem.put("isBookmark", new TableInfo.Column("isBookmark", "INTEGER", true, 0));
        _columnsArticleDBItem.put("readDate", new TableInfo.Column("readDate", "TEXT", false, 0));
        _columnsArticleDBItem.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsArticleDBItem.put("displayTime", new TableInfo.Column("displayTime", "TEXT", false, 0));
        _columnsArticleDBItem.put("viewCount", new TableInfo.Column("viewCount", "TEXT", false, 0));
        _columnsArticleDBItem.put("media_lagerPath", new TableInfo.Column("media_lagerPath", "TEXT", false, 0));
        _columnsArticleDBItem.put("media_smallPath", new TableInfo.Column("media_smallPath", "TEXT", false, 0));
        _columnsArticleDBItem.put("media_type", new TableInfo.Column("media_type", "TEXT", false, 0));
        _columnsArticleDBItem.put("media_height", new TableInfo.Column("media_height", "TEXT", false, 0));
        _columnsArticleDBItem.put("media_width", new TableInfo.Column("media_width", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleDBItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticleDBItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticleDBItem = new TableInfo("ArticleDBItem", _columnsArticleDBItem, _foreignKeysArticleDBItem, _indicesArticleDBItem);
        final TableInfo _existingArticleDBItem = TableInfo.read(_db, "ArticleDBItem");
        if (! _infoArticleDBItem.equals(_existingArticleDBItem)) {
          throw new IllegalStateException("Migration didn't properly handle ArticleDBItem(com.zalnodex.databasemodel.ArticleDBItem).\n"
                  + " Expected:\n" + _infoArticleDBItem + "\n"
                  + " Found:\n" + _existingArticleDBItem);
        }
      }
    }, "866bff71eb026a48508587f3bf078ef3", "912878e21f36ed5d0cc51b0fe8331717");
    // Opens the file under configuration.name, the name given to Room.databaseBuilder, with the
    // callback above handling create, open and upgrade.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration, so the SQLite implementation can change
    // without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Lists every entity table so Room can notify observers when any of them changes; a new table
    // has to be added here too.
    return new InvalidationTracker(this, "SideMenuDBItem","GeoDbItems","BeaconDbItems","ArticleDBItem");
  }

  /**
   * Empties all four tables in one transaction, so a failure midway rolls back every delete. It
   * refuses to run on the main thread even though the builder allows main-thread queries
   * elsewhere.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SideMenuDBItem`");
      _db.execSQL("DELETE FROM `GeoDbItems`");
      _db.execSQL("DELETE FROM `BeaconDbItems`");
      _db.execSQL("DELETE FROM `ArticleDBItem`");
      super.setTransactionSuccessful();
    } finally {
      // This cleanup runs even when a delete throws. The WAL checkpoint writes the emptied state
      // into the main file, and VACUUM, which SQLite cannot run inside a transaction, is skipped
      // while an outer transaction is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the first read avoids locking once the DAO exists, and the
   * second check inside the lock stops two threads from each building a SideMenuDao_Impl. The
   * other three getters work the same way.
   */
  @Override
  public SideMenuDao sideMenuDao() {
    if (sideMenuDaoInstance != null) {
      return sideMenuDaoInstance;
    } else {
      synchronized(this) {
        if(sideMenuDaoInstance == null) {
          sideMenuDaoInstance = new SideMenuDao_Impl(this);
        }
        return sideMenuDaoInstance;
      }
    }
  }

  @Override
  public GeoDbDao geoDbDao() {
    if (geoDbDaoInstance != null) {
      return geoDbDaoInstance;
    } else {
      synchronized(this) {
        if(geoDbDaoInstance == null) {
          geoDbDaoInstance = new GeoDbDao_Impl(this);
        }
        return geoDbDaoInstance;
      }
    }
  }

  @Override
  public BeaconDao beaconDao() {
    if (beaconDaoInstance != null) {
      return beaconDaoInstance;
    } else {
      synchronized(this) {
        if(beaconDaoInstance == null) {
          beaconDaoInstance = new BeaconDao_Impl(this);
        }
        return beaconDaoInstance;
      }
    }
  }

  @Override
  public ArticleDao articleDao() {
    if (articleDaoInstance != null) {
      return articleDaoInstance;
    } else {
      synchronized(this) {
        if(articleDaoInstance == null) {
          articleDaoInstance = new ArticleDao_Impl(this);
        }
        return articleDaoInstance;
      }
    }
  }
}
