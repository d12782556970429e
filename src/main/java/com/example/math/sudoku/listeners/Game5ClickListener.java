/*
 * On click, records screen time, starts level 5 from its game and value assets, then closes the
 * bottom sheet. ExecutionException and InterruptedException are only printed, so a failed start
 * still ends with the dialog closed.
 */
package com.example.math.sudoku.listeners;

import android.view.View;

import com.torlavex.math.sudoku.Activities.ActivityGameFinish;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.concurrent.ExecutionException;

public class Game5ClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;
    public final ActivityGameFinish activity;

    public Game5ClickListener(ActivityGameFinish activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Recorded first, before the level-5 start.
            activity.trackScreenTime();
            ActivityGameFinish.startLevelFromAsset(activity, 5, "games5.txt", "values5.txt");
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Runs after both catch blocks, so the dialog closes even when the caught exceptions
        // occur.
        dialog.dismiss();
    }
}
