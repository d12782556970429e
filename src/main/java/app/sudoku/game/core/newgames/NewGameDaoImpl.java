/*
 * Holds persistence code for game rows in table_new_games, in the form Room generates. It keeps
 * the database plus an insert adapter and an update adapter, each binding every GameEntity field
 * to the same thirteen columns in the same order. The repository's background tasks call these
 * adapters inside transactions they open themselves.
 */
package app.sudoku.game.core.newgames;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;


@SuppressWarnings({"unchecked", "deprecation"})
public final class NewGameDaoImpl implements NewGameDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<GameEntity> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<GameEntity> updateAdapter;

  public NewGameDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<GameEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with no id yet gets its key from
        // the database; OR ABORT stops the statement on a constraint conflict.
        return "INSERT OR ABORT INTO `table_new_games` (`id`,`game_id`,`size`,`difficulty`,`hint`,`time`,`started`,`finished`,`mistake`,`board`,`timestamp`,`hint_used`,`attempt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameEntity value) {
        // Bind positions follow the column list in the query: position 1 is id and position 13 is
        // attempt.
        stmt.bindLong(1, value.getId());
        if (value.getGameId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGameId());
        }
        stmt.bindLong(3, value.getSize());
        stmt.bindLong(4, value.getDifficulty());
        stmt.bindLong(5, value.getHint());
        stmt.bindLong(6, value.getTime());
        final int _tmp;
        // Booleans are stored as 1 or 0, and NewGameListCallable reads any nonzero value back as
        // true.
        _tmp = value.isStarted() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFinished() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        stmt.bindLong(9, value.getMistake());
        // A null board is stored as SQL NULL, so reads get null back through getString.
        if (value.getBoard() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBoard());
        }
        stmt.bindLong(11, value.getTimestamp());
        stmt.bindLong(12, value.getHintUsed());
        stmt.bindLong(13, value.getAttempt());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<GameEntity>(database) {
      @Override
      public String createQuery() {
        // Every column is overwritten, and the WHERE clause finds the row by id; if no row has
        // that id, nothing changes.
        return "UPDATE OR ABORT `table_new_games` SET `id` = ?,`game_id` = ?,`size` = ?,`difficulty` = ?,`hint` = ?,`time` = ?,`started` = ?,`finished` = ?,`mistake` = ?,`board` = ?,`timestamp` = ?,`hint_used` = ?,`attempt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getGameId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGameId());
        }
        stmt.bindLong(3, value.getSize());
        stmt.bindLong(4, value.getDifficulty());
        stmt.bindLong(5, value.getHint());
        stmt.bindLong(6, value.getTime());
        final int _tmp;
        _tmp = value.isStarted() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFinished() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        stmt.bindLong(9, value.getMistake());
        if (value.getBoard() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBoard());
        }
        stmt.bindLong(11, value.getTimestamp());
        stmt.bindLong(12, value.getHintUsed());
        stmt.bindLong(13, value.getAttempt());
        // Position 14 fills the WHERE clause with the same id that position 1 writes, so an update
        // keeps the row under its own id.
        stmt.bindLong(14, value.getId());
      }
    };
  }
}
