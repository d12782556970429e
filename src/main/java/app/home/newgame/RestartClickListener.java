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
    public final HomeFragment activity;
    public final BottomSheetDialog dialog;

    public RestartClickListener(HomeFragment activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With no last game, only a toast is shown. The dialog is dismissed in both cases.
        if (activity.lastGame != null) {
            int size = activity.lastGame.getSize();


            //update game entity for new game
            activity.lastGame.setMistake(0);
            activity.lastGame.setTime(0);
            activity.lastGame.setHint(1);
            activity.lastGame.setFinished(false);
            activity.lastGame.setStarted(true);
            activity.gameViewModel.update(activity.lastGame);

            //parse new values in to database
            RecordViewModel recordViewModel = activity.recordViewModel;

            String gameId = activity.lastGame.getGameId();

            // The delete and clear tasks are queued before the given numbers are read back in.
            new TableValueRepository.DeleteByGameTask(recordViewModel.repository.dao, gameId).execute();
            new NumberChangeRepository.DeleteByGameTask(activity.progressViewModel.repository.dao, gameId).execute();

            new TableValueRepository.ClearGameTask(recordViewModel.repository.dao, gameId).execute();


            // The asset file is picked by board size, so size 9 reads values9.txt.
            String fileName = "values" + String.valueOf(size) + ".txt";
            InputStream inputStream;
            String[] RowData;
            int row, column, value;
            String game_id, values;

            try {
                inputStream = activity.getContext().getAssets().open(fileName);

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                try (reader) {
                String mLine;
                while ((mLine = reader.readLine()) != null) {
                    // Each line needs at least five space-separated fields: game id, value type,
                    // row, column, value. A shorter line or a non-numeric number is not caught
                    // here.
                    RowData = mLine.split(" ");
                    game_id = RowData[0];
                    values = RowData[1];
                    row = Integer.parseInt(RowData[2]);
                    column = Integer.parseInt(RowData[3]);
                    value = Integer.parseInt(RowData[4]);
                    // Only the given numbers of this game are inserted again, so the restarted
                    // board holds no entered values.
                    if (game_id.equals(gameId) && values.equals("givenNumber")) {
                        TableValue object = new TableValue(values, game_id, row, column, value);

                        recordViewModel.insert(object);
                    }


                }
                }
            } catch (IOException e) {
                //log the exception
                e.printStackTrace();
            }

            activity.trackInterstitialNeeded("game_start");

            HomeFragment.trackScreenTime(activity, "screen_home");

            activity.startNewGameAction("restart", activity.lastGame);

        } else {
            Toast.makeText(activity.getContext(), "No Game To Restart!", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
