/*
 * Restarts the most recent game from the bottom sheet. Its stored counters are reset and saved,
 * and its cell values and number changes are deleted. The given numbers for its id are then
 * reloaded from the values asset matching its size, and the restart action runs. With no last
 * game, only a short toast is shown; the sheet is dismissed in both cases.
 */
package app.home.newgame;

import android.view.View;
import android.widget.Toast;

import app.numberchange.data.NumberChangeRepository;
import app.tablevalues.data.RecordViewModel;
import app.tablevalues.data.TableValue;
import app.tablevalues.data.TableValueRepository;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RestartClickListener implements View.OnClickListener {
    public final HomeFragment home;
    public final BottomSheetDialog dialog;

    public RestartClickListener(HomeFragment home, BottomSheetDialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (home.lastGame != null) {
            int size = home.lastGame.getSize();


            //update game entity for new game
            home.lastGame.setMistake(0);
            home.lastGame.setTime(0);
            home.lastGame.setHint(1);
            home.lastGame.setFinished(false);
            home.lastGame.setStarted(true);
            home.gameViewModel.update(home.lastGame);

            //parse new values in to database
            RecordViewModel recordViewModel = home.recordViewModel;

            String gameId = home.lastGame.getGameId();

            // All three database tasks are keyed by gameId and queued in the background before the
            // given numbers are inserted again below.
            new TableValueRepository.DeleteByGameTask(recordViewModel.repository.dao, gameId).execute();
            new NumberChangeRepository.DeleteByGameTask(home.progressViewModel.repository.dao, gameId).execute();

            new TableValueRepository.ClearGameTask(recordViewModel.repository.dao, gameId).execute();


            // The asset name is built from the board size; for example, a size of 9 reads
            // values9.txt.
            String fileName = "values" + String.valueOf(size) + ".txt";
            InputStream inputStream;
            String[] fields;
            int row, column, value;
            String lineGameId, type;

            try {
                inputStream = home.getContext().getAssets().open(fileName);

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                try (reader) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line must hold five space-separated fields in this order: game id,
                    // type, row, column, value.
                    fields = line.split(" ");
                    lineGameId = fields[0];
                    type = fields[1];
                    row = Integer.parseInt(fields[2]);
                    column = Integer.parseInt(fields[3]);
                    value = Integer.parseInt(fields[4]);
                    // The asset can hold rows for many games, so only givenNumber rows for this
                    // game id are inserted again, and the board restarts with just its given
                    // numbers.
                    if (lineGameId.equals(gameId) && type.equals("givenNumber")) {
                        TableValue tableValue = new TableValue(type, lineGameId, row, column, value);

                        recordViewModel.insert(tableValue);
                    }


                }
                }
            } catch (IOException e) {
                //log the exception
                e.printStackTrace();
            }

            home.trackInterstitialNeeded("game_start");

            HomeFragment.trackScreenTime(home, "screen_home");

            home.startNewGameAction("restart", home.lastGame);

        } else {
            Toast.makeText(home.getContext(), "No Game To Restart!", Toast.LENGTH_SHORT).show();
        }
        // Closing the sheet sits outside both branches, so it happens with or without a game.
        dialog.dismiss();
    }
}
