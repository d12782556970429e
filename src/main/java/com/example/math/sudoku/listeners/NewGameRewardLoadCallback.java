package com.example.math.sudoku.listeners;

import com.torlavex.math.sudoku.Activities.ActivityNewGame;

import c.c.b.d.a.a0.a_2;
import c.c.b.d.a.a0.b_2;
import c.c.b.d.a.l;

public class NewGameRewardLoadCallback extends b_2 {

    public final ActivityNewGame activity;

    public NewGameRewardLoadCallback(ActivityNewGame activity) {
        this.activity = activity;
    }

    /**
     * Clears the field so no earlier ad is kept after a failed load.
     */
    @Override
    public void a(l loadAdError) {
        activity.rewardedAd = null;
    }

    /**
     * The object must be an a_2; any other type throws ClassCastException.
     */
    @Override
    public void b(Object o) {
        a_2 rewardedAd = (a_2) o;
        activity.rewardedAd =  rewardedAd;
    }
}
