/*
 * Close-button handler that updates the activity's played time and then finishes it, so the time
 * is recorded before the activity closes.
 */
package com.example.math.sudoku.listeners;

import android.view.View;

import com.torlavex.math.sudoku.Activities.ActivityNewGame;

public final class NewGameCloseListener implements View.OnClickListener{
    public final ActivityNewGame activity;

    public NewGameCloseListener(ActivityNewGame activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.updatePlayedTime();
        activity.finish();
    }
}
