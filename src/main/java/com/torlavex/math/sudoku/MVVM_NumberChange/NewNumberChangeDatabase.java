/*
 * Abstract Room database type whose only abstract member returns the NewNumberChangeDao; it also
 * declares a public static instance field and a static RoomDatabase.Callback.
 */
package com.torlavex.math.sudoku.MVVM_NumberChange;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.numberchange.data.NewNumberChangeDao;

public abstract class NewNumberChangeDatabase extends RoomDatabase {
    public abstract NewNumberChangeDao newNumberChangeDao();

    public static NewNumberChangeDatabase instance;
    public static RoomDatabase.Callback createCallback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {

        }

    };
}
