/*
 * Full-screen callback for a rewarded ad, which reaches the game activity through the owning load
 * callback. Each of the three outcomes (shown, dismissed, failed to show) asks the activity to
 * load an interstitial ad. On show, it also tracks a rewarded impression for a pending
 * "second_chance" or "hint".
 */
package com.example.math.sudoku.listeners;

import com.torlavex.math.sudoku.Activities.ActivityNewGame;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class NewGameAdListener extends FullScreenContentCallback {

    public final ActivityNewGame.RewardedLoadCallback owner;

    public NewGameAdListener(final ActivityNewGame.RewardedLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // pendingAction must be non-null. "empty" and any unrecognised value track no impression,
        // but the interstitial load below still runs.
        if (!owner.activity.pendingAction.equals("empty")) {
            if (owner.activity.pendingAction.equals("second_chance")) {
                ActivityNewGame.trackRewardedImpression(owner.activity, "second_chance");
            } else if (owner.activity.pendingAction.equals("hint")) {
                ActivityNewGame.trackRewardedImpression(owner.activity, "hint");
            }
        }
        // Runs after impression tracking.
        owner.activity.loadInterstitialAd();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.activity.loadInterstitialAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        owner.activity.loadInterstitialAd();
    }
}
