/*
 * Builds the Room statements for table_values: insert, delete and update adapters that bind a
 * TableValue's fields, and four shared delete statements that clear rows of one game or one cell
 * by their type string. All fields are public final and built once here against one database, so
 * other code can run them directly. The type strings in the queries are compared with =, so they
 * must match exactly, while game_id uses LIKE.
 */
package app.tablevalues.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TableValuesDaoImpl implements TableValuesDao {
    public final RoomDatabase db;

    public final EntityInsertionAdapter<TableValue> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<TableValue> deletionAdapter;

    public final EntityDeletionOrUpdateAdapter<TableValue> updateAdapter;

    public final SharedSQLiteStatement deleteNumberAndNoteByGameStatement;

    public final SharedSQLiteStatement deleteGivenNumberByGameStatement;

    public final SharedSQLiteStatement deleteNoteByCellStatement;

    public final SharedSQLiteStatement deleteNumberByCellStatement;

    public TableValuesDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<TableValue>(database) {
            @Override
            public String createQuery() {
                // nullif turns an unset id of 0 into NULL instead of a literal 0; bind below fills
                // the six placeholders in the order of the column list.
                return "INSERT OR ABORT INTO `table_values` (`id`,`type`,`game_id`,`row`,`column`,`value`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TableValue value) {
                stmt.bindLong(1, value.id);
                if (value.type == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.type);
                }
                if (value.gameId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.gameId);
                }
                stmt.bindLong(4, value.row);
                stmt.bindLong(5, value.column);
                stmt.bindLong(6, value.value);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TableValue>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `table_values` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TableValue value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TableValue>(database) {
            @Override
            public String createQuery() {
                // The id is both written and used in the WHERE clause, so the row keeps its id,
                // and an object whose id matches no stored row updates nothing.
                return "UPDATE OR ABORT `table_values` SET `id` = ?,`type` = ?,`game_id` = ?,`row` = ?,`column` = ?,`value` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TableValue value) {
                stmt.bindLong(1, value.id);
                if (value.type == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.type);
                }
                if (value.gameId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.gameId);
                }
                stmt.bindLong(4, value.row);
                stmt.bindLong(5, value.column);
                stmt.bindLong(6, value.value);
                // The seventh placeholder is the WHERE id, bound from the same field as the first,
                // so the SET cannot move the row to a different id.
                stmt.bindLong(7, value.id);
            }
        };
        this.deleteNumberAndNoteByGameStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Clears a game's 'number' and 'note' rows but keeps its 'givenNumber' rows, which
                // the next statement removes separately.
                final String _query = "DELETE FROM table_values WHERE game_id LIKE ? AND (type='number' OR type='note')";
                return _query;
            }
        };
        this.deleteGivenNumberByGameStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes only the 'givenNumber' rows of the game, leaving its 'number' and 'note'
                // rows in place.
                final String _query = "DELETE FROM table_values WHERE game_id LIKE ? AND type='givenNumber'";
                return _query;
            }
        };
        this.deleteNoteByCellStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Targets one cell of one game; only rows typed 'note' are removed, so the cell's
                // 'number' row is left for deleteNumberByCellStatement.
                final String _query = "DELETE FROM table_values WHERE game_id LIKE ? AND `row` LIKE ? AND `column` LIKE ? AND type='note'";
                return _query;
            }
        };
        this.deleteNumberByCellStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Uses the same cell filter as the note statement but removes only the 'number'
                // rows, leaving the cell's notes in place.
                final String _query = "DELETE FROM table_values WHERE game_id LIKE ? AND `row` LIKE ? AND `column` LIKE ? AND type='number'";
                return _query;
            }
        };
    }
}
