/*
 * A click handler that closes the bottom sheet dialog it was given when its view is tapped, and
 * does nothing else.
 */
package com.example.math.sudoku.listeners;

import android.view.View;

import com.torlavex.math.sudoku.Activities.ActivityGameFinish;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DismissClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public DismissClickListener(ActivityGameFinish activity, BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismisses the same dialog instance on every tap.
        dialog.dismiss();
    }
}
