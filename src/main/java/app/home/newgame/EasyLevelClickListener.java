/*
 * Handles the Easy row of the difficulty sheet by reporting the unfinished last game as lost,
 * flushing home-screen time, starting the next size-4 puzzle from the bundled asset files and then
 * closing the sheet.
 */
package app.home.newgame;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.concurrent.ExecutionException;

public class EasyLevelClickListener implements View.OnClickListener {

    public final HomeFragment home;
    public final BottomSheetDialog dialog;

    public EasyLevelClickListener(HomeFragment home, BottomSheetDialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // This runs before the new game is inserted, so lastGame still holds the previous
        // unfinished game; when there is none, no event is sent.
        HomeFragment.trackLostGame(home);

        try {
            HomeFragment.trackScreenTime(home, "screen_home");
            HomeFragment.startGameFromAsset(home, 4, "games4.txt", "values4.txt");
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        dialog.dismiss();
    }
}
