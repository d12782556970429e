/*
 * Executes a Room query bound by the caller on daoImpl's database and returns its rows as
 * TableValue objects. call does not bind, rebind or release the statement, so each invocation
 * reruns the same query and builds a new list. The statement is released only when finalize runs.
 * The query must yield id, type, game_id, row, column and value columns, otherwise call throws
 * before reading data.
 */
package app.tablevalues.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Collects all rows of the bound statement as TableValue objects, preserving cursor order.
 */
public class NotesCallable implements Callable<List<TableValue>> {

    /**
     * Supplies only db, the database queried by call.
     */
    public final TableValuesDaoImpl daoImpl;
    public final RoomSQLiteQuery statement;

    public NotesCallable(TableValuesDaoImpl daoImpl, RoomSQLiteQuery statement) {
        this.daoImpl = daoImpl;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        // call leaves statement open so the callable can be called repeatedly; the release happens
        // only on collection.
        statement.release();
    }

    @Override
    public List<TableValue> call() {

        // Passing false means the cursor is not copied, and null means no cancellation signal is
        // attached.
        Cursor _cursor = DBUtil.query(daoImpl.db, statement, false, null);
        try {
            // All six positions are resolved before iterating; an unknown column name throws
            // IllegalArgumentException, and the cursor still closes.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
            int _cursorIndexOfRow = CursorUtil.getColumnIndexOrThrow(_cursor, "row");
            int _cursorIndexOfColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "column");
            int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            // Sized from the row count; zero rows yields an empty list, never null.
            final List<TableValue> _result = new ArrayList<TableValue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TableValue _item;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpGameId;
                _tmpGameId = _cursor.getString(_cursorIndexOfGameId);
                final int _tmpRow;
                _tmpRow = _cursor.getInt(_cursorIndexOfRow);
                final int _tmpColumn;
                _tmpColumn = _cursor.getInt(_cursorIndexOfColumn);
                final int _tmpValue;
                _tmpValue = _cursor.getInt(_cursorIndexOfValue);
                _item = new TableValue(_tmpType,_tmpGameId,_tmpRow,_tmpColumn,_tmpValue);
                // id is set after construction because the constructor does not take it.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            // The items hold copied values, not cursor references, so the list is usable after the
            // close below.
            return _result;
        } finally {
            // finally closes the cursor whether the loop finishes or throws.
            _cursor.close();
        }
    }
}
