package com.example.math.sudoku.listeners;

import android.view.View;

import com.torlavex.math.sudoku.Activities.ActivityGameFinish;

import c.c.b.e.i.d_2;

/**
 * Only dismisses the dialog; it starts no level and tracks no time.
 */
public class DismissClickListener implements View.OnClickListener {

    public final d_2 dialog;

    public DismissClickListener(ActivityGameFinish activity, d_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
