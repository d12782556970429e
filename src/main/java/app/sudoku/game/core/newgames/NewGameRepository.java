/*
 * Gives access to saved games. The constructor opens or reuses one shared NewGameDatabase, keeps
 * its DAO, and builds a LiveData list of all games that refreshes when the table changes. The
 * nested AsyncTasks run single-row inserts, updates and a count by size off the main thread. Each
 * task casts the DAO to NewGameDaoImpl to reach its database and adapters.
 */
package app.sudoku.game.core.newgames;

import android.app.Application;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.torlavex.math.sudoku.MVVM_NewGame.NewGameDatabase;

import java.util.List;

public class NewGameRepository {
    public LiveData<List<GameEntity>> games;
    public NewGameDao dao;

    public NewGameRepository(Application application) {
        NewGameDatabase db;
        // single shared database instance
        synchronized (NewGameDatabase.class) {
            // Checking and building under the class lock keeps two repositories from creating two
            // database instances at once.
            if (NewGameDatabase.instance == null) {
                RoomDatabase.Builder<NewGameDatabase> builder = Room.databaseBuilder(application.getApplicationContext(), NewGameDatabase.class, "new_game_database");
                // When the schema version changes without a migration, the tables are dropped and
                // rebuilt, so stored games are lost.
                builder.fallbackToDestructiveMigration();
                builder.addCallback(NewGameDatabase.createCallback);
                NewGameDatabase.instance = builder.build();
            }
            db = NewGameDatabase.instance;
        }
        dao = db.newGameDao();
        // The cast requires the DAO from newGameDao to be a NewGameDaoImpl; any other type throws
        // ClassCastException.
        NewGameDaoImpl daoImpl = (NewGameDaoImpl) dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_new_games", 0);
        // The invalidation tracker reruns the callable each time table_new_games changes, and
        // false means the query does not run inside a transaction.
        games = daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"table_new_games"}, false, new NewGameListCallable(daoImpl, query));
    }


    public static class InsertGameTask extends AsyncTask<GameEntity, Void, GameEntity> {
        public NewGameDao dao;

        public InsertGameTask(NewGameDao dao) {
            this.dao = dao;
        }


        @Override
        protected GameEntity doInBackground(GameEntity... games) {
            NewGameDaoImpl daoImpl = (NewGameDaoImpl) dao;
            daoImpl.database.assertNotSuspendingTransaction();
            daoImpl.database.beginTransaction();
            try {
                // Only games[0] is written; further arguments are ignored, and a call with no
                // arguments throws.
                daoImpl.insertAdapter.insert(games[0]);
                daoImpl.database.setTransactionSuccessful();
            } finally {
                daoImpl.database.endTransaction();
            }
            // The task result is always null, even after a successful insert.
            return null;
        }
    }

    public static class UpdateGameTask extends AsyncTask<GameEntity, Void, GameEntity> {
        public NewGameDao dao;

        public UpdateGameTask(NewGameDao dao) {
            this.dao = dao;
        }


        @Override
        protected GameEntity doInBackground(GameEntity... games) {
            NewGameDaoImpl daoImpl = (NewGameDaoImpl) dao;
            daoImpl.database.assertNotSuspendingTransaction();
            daoImpl.database.beginTransaction();
            try {
                // handle runs the UPDATE once for this entity, matching the row by its id.
                daoImpl.updateAdapter.handle(games[0]);
                daoImpl.database.setTransactionSuccessful();
            } finally {
                daoImpl.database.endTransaction();
            }
            return null;
        }
    }

    public static class CountGamesTask extends AsyncTask<Void, Void, Integer> {
        public NewGameDao dao;
        public int size;

        public CountGamesTask(NewGameDao dao, int size) {
            this.dao = dao;
            this.size = size;
        }


        @Override
        protected Integer doInBackground(Void... voids) {
            NewGameDaoImpl daoImpl = (NewGameDaoImpl) dao;
            // LIKE compares the bound number as text with no wildcards, so a size of 9 counts only
            // rows whose size is 9.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM table_new_games WHERE size LIKE ?", 1);
            query.bindLong(1, size);
            daoImpl.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(daoImpl.database, query, false, null);
            Integer count;
            try {
                count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
                // Unlike the list query, this one-off query is released right after use.
                query.release();
            }
            return count;
        }
    }

}
