/*
 * Handles restart from the game-over dialog. It flags that a restart interstitial is needed, runs
 * the restart exit path, adds the time the dialog was shown to the lose-screen total, and reports
 * that total. It then reports the loss, increments and persists the attempt count, and sends a
 * game-start Adjust event for the new attempt. Finally it zeroes the timers, restarts the clock,
 * and closes the dialog.
 */
package com.example.math.sudoku.listeners;

import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.torlavex.math.sudoku.Activities.ActivityNewGame;
import com.torlavex.math.sudoku.R;

public class RestartClickListener implements View.OnClickListener {

    public final ActivityNewGame activity;
    public final Long elapsedMillis;

    public RestartClickListener(final ActivityNewGame activity, Long elapsedMillis) {
        this.activity = activity;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void onClick(View v) {
        activity.trackInterstitialNeeded("game_fail_restart");
        ActivityNewGame.handleExitAction(activity, "restart");
        long endTime = System.currentTimeMillis();
        // Integer division drops partial seconds: shown at 10,000 ms and tapped at 12,700 ms adds
        // 2.
        activity.gameOverSeconds += (endTime - activity.gameOverShownTime) / 1000;
        ActivityNewGame.trackLoseScreenTime(activity);

        // Reports the loss with the attempt number before it is incremented; elapsedMillis must be
        // non-null.
        ActivityNewGame.trackGameFinish(activity, activity.currentGame.gameId, activity.currentGame.size,
                ActivityNewGame.getSessionCount(activity), activity.currentGame.attempts, "lose",
                elapsedMillis / 1000, activity.currentGame.mistakes);

        // Incremented after the loss report, so a loss sent as attempt 1 is followed by a start
        // event for attempt 2; update then persists the new count.
        activity.currentGame.attempts++;
        activity.gameViewModel.update(activity.currentGame);

        String levelId = activity.currentGame.gameId;
        int level = activity.currentGame.size;
        int sessionCount = ActivityNewGame.getSessionCount(activity);
        int attempt = activity.currentGame.attempts;
        String difficulty;
        // Size maps to difficulty: 5 is medium, 6 is hard, 7 is expert, and any other size,
        // including 4, is easy.
        if (level == 5) {
            difficulty = "medium";
        } else if (level == 6) {
            difficulty = "hard";
        } else if (level == 7) {
            difficulty = "expert";
        } else {
            difficulty = "easy";
        }
        String eventToken = activity.getResources().getString(R.string.g_game_start);
        AdjustEvent gameStartEvent = new AdjustEvent(eventToken);
        // substring(2) drops the first two characters of gameId; an id shorter than two characters
        // throws StringIndexOutOfBoundsException.
        gameStartEvent.addCallbackParameter("level_id", levelId.substring(2));
        gameStartEvent.addCallbackParameter("difficulty", difficulty);
        gameStartEvent.addCallbackParameter("session_count", String.valueOf(sessionCount));
        gameStartEvent.addCallbackParameter("attempt", String.valueOf(attempt));
        Adjust.trackEvent(gameStartEvent);

        // Counters are reset before startTimer so the new attempt's clock starts from zero.
        activity.gameOverSeconds = 0L;
        activity.playedSeconds = 0L;
        activity.lastResumeTime = System.currentTimeMillis();
        activity.elapsedTime = 0;
        activity.startTimer(activity.elapsedTime);
        // The dialog is closed last, after all tracking and the timer restart.
        activity.gameOverDialog.dismiss();
    }
}
