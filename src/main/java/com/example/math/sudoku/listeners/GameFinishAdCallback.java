/*
 * Full-screen ad callback for the game-finish screen. When the ad is dismissed or fails to show, a
 * "create" action starts the stored game, and in both cases the current time is saved as the last
 * interstitial time. When the ad shows, the activity's interstitial reference is cleared, and for
 * "create" an Adjust impression event with placement game_start is sent.
 */
package com.example.math.sudoku.listeners;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import app.sudoku.game.core.newgames.GameEntity;
import com.torlavex.math.sudoku.Activities.ActivityGameFinish;
import com.torlavex.math.sudoku.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class GameFinishAdCallback extends FullScreenContentCallback {

    public final ActivityGameFinish activity;
    public final String action;
    public final GameEntity game;

    public GameFinishAdCallback(ActivityGameFinish activity, String action, GameEntity game) {
        this.activity = activity;
        this.action = action;
        this.game = game;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // action must be non-null because equals is called on it; any value other than "create"
        // skips starting the game and only saves the time.
        if (action.equals("create")) {
            activity.startNewGame(game);
        }
        // Saved after the game start, so both outcomes record when the ad flow ended.
        Long actionTime = System.currentTimeMillis();
        ActivityGameFinish.saveLastInterTime(activity, actionTime);
    }

    /**
     * Same handling as onAdDismissedFullScreenContent(), so the follow-up does not depend on which callback arrives.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (action.equals("create")) {
            activity.startNewGame(game);
        }
        Long actionTime = System.currentTimeMillis();
        ActivityGameFinish.saveLastInterTime(activity, actionTime);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Cleared as soon as the ad appears, before any impression event.
        activity.interstitialAd = null;
        if (action.equals("create")) {
            // The Adjust event token is read from a string resource rather than hard-coded.
            String eventToken = activity.getResources().getString(R.string.ad_interstitial_impression);
            AdjustEvent impressionEvent = new AdjustEvent(eventToken);
            impressionEvent.addCallbackParameter("placement", "game_start");
            Adjust.trackEvent(impressionEvent);
        }
    }
}
