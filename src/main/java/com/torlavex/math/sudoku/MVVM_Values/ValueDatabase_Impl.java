/*
 * Backs ValueDatabase with Room's open helper, table-change tracker and DAO for the single table
 * table_values. createOpenHelper wraps a RoomOpenHelper delegate at schema version 1 in the helper
 * factory from the configuration. Room calls that delegate to create or drop the table, to run the
 * registered callbacks on create and open, and to compare the table on disk with the expected
 * columns. createInvalidationTracker watches only table_values, clearAllTables empties it inside a
 * transaction, and valueDao hands out one lazily built TableValuesDaoImpl that every caller
 * shares.
 */
package com.torlavex.math.sudoku.MVVM_Values;

import android.content.Context;

import app.tablevalues.data.TableValuesDao;
import app.tablevalues.data.TableValuesDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ValueDatabase_Impl extends ValueDatabase {
    // Volatile so that a DAO assigned inside valueDao's synchronized block is seen fully built by
    // threads that read it on the unlocked fast path.
    public volatile TableValuesDao _valueDao;
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _config) {
        // The 1 is the schema version, and the first hash passed after the delegate is the same
        // identity hash that createAllTables stores in room_master_table, which Room checks on
        // open to tell whether the file holds this schema.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(_config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These column types and NOT NULL flags must match the expected columns built in
                // onValidateSchema, or that check returns false.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_values` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `game_id` TEXT, `row` INTEGER NOT NULL, `column` INTEGER NOT NULL, `value` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the identity hash, and INSERT OR REPLACE overwrites that row
                // instead of failing when it already exists.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9c70dc5f274421564c238301efb1004b')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the data table is dropped here; room_master_table keeps its row until
                // createAllTables replaces it.
                _db.execSQL("DROP TABLE IF EXISTS `table_values`");
                if (ValueDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = ValueDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        // Callbacks have no work to do here; each entry is only null-checked
                        Objects.requireNonNull(ValueDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (ValueDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = ValueDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ValueDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored in mDatabase before internalInitInvalidationTracker(_db)
                // and the callbacks' onOpen run, so all of them run after it is set.
                ValueDatabase_Impl.this.mDatabase = _db;
                ValueDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (ValueDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = ValueDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ValueDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's full-text-search sync triggers from the file after a migration.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTableValues = new HashMap<String, TableInfo.Column>(6);
                // Each Column gives the name, declared type, NOT NULL flag, primary-key position
                // (1 for id, 0 for the rest), default value and origin, so id is the only key
                // column.
                _columnsTableValues.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTableValues.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsTableValues.put("game_id", new TableInfo.Column("game_id", "TEXT", false, 0, null, 1));
                _columnsTableValues.put("row", new TableInfo.Column("row", "INTEGER", true, 0, null, 1));
                _columnsTableValues.put("column", new TableInfo.Column("column", "INTEGER", true, 0, null, 1));
                _columnsTableValues.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, 1));
                // No foreign keys are expected, so a foreign key found on the table on disk makes
                // the comparison below fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableValues = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableValues = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableValues = new TableInfo("table_values", _columnsTableValues, _foreignKeysTableValues, _indicesTableValues);
                final TableInfo _existingTableValues = TableInfo.read(_db, "table_values");
                // On a mismatch Room gets false and a message with both descriptions, and it
                // refuses to open the database.
                if (!_infoTableValues.equals(_existingTableValues)) {
                    return new RoomOpenHelper.ValidationResult(false, "table_values(com.torlavex.math.sudoku.MVVM_Values.Value).\n"
                            + " Expected:\n" + _infoTableValues + "\n"
                            + " Found:\n" + _existingTableValues);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9c70dc5f274421564c238301efb1004b", "57db495bb6c6b4b88e7c3b495301b021");
        final Context _context = _config.context;
        final String _name = _config.name;
        // The configuration must carry a Context; the name is passed on unchanged and picks the
        // file the helper opens.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
                .name(_name)
                .callback(_openHelper)
                .build();
        // The configured factory builds the real helper, with the RoomOpenHelper as its callback,
        // so the delegate methods above run through it.
        final SupportSQLiteOpenHelper _helper = _config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Empty maps, because there are no FTS shadow tables and no views, so only table_values is
        // tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_values");
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            _db.execSQL("DELETE FROM `table_values`");
            // Without this mark, endTransaction in the finally block rolls the delete back, so a
            // failing DELETE leaves every row in place.
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public TableValuesDao valueDao() {
        // Takes the fast path without a lock once the DAO exists; otherwise the null check is
        // repeated under the lock so two racing callers cannot build two instances.
        if (_valueDao != null) {
            return _valueDao;
        } else {
            synchronized(this) {
                if(_valueDao == null) {
                    _valueDao = new TableValuesDaoImpl(this);
                }
                return _valueDao;
            }
        }
    }
}
