/*
 * Reads every row returned by its query into GameEntity objects, mapping the columns written by
 * NewGameDaoImpl back to fields. The repository wraps one instance in LiveData, which calls it
 * again whenever table_new_games changes. The same query object is therefore reused for each run
 * and only released in finalize.
 */
package app.sudoku.game.core.newgames;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class NewGameListCallable implements Callable<List<GameEntity>> {
    public final NewGameDaoImpl dao;
    public final RoomSQLiteQuery query;

    public NewGameListCallable(NewGameDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // Release is tied to garbage collection because call reruns the query and never releases
        // it.
        query.release();
    }

    @Override
    public List<GameEntity> call() {
        // The false and null arguments mean the cursor is not copied and no cancellation signal is
        // used.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Column positions are looked up by name once per call; a missing column throws before
            // any row is read.
            int idColIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");

            int gameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "game_id");

            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");

            int difficultyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "difficulty");

            int hintIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hint");

            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");

            int startedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "started");

            int finishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "finished");

            int mistakeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mistake");

            int boardIndex = CursorUtil.getColumnIndexOrThrow(cursor, "board");

            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");

            int hintUsedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hint_used");

            int attemptIndex = CursorUtil.getColumnIndexOrThrow(cursor, "attempt");

            // The list is sized to the row count so it does not grow while it fills.
            List<GameEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                    // getString returns null for a NULL game_id or board, matching how the
                    // adapters store nulls.
                    String _tmpGameId = cursor.getString(gameIdIndex);

                    int sizeValue = cursor.getInt(sizeIndex);

                    int difficultyValue = cursor.getInt(difficultyIndex);

                    int hintValue = cursor.getInt(hintIndex);

                    int timeValue = cursor.getInt(timeIndex);

                    int startedValue = cursor.getInt(startedIndex);
                    boolean _tmpStarted = (startedValue != 0);

                    int finishedValue = cursor.getInt(finishedIndex);
                    boolean _tmpFinished = (finishedValue != 0);

                    int mistakeValue = cursor.getInt(mistakeIndex);

                    String _tmpBoard = cursor.getString(boardIndex);

                    long timestampValue = cursor.getLong(timestampIndex);
                    // The constructor takes ten values; id, hint_used and attempt are applied
                    // through setters afterwards.
                    GameEntity _item = new GameEntity(_tmpGameId, sizeValue, difficultyValue, hintValue, timeValue,
                            _tmpStarted, _tmpFinished, mistakeValue, _tmpBoard, timestampValue);
                    _item.setId(cursor.getInt(idColIndex));
                    _item.setHintUsed(cursor.getInt(hintUsedIndex));
                    _item.setAttempt(cursor.getInt(attemptIndex));
                    result.add(_item);
            }
            return result;
        } finally {
            // Closing the cursor in finally frees it even if mapping a row throws.
            cursor.close();
        }
    }
}
