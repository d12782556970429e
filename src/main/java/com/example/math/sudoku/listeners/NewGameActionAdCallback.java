/*
 * Full-screen ad callback that resumes the game-screen action which triggered the ad. After the ad
 * closes or fails to show, "game_complete" opens the finish screen with the stored game and finish
 * time, "back_press" finishes the activity, and "restart" resets the game. Any other action only
 * saves the time. Each of these outcomes stores the current time as the last interstitial time,
 * and on show a placement matching the action is tracked.
 */
package com.example.math.sudoku.listeners;

import com.torlavex.math.sudoku.Activities.ActivityNewGame;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class NewGameActionAdCallback extends FullScreenContentCallback {

    public final ActivityNewGame activity;
    public final String action;

    public NewGameActionAdCallback(ActivityNewGame activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // action must be non-null; the three values are checked in order, and an unmatched value
        // falls through to the time save.
        if (action.equals("game_complete")) {
            activity.openFinishScreen(activity.currentGame, true, activity.finishTime);
        } else if (action.equals("back_press")) {
            activity.finish();
        } else if (action.equals("restart")) {
            activity.resetGame();
        }
        Long actionTime = System.currentTimeMillis();
        // Runs after the chosen action, for every action value.
        ActivityNewGame.saveLastInterTime(activity, actionTime);
    }

    /**
     * Same path as onAdDismissedFullScreenContent(), so the action proceeds whichever callback
     * arrives.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (action.equals("game_complete")) {
            activity.openFinishScreen(activity.currentGame, true, activity.finishTime);
        } else if (action.equals("back_press")) {
            activity.finish();
        } else if (action.equals("restart")) {
            activity.resetGame();
        }
        Long actionTime = System.currentTimeMillis();
        ActivityNewGame.saveLastInterTime(activity, actionTime);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Maps action to impression placement: "game_complete" to "game_win", "back_press" to
        // "game_back", "restart" to "game_fail_restart". Any other value tracks nothing.
        if (action.equals("game_complete")) {
            ActivityNewGame.trackInterstitialImpression(activity, "game_win");
        } else if (action.equals("back_press")) {
            ActivityNewGame.trackInterstitialImpression(activity, "game_back");
        } else if (action.equals("restart")) {
            ActivityNewGame.trackInterstitialImpression(activity, "game_fail_restart");
        }
        // Cleared after tracking, whatever the action.
        activity.rewardedAd = null;
    }
}
