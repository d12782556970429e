/*
 * Ad callback that carries a deferred home-screen action (continue, create or restart) and its
 * game across an interstitial. On show it clears the fragment's held ad and logs an impression for
 * the matching placement. On dismissal or a failed show it runs the same action through the
 * fragment and then saves the time, which startNewGameAction uses to space out ads.
 */
package app.home.newgame;

import app.sudoku.game.core.newgames.GameEntity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class PendingGameAction extends FullScreenContentCallback {
    public final String actionName;
    public final HomeFragment home;
    public final GameEntity game;

    public PendingGameAction(HomeFragment homeFragment, String actionName, GameEntity game) {
        this.home = homeFragment;
        this.actionName = actionName;
        this.game = game;

    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Don't forget to set the ad reference to null so you
        // don't show the ad a second time.

        home.interstitialAd = null;

        // restart shares the game_start placement with create; any other action name logs nothing.
        if (actionName.equals("continue")) {
            HomeFragment.trackInterstitialImpression(home, "game_continue");
        } else if (actionName.equals("create") || actionName.equals("restart")) {
            HomeFragment.trackInterstitialImpression(home, "game_start");

        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.

        if (actionName.equals("continue")) {
            home.continueLastGame();
        } else if (actionName.equals("create")) {
            home.startNewGame(game);

        } else if (actionName.equals("restart")) {
            home.restartGame(game);
        }

        // The time is saved after the action, so startNewGameAction waits 15 s from this moment
        // before showing another ad.
        Long currentTime = System.currentTimeMillis();
        HomeFragment.saveLastInterTime(home, currentTime);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (actionName.equals("continue")) {
            home.continueLastGame();
        } else if (actionName.equals("create")) {
            home.startNewGame(game);

        } else if (actionName.equals("restart")) {
            home.restartGame(game);
        }

        Long currentTime = System.currentTimeMillis();
        HomeFragment.saveLastInterTime(home, currentTime);
    }
}
