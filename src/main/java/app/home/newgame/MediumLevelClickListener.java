/*
 * Handles the Medium row of the difficulty sheet by reporting the unfinished last game as lost,
 * flushing home-screen time, starting the next size-5 puzzle from the bundled asset files and then
 * closing the sheet.
 */
package app.home.newgame;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.concurrent.ExecutionException;

public class MediumLevelClickListener implements View.OnClickListener {

    public final HomeFragment homeFragment;
    public final BottomSheetDialog dialog;

    public MediumLevelClickListener(HomeFragment homeFragment, BottomSheetDialog dialog) {
        this.homeFragment = homeFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // This runs before the new game is inserted, while lastGame still refers to the previous
        // unfinished game; when that is null, no lose event is sent.
        HomeFragment.trackLostGame(homeFragment);

       try {
           HomeFragment.trackScreenTime(homeFragment,"screen_home");
           HomeFragment.startGameFromAsset(homeFragment, 5, "games5.txt", "values5.txt");
       } catch (ExecutionException e) {
           e.printStackTrace();
       } catch (InterruptedException e) {
           e.printStackTrace();
       }

        dialog.dismiss();
    }
}
