/*
 * Receives the result of an interstitial ad load and stores it straight into the public
 * interstitialAd field of the ActivityNewGame passed in.
 */
package com.example.math.sudoku.listeners;

import com.torlavex.math.sudoku.Activities.ActivityNewGame;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class NewGameInterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final ActivityNewGame activity;

    public NewGameInterstitialLoadCallback(ActivityNewGame activity) {
        this.activity = activity;
    }

    /**
     * Clears the field so no earlier ad is kept after a failed load.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.interstitialAd = null;
    }

    /**
     * Keeps the loaded interstitial for the next exit action.
     */
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Replaces any ad already stored, so only the most recent successful load is kept.
        activity.interstitialAd =  interstitialAd;
    }
}
