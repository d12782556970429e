/*
 * Concrete Room database at schema version 1 holding one table, table_number_changes.
 * createOpenHelper passes a RoomOpenHelper delegate, which creates, drops, validates and opens
 * that table, to the SQLite helper made by the configuration's factory. Opening stores the
 * connection and starts the invalidation tracker that watches the table. clearAllTables empties it
 * inside a transaction, and newNumberChangeDao lazily builds one NumberChangeDaoImpl for this
 * database.
 */
package com.torlavex.math.sudoku.MVVM_NumberChange;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.numberchange.data.NewNumberChangeDao;
import app.numberchange.data.NumberChangeDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class NewNumberChangeDatabase_Impl extends NewNumberChangeDatabase {
  /**
   * Volatile so a DAO assigned under the lock is seen fully built by threads taking the unlocked
   * path.
   */
  public volatile NewNumberChangeDao newNumberChangeDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 becomes the SQLite user version Room compares to decide on create, migrate or
    // open.
    RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Schema must agree with onValidateSchema; row and column are NOT NULL integers, while
        // game_id, type, old_number and new_number may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_number_changes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `game_id` TEXT, `row` INTEGER NOT NULL, `column` INTEGER NOT NULL, `type` TEXT, `old_number` TEXT, `new_number` TEXT)");
        // The hash kept in room_master_table is checked on later opens against the identity hash
        // given below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a91d9aae59049f11d098f1d0df1f53d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called on a destructive migration; only table_number_changes is dropped.
        _db.execSQL("DROP TABLE IF EXISTS `table_number_changes`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Invoked after createAllTables when the file is new, so callbacks see the created table.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Setting the connection before initialising the tracker lets it prepare change tracking
        // on this connection; callbacks then run on a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text-search sync triggers after a migration; no FTS table is declared here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Seven expected columns; id alone has primary-key position 1, and notNull false marks the
        // four nullable columns.
        final HashMap<String, TableInfo.Column> _columnsTableNumberChanges = new HashMap<String, TableInfo.Column>(7);
        _columnsTableNumberChanges.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTableNumberChanges.put("game_id", new TableInfo.Column("game_id", "TEXT", false, 0, null, 1));
        _columnsTableNumberChanges.put("row", new TableInfo.Column("row", "INTEGER", true, 0, null, 1));
        _columnsTableNumberChanges.put("column", new TableInfo.Column("column", "INTEGER", true, 0, null, 1));
        _columnsTableNumberChanges.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsTableNumberChanges.put("old_number", new TableInfo.Column("old_number", "TEXT", false, 0, null, 1));
        _columnsTableNumberChanges.put("new_number", new TableInfo.Column("new_number", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableNumberChanges = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableNumberChanges = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableNumberChanges = new TableInfo("table_number_changes", _columnsTableNumberChanges, _foreignKeysTableNumberChanges, _indicesTableNumberChanges);
        // The actual layout read from the file must equal the expected one in columns, foreign
        // keys and indices.
        final TableInfo _existingTableNumberChanges = TableInfo.read(_db, "table_number_changes");
        if (!_infoTableNumberChanges.equals(_existingTableNumberChanges)) {
          // On mismatch Room aborts the open and reports both layouts in this message.
          return new RoomOpenHelper.ValidationResult(false, "table_number_changes(com.torlavex.math.sudoku.MVVM_NumberChange.NewNumberChange).\n"
                  + " Expected:\n" + _infoTableNumberChanges + "\n"
                  + " Found:\n" + _existingTableNumberChanges);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5a91d9aae59049f11d098f1d0df1f53d", "b57fead949475d90cb4d7410ac314fad");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper)
            .build();
    // The open helper is registered as callback, so every SQLite lifecycle event reaches the
    // delegate.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so observers are notified only for writes to
    // table_number_changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_number_changes");
  }

  @Override
  public void clearAllTables() {
    // Obtaining the writable database may open the file and run onOpen before the delete.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    beginTransaction();
    try {
      // Without setTransactionSuccessful, for example when the delete throws, endTransaction in
      // finally rolls back.
      _db.execSQL("DELETE FROM `table_number_changes`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public NewNumberChangeDao newNumberChangeDao() {
    // Fast path without locking; the repeated check under the lock ensures only one DAO is ever
    // created for this database.
    if (newNumberChangeDao != null) {
      return newNumberChangeDao;
    } else {
      synchronized(this) {
        if(newNumberChangeDao == null) {
          newNumberChangeDao = new NumberChangeDaoImpl(this);
        }
        return newNumberChangeDao;
      }
    }
  }
}
