/*
 * Opens the Room database at most once and exposes its DAO, then performs each write on a
 * background AsyncTask. The constructor builds ValueDatabase.instance under a lock on the class
 * when it is still null, and otherwise reuses it. Each task casts the DAO to TableValuesDaoImpl
 * and runs one operation through inTransaction, which commits only if the work returns normally.
 * Game-wide and per-cell deletes borrow a shared prepared statement through acquire. They bind the
 * game id at position 1, plus row and column at 2 and 3 for cells, and give the statement back in
 * finally.
 */
package app.tablevalues.data;

import android.app.Application;
import android.os.AsyncTask;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavex.math.sudoku.MVVM_Values.ValueDatabase;

/**
 * Holds the DAO of the shared value database and the background tasks that write through it.
 */
public class TableValueRepository {

    /**
     * Tasks cast this to TableValuesDaoImpl, so a DAO of any other class fails with
     * ClassCastException in doInBackground.
     */
    public TableValuesDao dao;

    public TableValueRepository(Application application) {
        Class<ValueDatabase> databaseClass = ValueDatabase.class;
        ValueDatabase valueDatabase;
        // lazily builds the shared database instance
        synchronized (databaseClass) {
            // The null check sits inside the lock, so two constructors racing on different threads
            // cannot both build a database.
            if (ValueDatabase.instance == null) {
                RoomDatabase.Builder<ValueDatabase> builder = Room.databaseBuilder(application.getApplicationContext(), databaseClass, "value_database");
                // When the schema version changes with no migration, Room drops and recreates the
                // tables, losing stored values instead of failing to open.
                builder.fallbackToDestructiveMigration();
                builder.addCallback(ValueDatabase.createCallback);
                ValueDatabase.instance = builder.build();
            }
            // Read inside the lock, so this thread sees the instance another thread may just have
            // built.
            valueDatabase = ValueDatabase.instance;
        }
        dao = valueDatabase.valueDao();
    }

    public static class InsertTask extends AsyncTask<TableValue, Void, Void> {
        public TableValuesDao dao;
        public InsertTask(TableValuesDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(TableValue... tableValues) {
            TableValuesDaoImpl daoImpl = (TableValuesDaoImpl) dao;
            // Only tableValues[0] is written; extra values are ignored, and executing with none
            // throws ArrayIndexOutOfBoundsException.
            inTransaction(daoImpl, () -> daoImpl.insertionAdapter.insert(tableValues[0]));
            return null;
        }
    }

    public static class UpdateTask extends AsyncTask<TableValue, Void, Void> {
        public TableValuesDao dao;
        public UpdateTask(TableValuesDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(TableValue... tableValues) {
            TableValuesDaoImpl daoImpl = (TableValuesDaoImpl) dao;
            // As with insert, only the first value is used.
            inTransaction(daoImpl, () -> daoImpl.updateAdapter.handle(tableValues[0]));
            return null;
        }
    }

    public static class DeleteTask extends AsyncTask<TableValue, Void, Void> {
        public TableValuesDao dao;
        public DeleteTask(TableValuesDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(TableValue... tableValues) {
            TableValuesDaoImpl daoImpl = (TableValuesDaoImpl) dao;
            inTransaction(daoImpl, () -> daoImpl.deletionAdapter.handle(tableValues[0]));
            return null;
        }
    }

    // Deletes the entered numbers and notes of one game; given numbers and circles stay
    public static class DeleteByGameTask extends AsyncTask<Void, Void, Void> {
        public TableValuesDao dao;
        public String gameId;
        public DeleteByGameTask(TableValuesDao dao, String gameId) {
            this.dao = dao;
            this.gameId = gameId;
        }
        @Override
        public Void doInBackground(Void... voids) {
            TableValuesDaoImpl daoImpl = (TableValuesDaoImpl) dao;
            // A null gameId is bound as SQL NULL rather than rejected.
            runByGame(daoImpl, daoImpl.deleteNumberAndNoteByGameStatement, gameId);
            return null;
        }
    }

    // Deletes the given numbers of one game
    public static class ClearGameTask extends AsyncTask<Void, Void, Void> {
        public TableValuesDao dao;
        public String gameId;
        public ClearGameTask(TableValuesDao dao, String gameId) {
            this.dao = dao;
            this.gameId = gameId;
        }
        @Override
        public Void doInBackground(Void... voids) {
            TableValuesDaoImpl daoImpl = (TableValuesDaoImpl) dao;
            runByGame(daoImpl, daoImpl.deleteGivenNumberByGameStatement, gameId);
            return null;
        }
    }

    // Deletes the notes of one cell of a game
    public static class DeleteNoteByCellTask extends AsyncTask<Void, Void, Void> {
        public TableValuesDao dao;
        public String gameId;
        public int row;
        public int column;
        public DeleteNoteByCellTask(TableValuesDao dao, String gameId, int row, int column) {
            this.dao = dao;
            this.gameId = gameId;
            this.row = row;
            this.column = column;
        }
        @Override
        public Void doInBackground(Void... voids) {
            TableValuesDaoImpl daoImpl = (TableValuesDaoImpl) dao;
            runByCell(daoImpl, daoImpl.deleteNoteByCellStatement, gameId, row, column);
            return null;
        }
    }

    // Deletes the entered number of one cell of a game
    public static class DeleteNumberByCellTask extends AsyncTask<Void, Void, Void> {
        public TableValuesDao dao;
        public String gameId;
        public int row;
        public int column;
        public DeleteNumberByCellTask(TableValuesDao dao, String gameId, int row, int column) {
            this.dao = dao;
            this.gameId = gameId;
            this.row = row;
            this.column = column;
        }
        @Override
        public Void doInBackground(Void... voids) {
            TableValuesDaoImpl daoImpl = (TableValuesDaoImpl) dao;
            runByCell(daoImpl, daoImpl.deleteNumberByCellStatement, gameId, row, column);
            return null;
        }
    }

    /**
     * Runs work in a database transaction. setTransactionSuccessful is reached only if work
     * returns, so an exception skips it and endTransaction in finally rolls the changes back
     * before the exception propagates.
     */
    private static void inTransaction(TableValuesDaoImpl daoImpl, Runnable work) {
        daoImpl.db.assertNotSuspendingTransaction();
        daoImpl.db.beginTransaction();
        try {
            work.run();
            daoImpl.db.setTransactionSuccessful();
        } finally {
            daoImpl.db.endTransaction();
        }
    }

    /**
     * The borrowed statement is returned to its SharedSQLiteStatement in finally, even when the
     * delete throws, so later acquires can reuse it; the affected-row count is discarded.
     */
    private static void runByGame(TableValuesDaoImpl daoImpl, SharedSQLiteStatement statement, String gameId) {
        SupportSQLiteStatement stmt = acquire(statement, gameId);
        try {
            inTransaction(daoImpl, stmt::executeUpdateDelete);
        } finally {
            statement.release(stmt);
        }
    }

    /**
     * Binding order is game id, row, column; for example gameId g7, row 3 and column 5 bind
     * positions 1, 2 and 3 to g7, 3 and 5.
     */
    private static void runByCell(TableValuesDaoImpl daoImpl, SharedSQLiteStatement statement, String gameId, int row, int column) {
        SupportSQLiteStatement stmt = acquire(statement, gameId);
        stmt.bindLong(2, row);
        stmt.bindLong(3, column);
        try {
            inTransaction(daoImpl, stmt::executeUpdateDelete);
        } finally {
            statement.release(stmt);
        }
    }

    /**
     * Binds only position 1 and leaves other parameters to the caller; a null gameId goes through
     * bindNull, since bindString takes a non-null value.
     */
    private static SupportSQLiteStatement acquire(SharedSQLiteStatement statement, String gameId) {
        SupportSQLiteStatement stmt = statement.acquire();
        if (gameId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, gameId);
        }
        return stmt;
    }

}
