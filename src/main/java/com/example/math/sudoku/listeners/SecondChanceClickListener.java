/*
 * Second-chance button handler. It tracks that a rewarded ad is needed, sets pendingAction so the
 * ad callbacks can tell why the ad was shown, requests a rewarded ad, and shows one if the
 * activity holds it. Otherwise it shows a short retry toast.
 */
package com.example.math.sudoku.listeners;

import android.view.View;
import android.widget.Toast;

import com.torlavex.math.sudoku.Activities.ActivityNewGame;

public class SecondChanceClickListener implements View.OnClickListener {

    public final ActivityNewGame activity;

    public SecondChanceClickListener(final ActivityNewGame activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityNewGame.trackRewardedNeeded(activity, "second_chance");
        activity.pendingAction = "second_chance";
        activity.loadRewardedAd();
        // The field is checked right after the load request; if no ad is held yet, the user gets
        // the toast and must tap again.
        if(activity.rewardedAd != null) {
            ActivityNewGame.trackLoseScreenTime(activity);
            // The activity serves both as the showing Activity and as the reward listener.
            activity.rewardedAd.show(activity, activity);
        } else {
            Toast.makeText(activity.context, "Try again please", Toast.LENGTH_SHORT).show();
        }
    }
}
