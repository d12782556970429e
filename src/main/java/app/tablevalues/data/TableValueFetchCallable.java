package app.tablevalues.data;

import android.database.Cursor;

import b.i.b.e_2;
import b.t.j;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads every row the bound statement returns into a TableValue, keeping cursor order.
 */
public class TableValueFetchCallable implements Callable<List<TableValue>> {

    public final TableValuesDaoImpl daoImpl;
    public final j statement;

    public TableValueFetchCallable(TableValuesDaoImpl daoImpl, j statement) {
        this.daoImpl = daoImpl;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        // call never releases statement, so this callable can be called again; release waits for
        // collection.
        statement.f0();
    }

    @Override
    public List<TableValue> call() {
        Cursor _cursor = b.t.p.b_2.c(daoImpl.db, statement, false, null);
        try {
            int _cursorIndexOfId = e_2.B(_cursor, "id");
            int _cursorIndexOfType = e_2.B(_cursor, "type");
            int _cursorIndexOfGameId = e_2.B(_cursor, "game_id");
            int _cursorIndexOfRow = e_2.B(_cursor, "row");
            int _cursorIndexOfColumn = e_2.B(_cursor, "column");
            int _cursorIndexOfValue = e_2.B(_cursor, "value");
            // Presized to the row count; no rows gives an empty list, never null.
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
                // id is not a constructor argument, so it is set after the object is built.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // In finally so the cursor closes even if reading a row throws.
            _cursor.close();
        }
    }
}
