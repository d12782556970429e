/*
 * Abstract Room database type whose only abstract member returns the NewGameDao; it also declares
 * a public static instance field and a static RoomDatabase.Callback.
 */
package com.torlavex.math.sudoku.MVVM_NewGame;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.sudoku.game.core.newgames.NewGameDao;

public abstract class NewGameDatabase extends RoomDatabase {
    public abstract NewGameDao newGameDao();

    public static NewGameDatabase instance;
    public static RoomDatabase.Callback createCallback = new RoomDatabase.Callback(){
        @Override
        public void onCreate(SupportSQLiteDatabase db) {

        }
    };

}
