/*
 * Handles a tap on the bottom-sheet entry for game 6: it calls trackLostGame and trackScreenTime
 * on the home fragment, starts game 6 from the games6.txt and values6.txt assets, then closes the
 * sheet.
 */
package app.home.newgame;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.concurrent.ExecutionException;

public class Game6ClickListener implements View.OnClickListener {
    public final HomeFragment home;
    public final BottomSheetDialog dialog;

    public Game6ClickListener(HomeFragment home, BottomSheetDialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        HomeFragment.trackLostGame(home);
        try {
            HomeFragment.trackScreenTime(home, "screen_home");
            HomeFragment.startGameFromAsset(home, 6, "games6.txt", "values6.txt");
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // This line is reached even when starting throws one of the two caught exceptions, because
        // they are only printed, so the sheet closes either way.
        dialog.dismiss();
    }
}
