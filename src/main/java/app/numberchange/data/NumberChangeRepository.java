/*
 * Opens the number-change database once per process and exposes its DAO, with AsyncTask classes
 * that each perform one write off the main thread. Each task casts the DAO to NumberChangeDaoImpl
 * to reach its database and statements, so the DAO the database returns must be of that class or
 * the cast throws. Every task first checks that the database is not inside a suspending
 * transaction. It then wraps its single statement in a transaction that is marked successful only
 * when the statement returns.
 */
package app.numberchange.data;

import android.app.Application;
import android.os.AsyncTask;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavex.math.sudoku.MVVM_NumberChange.NewNumberChangeDatabase;

public class NumberChangeRepository {

    public NewNumberChangeDao dao;

    public NumberChangeRepository(Application application) {
        Class<NewNumberChangeDatabase> databaseClass = NewNumberChangeDatabase.class;
        NewNumberChangeDatabase newNumberChangeDatabase;
        // lazily builds the shared database instance
        synchronized (databaseClass) {
            // Checked inside the lock on the class object, so two repositories built at the same
            // time cannot both build a database.
            if (NewNumberChangeDatabase.instance == null) {
                RoomDatabase.Builder<NewNumberChangeDatabase> builder = Room.databaseBuilder(application.getApplicationContext(), databaseClass, "number_change_database");
                // A schema version change with no migration drops and recreates the tables, losing
                // stored changes, instead of throwing.
                builder.fallbackToDestructiveMigration();
                builder.addCallback(NewNumberChangeDatabase.createCallback);
                NewNumberChangeDatabase.instance = builder.build();
            }
            newNumberChangeDatabase = NewNumberChangeDatabase.instance;
        }
        dao = newNumberChangeDatabase.newNumberChangeDao();
    }

    public static class InsertTask extends AsyncTask<NumberChange, Void, Void> {
        public NewNumberChangeDao dao;
        public InsertTask(NewNumberChangeDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(NumberChange... numberChanges) {
            NumberChangeDaoImpl daoImpl = (NumberChangeDaoImpl) dao;
            // Only the first argument is used: execute() with no arguments throws
            // ArrayIndexOutOfBoundsException here, and any extra arguments are ignored.
            NumberChange numberChange = numberChanges[0];
            daoImpl.__db.assertNotSuspendingTransaction();
            daoImpl.__db.beginTransaction();
            try {
                daoImpl.__insertionAdapterOfNumberChange.insert(numberChange);
                daoImpl.__db.setTransactionSuccessful();
            } finally {
                // In finally so it runs whether or not the insert throws; setTransactionSuccessful
                // above runs only when the insert returns.
                daoImpl.__db.endTransaction();
            }
            return null;
        }
    }

    public static class DeleteTask extends AsyncTask<NumberChange, Void, Void> {
        public NewNumberChangeDao dao;
        public DeleteTask(NewNumberChangeDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(NumberChange... numberChanges) {
            NumberChangeDaoImpl daoImpl = (NumberChangeDaoImpl) dao;
            // As in InsertTask, only numberChanges[0] is deleted, and it is matched by its id
            // alone.
            NumberChange numberChange = numberChanges[0];
            daoImpl.__db.assertNotSuspendingTransaction();
            daoImpl.__db.beginTransaction();
            try {
                daoImpl.__deletionAdapterOfNumberChange.handle(numberChange);
                daoImpl.__db.setTransactionSuccessful();
            } finally {
                daoImpl.__db.endTransaction();
            }
            return null;
        }
    }

    // Deletes all changes of one game
    public static class DeleteByGameTask extends AsyncTask<Void, Void, Void> {
        public NewNumberChangeDao dao;
        public String gameId;
        public DeleteByGameTask(NewNumberChangeDao dao, String gameId) {
            this.dao = dao;
            this.gameId = gameId;
        }
        @Override
        public Void doInBackground(Void... voids) {
            NumberChangeDaoImpl daoImpl = (NumberChangeDaoImpl) dao;
            daoImpl.__db.assertNotSuspendingTransaction();
            // acquire hands out the shared compiled statement, which must be released on every
            // path afterwards; both the failure branch and the normal end do so.
            SupportSQLiteStatement stmt = daoImpl.__preparedStmtOfDeleteByGame.acquire();
            if (gameId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, gameId);
            }
            daoImpl.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                daoImpl.__db.setTransactionSuccessful();
            } catch (Throwable t) {
                daoImpl.__db.endTransaction();
                daoImpl.__preparedStmtOfDeleteByGame.release(stmt);
                throw t;
            }
            daoImpl.__db.endTransaction();
            // hands the shared statement back for reuse
            daoImpl.__preparedStmtOfDeleteByGame.release(stmt);
            return null;
        }
    }

    // Deletes the changes of one cell of a game
    public static class DeleteByCellTask extends AsyncTask<Void, Void, Void> {
        public NewNumberChangeDao dao;
        public String gameId;public int row,column;
        public DeleteByCellTask(NewNumberChangeDao dao, String gameId, int row, int column) {
            this.dao = dao;
            this.gameId = gameId;
            this.row = row;
            this.column = column;
        }
        @Override
        public Void doInBackground(Void... voids) {
            NumberChangeDaoImpl daoImpl = (NumberChangeDaoImpl) dao;
            daoImpl.__db.assertNotSuspendingTransaction();
            SupportSQLiteStatement stmt = daoImpl.__preparedStmtOfDeleteByCell.acquire();
            if (gameId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, gameId);
            }
            stmt.bindLong(2, row);
            stmt.bindLong(3, column);
            // Parameters are bound before the transaction begins; the finally below ends the
            // transaction and releases the statement even if the delete throws.
            daoImpl.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                daoImpl.__db.setTransactionSuccessful();
            } finally {
                daoImpl.__db.endTransaction();
                // hands the shared statement back for reuse
                daoImpl.__preparedStmtOfDeleteByCell.release(stmt);
            }
            return null;
        }
    }

}
