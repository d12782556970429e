/*
 * Concrete Room database at schema version 1 over the single table table_new_games.
 * createOpenHelper hands a RoomOpenHelper delegate to the SQLite helper built by the
 * configuration's factory. That delegate creates, drops, validates and opens the table and carries
 * the identity hashes Room checks on open. onOpen keeps the opened connection and starts the
 * invalidation tracker from createInvalidationTracker, which watches the same table.
 * clearAllTables works through the open helper, and newGameDao builds one NewGameDaoImpl bound to
 * this database and reuses it afterwards.
 */
package com.torlavex.math.sudoku.MVVM_NewGame;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.sudoku.game.core.newgames.NewGameDao;
import app.sudoku.game.core.newgames.NewGameDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class NewGameDatabase_Impl extends NewGameDatabase {
  /**
   * Volatile, so the unlocked null check in newGameDao sees a DAO published by another thread
   * under the lock.
   */
  public volatile NewGameDao newGameDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version Room gives SQLite as the user version, used to choose between
    // creating, migrating or just opening the file.
    RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns here must match onValidateSchema exactly, or the next open fails validation;
        // id autoincrements, and game_id and board are the only nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_new_games` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `game_id` TEXT, `size` INTEGER NOT NULL, `difficulty` INTEGER NOT NULL, `hint` INTEGER NOT NULL, `time` INTEGER NOT NULL, `started` INTEGER NOT NULL, `finished` INTEGER NOT NULL, `mistake` INTEGER NOT NULL, `board` TEXT, `timestamp` INTEGER NOT NULL, `hint_used` INTEGER NOT NULL, `attempt` INTEGER NOT NULL)");
        // The identity hash stored here is compared on later opens with the hash passed to
        // RoomOpenHelper below, catching a changed schema whose version was not raised.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '24440fdf8d4efcade6e2934434c4d405')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room calls this for a destructive migration; only the data table is dropped.
        _db.execSQL("DROP TABLE IF EXISTS `table_new_games`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a freshly created file, so each registered callback sees
        // the tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the invalidation tracker is initialised on it, and
        // callbacks run last so they get a database with change tracking ready.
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
        // Removes full-text-search sync triggers after any migration; the schema here declares no
        // FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, notNull, primary-key position, default value and
        // origin; only id has position 1, and notNull false marks game_id and board as nullable.
        final HashMap<String, TableInfo.Column> _columnsTableNewGames = new HashMap<String, TableInfo.Column>(13);
        _columnsTableNewGames.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTableNewGames.put("game_id", new TableInfo.Column("game_id", "TEXT", false, 0, null, 1));
        _columnsTableNewGames.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsTableNewGames.put("difficulty", new TableInfo.Column("difficulty", "INTEGER", true, 0, null, 1));
        _columnsTableNewGames.put("hint", new TableInfo.Column("hint", "INTEGER", true, 0, null, 1));
        _columnsTableNewGames.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsTableNewGames.put("started", new TableInfo.Column("started", "INTEGER", true, 0, null, 1));
        _columnsTableNewGames.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0, null, 1));
        _columnsTableNewGames.put("mistake", new TableInfo.Column("mistake", "INTEGER", true, 0, null, 1));
        _columnsTableNewGames.put("board", new TableInfo.Column("board", "TEXT", false, 0, null, 1));
        _columnsTableNewGames.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsTableNewGames.put("hint_used", new TableInfo.Column("hint_used", "INTEGER", true, 0, null, 1));
        _columnsTableNewGames.put("attempt", new TableInfo.Column("attempt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableNewGames = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableNewGames = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableNewGames = new TableInfo("table_new_games", _columnsTableNewGames, _foreignKeysTableNewGames, _indicesTableNewGames);
        // Reads the real columns, foreign keys and indices from the file; any difference, such as
        // a column losing NOT NULL, makes equals false.
        final TableInfo _existingTableNewGames = TableInfo.read(_db, "table_new_games");
        if (!_infoTableNewGames.equals(_existingTableNewGames)) {
          // The expected-versus-found text becomes the message when Room refuses to open the
          // database.
          return new RoomOpenHelper.ValidationResult(false, "table_new_games(com.torlavex.math.sudoku.MVVM_NewGame.NewGame).\n"
                  + " Expected:\n" + _infoTableNewGames + "\n"
                  + " Found:\n" + _existingTableNewGames);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "24440fdf8d4efcade6e2934434c4d405", "12f52923653eeab7a9e45a66c2e44e7e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper)
            .build();
    // The RoomOpenHelper is the SQLite callback, so creation, upgrade and open all pass through
    // the delegate above.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, only writes to table_new_games notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_new_games");
  }

  @Override
  public void clearAllTables() {
    // Getting the writable database opens the file if needed, which runs onOpen above first.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    beginTransaction();
    try {
      // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // transaction back, leaving all rows in place.
      _db.execSQL("DELETE FROM `table_new_games`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public NewGameDao newGameDao() {
    // Double-checked locking: the fast path needs no lock once the DAO exists, and the second
    // check inside the lock stops two racing threads from each building one.
    if (newGameDao != null) {
      return newGameDao;
    } else {
      synchronized(this) {
        if(newGameDao == null) {
          newGameDao = new NewGameDaoImpl(this);
        }
        return newGameDao;
      }
    }
  }
}
