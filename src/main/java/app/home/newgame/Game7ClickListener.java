/*
 * Follows the same flow as the game 6 listener but for game 7: it calls trackLostGame, records
 * home screen time, starts a game from games7.txt and values7.txt, and dismisses the bottom sheet.
 */
package app.home.newgame;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.concurrent.ExecutionException;

public class Game7ClickListener implements View.OnClickListener {
    public final HomeFragment home;
    public final BottomSheetDialog dialog;

    public Game7ClickListener(HomeFragment home, BottomSheetDialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        HomeFragment.trackLostGame(home);
        try {
            HomeFragment.trackScreenTime(home, "screen_home");
            HomeFragment.startGameFromAsset(home, 7, "games7.txt", "values7.txt");
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Exceptions from starting are printed and swallowed, so dismissal happens whether or not
        // the game started.
        dialog.dismiss();
    }
}
