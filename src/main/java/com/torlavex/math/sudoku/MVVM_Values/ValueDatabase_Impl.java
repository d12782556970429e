package com.torlavex.math.sudoku.MVVM_Values;

import android.content.Context;

import app.tablevalues.data.TableValuesDao;
import app.tablevalues.data.TableValuesDaoImpl;

import b.t.g_2;
import b.t.i;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ValueDatabase_Impl extends ValueDatabase {
    public volatile TableValuesDao _valueDao;
    @Override
    public b.v.a.c_2 f(b.t.a_2 _config) {
        final i _openHelper = new i(_config, new i.a_2(1) {
            @Override
            public void a(b.v.a.b_2 _db) {
                final b.v.a.f.a_2 _db_Impl = (b.v.a.f.a_2) _db;
                // These column types and NOT NULL flags must match the expected columns built in
                // g, or that check returns false.
                _db_Impl.j.execSQL("CREATE TABLE IF NOT EXISTS `table_values` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `game_id` TEXT, `row` INTEGER NOT NULL, `column` INTEGER NOT NULL, `value` INTEGER NOT NULL)");
                _db_Impl.j.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db_Impl.j.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9c70dc5f274421564c238301efb1004b')");
            }

            @Override
            public void b(b.v.a.b_2 _db) {
                final b.v.a.f.a_2 _db_Impl = (b.v.a.f.a_2) _db;
                // Only table_values is dropped; room_master_table is left as it is.
                _db_Impl.j.execSQL("DROP TABLE IF EXISTS `table_values`");
                if (ValueDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = ValueDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        // Callbacks have no work to do here; each entry is only null-checked
                        Objects.requireNonNull(ValueDatabase_Impl.this.h.get(_i));
                    }
                }
            }

            @Override
            public void c(b.v.a.b_2 _db) {
                if (ValueDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = ValueDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ValueDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(b.v.a.b_2 _db) {
                // The connection is stored in a before i(_db) and the callbacks' b run, so all of
                // them run after it is set.
                ValueDatabase_Impl.this.a = _db;
                ValueDatabase_Impl.this.i(_db);
                if (ValueDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = ValueDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ValueDatabase_Impl.this.h.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void e(b.v.a.b_2 _db) {
            }

            @Override
            public void f(b.v.a.b_2 _db) {
                b.t.p.b_2.a(_db);
            }

            @Override
            public i.b_2 g(b.v.a.b_2 _db) {
                // There is one entry per column of the CREATE statement, so the capacity is 6.
                // true marks NOT NULL, and 1 on id marks the primary key position. type and
                // game_id are the only nullable columns.
                final HashMap<String, b.t.p.c_2.a_2> _columnsTableValues = new HashMap<String, b.t.p.c_2.a_2>(6);
                _columnsTableValues.put("id", new b.t.p.c_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsTableValues.put("type", new b.t.p.c_2.a_2("type", "TEXT", false, 0, null, 1));
                _columnsTableValues.put("game_id", new b.t.p.c_2.a_2("game_id", "TEXT", false, 0, null, 1));
                _columnsTableValues.put("row", new b.t.p.c_2.a_2("row", "INTEGER", true, 0, null, 1));
                _columnsTableValues.put("column", new b.t.p.c_2.a_2("column", "INTEGER", true, 0, null, 1));
                _columnsTableValues.put("value", new b.t.p.c_2.a_2("value", "INTEGER", true, 0, null, 1));
                // The table declares no foreign keys or indices, so both sets stay empty.
                final HashSet<b.t.p.c_2.b_2> _foreignKeysTableValues = new HashSet<b.t.p.c_2.b_2>(0);
                final HashSet<b.t.p.c_2.d_2> _indicesTableValues = new HashSet<b.t.p.c_2.d_2>(0);
                final b.t.p.c_2 _infoTableValues = new b.t.p.c_2("table_values", _columnsTableValues, _foreignKeysTableValues, _indicesTableValues);
                final b.t.p.c_2 _existingTableValues = b.t.p.c_2.a(_db, "table_values");
                // On a mismatch, the message lists both the expected and the found schema, and
                // false is returned.
                if (!_infoTableValues.equals(_existingTableValues)) {
                    return new i.b_2(false, "table_values(com.torlavex.math.sudoku.MVVM_Values.Value).\n"
                            + " Expected:\n" + _infoTableValues + "\n"
                            + " Found:\n" + _existingTableValues);
                }
                return new i.b_2(true, null);
            }
        }, "9c70dc5f274421564c238301efb1004b", "57db495bb6c6b4b88e7c3b495301b021");
        final Context _context = _config.b;
        final String _name = _config.c;
        // A null context throws here, before any helper configuration is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final b.v.a.c_2.b_2 _sqliteConfig = new b.v.a.c_2.b_2(_context, _name, _openHelper);
        final b.v.a.c_2 _db = _config.a.a(_sqliteConfig);
        return _db;
    }

    @Override
    public g_2 e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // table_values is the only table listed, with no shadow tables and no views.
        return new g_2(this, _shadowTablesMap, _viewTables, "table_values");
    }

    @Override
    public TableValuesDao valueDao() {
        // Double-checked creation. The field is volatile, so the unlocked read sees a fully built
        // object, and only one TableValuesDaoImpl is ever made.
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
