package app.tablevalues.data;

import b.t.b_2;
import b.t.c_2;
import b.t.h_2;
import b.t.m;
import b.v.a.f.f_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TableValuesDaoImpl implements TableValuesDao {
    public final h_2 db;

    public final c_2<TableValue> insertionAdapter;

    public final b_2<TableValue> deletionAdapter;

    public final b_2<TableValue> updateAdapter;

    public final m deleteNumberAndNoteByGameStatement;

    public final m deleteGivenNumberByGameStatement;

    public final m deleteNoteByCellStatement;

    public final m deleteNumberByCellStatement;

    public TableValuesDaoImpl(h_2 db_) {
        this.db = db_;
        this.insertionAdapter = new c_2<TableValue>(db_) {
            @Override
            public String b() {
                // Same nullif and OR ABORT rules as number changes, but here type comes before
                // game_id.
                return "INSERT OR ABORT INTO `table_values` (`id`,`type`,`game_id`,`row`,`column`,`value`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void d(f_2 stmt, TableValue value) {
                // Indexes follow the column list: 1 id, 2 type, 3 game_id, 4 row, 5 column, 6
                // value.
                stmt.j.bindLong(1, value.id);
                if (value.type == null) {
                    stmt.j.bindNull(2);
                } else {
                    stmt.j.bindString(2, value.type);
                }
                if (value.gameId == null) {
                    stmt.j.bindNull(3);
                } else {
                    stmt.j.bindString(3, value.gameId);
                }
                stmt.j.bindLong(4, value.row);
                stmt.j.bindLong(5, value.column);
                stmt.j.bindLong(6, value.value);
            }
        };
        this.deletionAdapter = new b_2<TableValue>(db_) {
            @Override
            public String b() {
                return "DELETE FROM `table_values` WHERE `id` = ?";
            }

            @Override
            public void d(f_2 stmt, TableValue value) {
                stmt.j.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new b_2<TableValue>(db_) {
            @Override
            public String b() {
                // id appears twice: parameter 1 sets it and 7 finds the row, both from value.id,
                // so an update never changes a row's id.
                return "UPDATE OR ABORT `table_values` SET `id` = ?,`type` = ?,`game_id` = ?,`row` = ?,`column` = ?,`value` = ? WHERE `id` = ?";
            }

            @Override
            public void d(f_2 stmt, TableValue value) {
                stmt.j.bindLong(1, value.id);
                if (value.type == null) {
                    stmt.j.bindNull(2);
                } else {
                    stmt.j.bindString(2, value.type);
                }
                if (value.gameId == null) {
                    stmt.j.bindNull(3);
                } else {
                    stmt.j.bindString(3, value.gameId);
                }
                stmt.j.bindLong(4, value.row);
                stmt.j.bindLong(5, value.column);
                stmt.j.bindLong(6, value.value);
                stmt.j.bindLong(7, value.id);
            }
        };
        this.deleteNumberAndNoteByGameStatement = new m(db_) {
            @Override
            public String b() {
                // The parentheses are needed: without them AND binds first, and every 'note' row
                // of every game would be deleted. 'givenNumber' rows are kept.
                final String _query = "DELETE FROM table_values WHERE game_id LIKE ? AND (type='number' OR type='note')";
                return _query;
            }
        };
        this.deleteGivenNumberByGameStatement = new m(db_) {
            @Override
            public String b() {
                // Only 'givenNumber' rows; type is compared with =, so its case must match
                // exactly.
                final String _query = "DELETE FROM table_values WHERE game_id LIKE ? AND type='givenNumber'";
                return _query;
            }
        };
        this.deleteNoteByCellStatement = new m(db_) {
            @Override
            public String b() {
                // row and column use LIKE on the bound integers; with no wildcard, 3 matches 3 but
                // not 13. Only 'note' rows go.
                final String _query = "DELETE FROM table_values WHERE game_id LIKE ? AND `row` LIKE ? AND `column` LIKE ? AND type='note'";
                return _query;
            }
        };
        this.deleteNumberByCellStatement = new m(db_) {
            @Override
            public String b() {
                // Same cell match as the note statement, but it removes only 'number' rows.
                final String _query = "DELETE FROM table_values WHERE game_id LIKE ? AND `row` LIKE ? AND `column` LIKE ? AND type='number'";
                return _query;
            }
        };
    }
}
