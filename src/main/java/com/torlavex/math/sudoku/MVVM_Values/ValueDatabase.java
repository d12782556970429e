package com.torlavex.math.sudoku.MVVM_Values;

import app.tablevalues.data.TableValuesDao;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class ValueDatabase extends RoomDatabase {
    public abstract TableValuesDao valueDao();
    public static ValueDatabase instance = null;
    /**
     * The onCreate override has an empty body, so registering this callback runs no statements.
     */
    public static RoomDatabase.Callback createCallback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
        }
    };
}
