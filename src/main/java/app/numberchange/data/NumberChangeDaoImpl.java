package app.numberchange.data;

import b.t.b_2;
import b.t.c_2;
import b.t.h_2;
import b.t.m;
import b.v.a.f.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NumberChangeDaoImpl implements NewNumberChangeDao {
    public final h_2 __db;

    public final c_2<NumberChange> __insertionAdapterOfNumberChange;

    public final b_2<NumberChange> __deletionAdapterOfNumberChange;

    public final m __preparedStmtOfDeleteByGame;

    public final m __preparedStmtOfDeleteByCell;

    public NumberChangeDaoImpl(h_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfNumberChange = new c_2<NumberChange>(__db) {
            @Override
            public String b() {
                // nullif(?, 0) turns an id of 0 into NULL. OR ABORT makes a constraint conflict
                // fail this insert instead of replacing the row.
                return "INSERT OR ABORT INTO `table_number_changes` (`id`,`game_id`,`row`,`column`,`type`,`old_number`,`new_number`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void d(f_2 stmt, NumberChange value) {
                // Parameter indexes follow the column list above: 1 id, 2 game_id, 3 row, 4
                // column, 5 type, 6 old_number, 7 new_number.
                stmt.j.bindLong(1, (long)value.id);
                // Null strings are bound as SQL NULL rather than as text.
                if (value.gameId == null) {
                    stmt.j.bindNull(2);
                } else {
                    stmt.j.bindString(2, value.gameId);
                }
                stmt.j.bindLong(3, value.row);
                stmt.j.bindLong(4, value.column);
                if (value.type == null) {
                    stmt.j.bindNull(5);
                } else {
                    stmt.j.bindString(5, value.type);
                }
                if (value.oldNumber == null) {
                    stmt.j.bindNull(6);
                } else {
                    stmt.j.bindString(6, value.oldNumber);
                }
                if (value.newNumber == null) {
                    stmt.j.bindNull(7);
                } else {
                    stmt.j.bindString(7, value.newNumber);
                }
            }
        };
        this.__deletionAdapterOfNumberChange = new b_2<NumberChange>(__db) {
            @Override
            public String b() {
                // Matches on id alone, so a NumberChange still holding id 0 removes only a row
                // whose id is 0.
                return "DELETE FROM `table_number_changes` WHERE `id` = ?";
            }

            @Override
            public void d(f_2 stmt, NumberChange value) {
                stmt.j.bindLong(1, (long)value.id);
            }
        };
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteByGame = new m(__db) {
            @Override
            public String b() {
                // LIKE, not =, so '%' and '_' in gameId act as wildcards and ASCII case is
                // ignored.
                final String _query = "DELETE FROM table_number_changes WHERE game_id LIKE ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByCell = new m(__db) {
            @Override
            public String b() {
                // row and column are matched with LIKE too, which compares the bound integers by
                // their text form.
                final String _query = "DELETE FROM table_number_changes WHERE game_id LIKE ? AND `row` LIKE ? AND `column` LIKE ?";
                return _query;
            }
        };
    }
}
