/*
 * Builds the Room statements for table_number_changes: insert and delete-by-id adapters that read
 * a NumberChange's fields, and two shared delete statements filtered by game, or by game and cell.
 * The fields are public so the repository tasks and the query callable can reach the database and
 * statements directly. No statement here opens a transaction; each repository task wraps its call
 * in one.
 */
package app.numberchange.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;


@SuppressWarnings({"unchecked", "deprecation"})
public final class NumberChangeDaoImpl implements NewNumberChangeDao {
    // Every statement below is compiled against this database, and callers also use it for
    // transactions and queries.
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<NumberChange> __insertionAdapterOfNumberChange;

    public final EntityDeletionOrUpdateAdapter<NumberChange> __deletionAdapterOfNumberChange;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByGame;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByCell;

    public NumberChangeDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNumberChange = new EntityInsertionAdapter<NumberChange>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL instead of 0 for the id, so an object whose id was never
                // set (int default 0) does not store a literal 0 id; OR ABORT makes a constraint
                // conflict fail the statement.
                return "INSERT OR ABORT INTO `table_number_changes` (`id`,`game_id`,`row`,`column`,`type`,`old_number`,`new_number`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NumberChange value) {
                // Binding order must match the column list of the insert: 1 id, 2 game_id, 3 row,
                // 4 column, 5 type, 6 old_number, 7 new_number; null strings are bound as SQL
                // NULL.
                stmt.bindLong(1, value.id);
                if (value.gameId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.gameId);
                }
                stmt.bindLong(3, value.row);
                stmt.bindLong(4, value.column);
                if (value.type == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.type);
                }
                if (value.oldNumber == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.oldNumber);
                }
                if (value.newNumber == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.newNumber);
                }
            }
        };
        this.__deletionAdapterOfNumberChange = new EntityDeletionOrUpdateAdapter<NumberChange>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `table_number_changes` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NumberChange value) {
                // Only the id is bound, so the other fields of the passed object play no part in
                // choosing the row to delete.
                stmt.bindLong(1, value.id);
            }
        };
        this.__preparedStmtOfDeleteByGame = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The game id is matched with LIKE, so % and _ inside it act as wildcards and
                // ASCII letters match regardless of case.
                final String _query = "DELETE FROM table_number_changes WHERE game_id LIKE ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByCell = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM table_number_changes WHERE game_id LIKE ? AND `row` LIKE ? AND `column` LIKE ?";
                return _query;
            }
        };
    }
}
