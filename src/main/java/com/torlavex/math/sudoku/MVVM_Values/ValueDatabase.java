package com.torlavex.math.sudoku.MVVM_Values;

import app.tablevalues.data.TableValuesDao;
import b.t.h_2;

public abstract class ValueDatabase extends h_2 {
    public abstract TableValuesDao valueDao();
    public static ValueDatabase instance = null;
    /**
     * The override of a has an empty body, so registering this callback runs no statements.
     */
    public static h_2.b_2 openCallback = new h_2.b_2() {
        @Override
        public void a(b.v.a.b_2 db) {
        }
    };
}
