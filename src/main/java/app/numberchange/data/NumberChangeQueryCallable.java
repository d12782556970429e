/*
 * Runs a caller-supplied, already bound Room query against the DAO's database and turns every
 * result row into a NumberChange. Each call runs the query again and reads a fresh cursor.
 * Releasing the query is left to finalize, when the callable itself is collected.
 */
package app.numberchange.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NumberChangeQueryCallable implements Callable<List<NumberChange>> {

    public final NumberChangeDaoImpl daoImpl;
    public final RoomSQLiteQuery statement;

    public NumberChangeQueryCallable(NumberChangeDaoImpl daoImpl, RoomSQLiteQuery statement) {
        this.daoImpl = daoImpl;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.release();
    }

    @Override
    public List<NumberChange> call() {

        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal is passed.
        Cursor _cursor = DBUtil.query(daoImpl.__db, statement, false, null);
        try {
            // Looking up all seven column indexes by name before the loop makes a query missing
            // any of them throw at once, rather than partway through the rows.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
            int _cursorIndexOfRow = CursorUtil.getColumnIndexOrThrow(_cursor, "row");
            int _cursorIndexOfColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "column");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfOldNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "old_number");
            int _cursorIndexOfNewNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "new_number");
            // getCount only sizes the list; an empty result gives an empty list, not null.
            final List<NumberChange> _result = new ArrayList<NumberChange>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NumberChange _item;
                final String _tmpGameId;
                _tmpGameId = _cursor.getString(_cursorIndexOfGameId);
                final int _tmpRow;
                _tmpRow = _cursor.getInt(_cursorIndexOfRow);
                final int _tmpColumn;
                _tmpColumn = _cursor.getInt(_cursorIndexOfColumn);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpOldNumber;
                _tmpOldNumber = _cursor.getString(_cursorIndexOfOldNumber);
                final String _tmpNewNumber;
                _tmpNewNumber = _cursor.getString(_cursorIndexOfNewNumber);
                _item = new NumberChange(_tmpGameId,_tmpRow,_tmpColumn,_tmpType,_tmpOldNumber,_tmpNewNumber);
                // id is set after construction because the constructor takes none; without this
                // line every item would keep id 0 and the delete-by-id adapter could not match its
                // row.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing in finally frees the cursor even when a column lookup throws.
            _cursor.close();
        }
    }
}
