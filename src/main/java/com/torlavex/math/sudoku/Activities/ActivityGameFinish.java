/*
 * Shows the result screen after a game ends, marks the finished game as done in the game view
 * model, and lets the player go back or open a bottom sheet of difficulty choices. onCreate reads
 * the intent extras "success", "size", "time" and "new_game", fills in the result texts, sets the
 * "first_win_state" preference and starts loading an interstitial ad. startLevelFromAsset picks
 * the next level line from an asset file, loads its record values through loadGameRecord, stores
 * the game, and passes it to showInterstitialThenStart. That method either shows the ad with
 * GameFinishAdCallback or calls startNewGame directly. Time on screen builds up in elapsedSeconds
 * and resumedAt across onPause and onResume, and trackScreenTime reports it.
 */
package com.torlavex.math.sudoku.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.example.math.sudoku.listeners.DismissClickListener;
import com.example.math.sudoku.listeners.Game4ClickListener;
import com.example.math.sudoku.listeners.Game5ClickListener;
import com.example.math.sudoku.listeners.Game6ClickListener;
import com.example.math.sudoku.listeners.Game7ClickListener;
import com.example.math.sudoku.listeners.GameFinishAdCallback;
import app.sudoku.game.core.newgames.GameEntity;
import app.sudoku.game.core.newgames.NewGameViewModel;
import app.tablevalues.data.RecordViewModel;
import app.tablevalues.data.TableValue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.torlavex.math.sudoku.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;

public class ActivityGameFinish extends AppCompatActivity {

    public TextView resultText, difficultyText, timeText;
    public ConstraintLayout backButton, newGameButton;

    /**
     * Holds the game passed in the "new_game" extra, or null when that extra is absent.
     */
    public GameEntity currentGame = null;
    public NewGameViewModel gameViewModel;
    public RecordViewModel recordViewModel;

    /**
     * Fallback for "session_count" when the preference has never been written; this class only
     * reads that key.
     */
    public static final int defaultSessionCount = 0;
    /**
     * Stays null until the asynchronous load succeeds and is reset to null on failure, so
     * showInterstitialThenStart falls back to starting the game without an ad.
     */
    public InterstitialAd interstitialAd;

    /**
     * Start in milliseconds of the current visible interval; onResume and trackScreenTime move it
     * forward.
     */
    public Long resumedAt = System.currentTimeMillis();
    /**
     * Whole seconds counted so far; each interval is truncated on its own, so two intervals of
     * 2900 ms add 2 + 2 = 4, not 5.
     */
    public Long elapsedSeconds = 0L;

    @Override
    public void onBackPressed() {
        // finish() only asks for the activity to close, so trackScreenTime still runs in this
        // call; super.onBackPressed is not called, so closing happens here.
        finish();
        trackScreenTime();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_finish);


        resultText = findViewById(R.id.activity_game_finish_textview);
        difficultyText = findViewById(R.id.activity_game_finish_textview_difficulty);
        timeText = findViewById(R.id.activity_game_finish_textview_time);
        backButton = findViewById(R.id.activity_game_finish_constraint_layout_back);
        newGameButton = findViewById(R.id.activity_game_finish_constraint_layout_new_game);


        //create a record viewmodel
        // look the view model up in this activity's store, creating it through the factory when missing
        recordViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(RecordViewModel.class);

        // initialize Adjust SDK
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.SUPRESS);
        // Adjust is set up again each time this activity is created, with the same settings
        // NewMainActivity uses.
        Adjust.onCreate(config);

        // forward activity pause and resume to Adjust
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Activity.registerActivityLifecycleCallbacks exists only from API 29. On older
            // versions onResume and onPause pass them to Adjust.
            this.registerActivityLifecycleCallbacks(new GameFinishLifecycleCallbacks());
        }

        // INIT AD
        InterstitialAd.load(this, "YOUR_AD_UNIT_ID",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // A failed load leaves no ad, so a later tap starts the game straight
                        // away.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Loading is asynchronous; a tap that comes before this callback finds
                        // interstitialAd still null.
                        interstitialAd = ad;
                    }
                });


        // Play Core setup
        ReviewManagerFactory.create(this);


        // init viewmodel
        gameViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(NewGameViewModel.class);

        Intent intent = getIntent();
        // Defaults to true, so a missing extra shows the win screen.
        boolean win = intent.getBooleanExtra("success", true);
        // A missing size gives 0, which the switch below labels "Easy".
        int size = intent.getIntExtra("size", 0);
        // The extra is in milliseconds; integer division truncates, e.g. 125900 ms becomes 125 s.
        int time = (int) (intent.getLongExtra("time", 0) / 1000);
        GameEntity finishedGame = (GameEntity) intent.getSerializableExtra("new_game");
        currentGame = finishedGame;

        // Without a passed game nothing is saved; otherwise the finished flag is set and stored
        // through update.
        if (finishedGame != null) {
            finishedGame.finished = true;
            gameViewModel.update(finishedGame);
        }

        if (win) {
            String difficulty = "Easy";
            // Size 5 is Medium, 6 Hard and 7 Expert; any other size, including 4 and 0, stays
            // Easy.
            switch (size) {
                case 5:
                    difficulty = "Medium";
                    break;
                case 6:
                    difficulty = "Hard";
                    break;
                case 7:
                    difficulty = "Expert";
                    break;
            }

            // For example, 125 s gives 2 minutes and 5 seconds, shown as "02:05"; 100 minutes or
            // more prints three digits.
            int minutes = time / 60;
            int seconds = time % 60;
            String displayTime = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

            // Set to visible here because the loss branch hides both views.
            difficultyText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);

            resultText.setText("Congratulations!");
            difficultyText.setText(difficulty);
            timeText.setText(displayTime);
        } else {
            resultText.setText("GAME OVER");
            // GONE also removes the views from the layout, so the result text keeps its place
            // without the empty space.
            difficultyText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        }

        //TRACK FIRST WIN STATE FOR INTER AD
        SharedPreferences.Editor editor = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit();
        // Written on every visit to this screen, win or loss; showInterstitialThenStart shows no
        // ad while this flag is false.
        editor.putBoolean("first_win_state", true);
        editor.apply();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports screen time before closing, the same pair of steps as onBackPressed in
                // the other order.
                trackScreenTime();
                finish();
            }
        });

        newGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and a new inflated layout are built on each tap, and each row's
                // listener gets this dialog so it can close it.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ActivityGameFinish.this);

                View layout = getLayoutInflater().inflate(R.layout.bottom_sheet_layout_difficulties_game_finish, null);
                ConstraintLayout difficultiesEasy = layout.findViewById(R.id.layout_difficulties_easy);
                ConstraintLayout difficultiesMedium = layout.findViewById(R.id.layout_difficulties_medium);
                ConstraintLayout difficultiesHard = layout.findViewById(R.id.layout_difficulties_hard);
                ConstraintLayout difficultiesExpert = layout.findViewById(R.id.layout_difficulties_expert);
                ConstraintLayout difficultiesCancel = layout.findViewById(R.id.layout_difficulties_cancel);

                difficultiesEasy.setOnClickListener(new Game4ClickListener(ActivityGameFinish.this, bottomSheetDialog));
                difficultiesMedium.setOnClickListener(new Game5ClickListener(ActivityGameFinish.this, bottomSheetDialog));
                difficultiesHard.setOnClickListener(new Game6ClickListener(ActivityGameFinish.this, bottomSheetDialog));
                difficultiesExpert.setOnClickListener(new Game7ClickListener(ActivityGameFinish.this, bottomSheetDialog));
                // The cancel row gets DismissClickListener instead of a size listener.
                difficultiesCancel.setOnClickListener(new DismissClickListener(ActivityGameFinish.this, bottomSheetDialog));

                bottomSheetDialog.setContentView(layout);
                bottomSheetDialog.show();
            }
        });
    }


    /**
     * Maps the game's size to a label, opens ActivityNewGame with the game's id, size, label, a
     * time of 0 and its board, and closes this screen. It then sends a game-start event to Adjust,
     * which still runs because finish() does not end the current method.
     */
    public final void startNewGame(GameEntity game) {
        String difficulty = "Easy";
        int size = game.size;
        int defaultTime = 0;
        switch (size) {
            case 5:
                difficulty = "Medium";
                break;
            case 6:
                difficulty = "Hard";
                break;
            case 7:
                difficulty = "Expert";
                break;
        }
        Intent intent = new Intent(this, ActivityNewGame.class);

        String gameId = game.gameId;
        String board = game.board;

        intent.putExtra("gameId", gameId);
        intent.putExtra("size", size);
        intent.putExtra("difficulty", difficulty);
        // Always 0 here; the game's own time is not passed on.
        intent.putExtra("time", defaultTime);
        intent.putExtra("board", board);

        startActivity(intent);
        finish();

        //ADJUST SDK

        SharedPreferences sharedPref = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        int sessionCount = sharedPref.getInt("session_count", defaultSessionCount);
        int attempt = game.attempts;

        String difficultyName;
        // Same mapping as above in lower case, with default for every other size.
        switch (size) {
            case 5:
                difficultyName = "medium";
                break;
            case 6:
                difficultyName = "hard";
                break;
            case 7:
                difficultyName = "expert";
                break;
            default:
                difficultyName = "easy";
                break;
        }

        AdjustEvent gameStartEvent = new AdjustEvent(getResources().getString(R.string.g_game_start));
        // The level id is the game id without its first two characters, so gameId needs at least
        // two characters or substring throws StringIndexOutOfBoundsException.
        gameStartEvent.addCallbackParameter("level_id", gameId.substring(2));
        gameStartEvent.addCallbackParameter("difficulty", difficultyName);
        // Reads the stored count, or 0 through defaultSessionCount when it is absent.
        gameStartEvent.addCallbackParameter("session_count", String.valueOf(sessionCount));
        gameStartEvent.addCallbackParameter("attempt", String.valueOf(attempt));

        Adjust.trackEvent(gameStartEvent);

    }

    /**
     * Skips the ad when less than 15000 ms have passed since last_inter_time or when
     * first_win_state is false. For example, with a stored 100000 a call at 110000 gives 10000 and
     * skips, while one at 116000 gives 16000 and may show the ad. The stored default of 0 lets the
     * first call pass the time test. When no ad is shown, only the "create" action starts the
     * game; any other action does nothing here.
     */
    public final void showInterstitialThenStart(String action, GameEntity game) {
        Long now = System.currentTimeMillis();
        SharedPreferences sharedPref = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        Long lastInterTime = sharedPref.getLong("last_inter_time", 0);
        boolean firstWinState = getSharedPreferences("sharedPrefs", MODE_PRIVATE).getBoolean("first_win_state", false);
        if (now - lastInterTime < 15000 || !firstWinState) {
            if (action.equals("create")) {
                startNewGame(game);
            }
            return;
        }

        if (interstitialAd != null) {
            // GameFinishAdCallback gets the action and game, so what happens after the ad is
            // decided there.
            interstitialAd.setFullScreenContentCallback(new GameFinishAdCallback(this, action, game));
            interstitialAd.show(ActivityGameFinish.this);
        } else {
            if (action.equals("create")){
                startNewGame(game);
            }
        }
    }

    /**
     * Stores the time that the 15000 ms check in showInterstitialThenStart compares against;
     * apply() writes it in the background.
     */
    public static void saveLastInterTime(ActivityGameFinish activity, Long time) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putLong("last_inter_time", time);
        editor.apply();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Below API 29 no lifecycle callbacks were registered, so Adjust is told about the pause
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Adjust.onPause();
        }
        long now = System.currentTimeMillis();
        // Adds the interval since resumedAt; after a trackScreenTime call only the time since that
        // call counts, e.g. resume at 0, track at 4500 adds 4, pause at 5000 adds 0.
        elapsedSeconds += (now - resumedAt) / 1000;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Adjust.onResume();
        }
        // Opens a new interval so time spent paused is not counted.
        resumedAt = System.currentTimeMillis();
    }

    // send time spent on screen to Adjust
    public final void trackScreenTime() {
        long now = System.currentTimeMillis();
        elapsedSeconds += (now - resumedAt) / 1000;
        // Moving resumedAt forward keeps the next onPause from counting this interval a second
        // time.
        resumedAt = now;
        // Nothing is sent under one second; elapsedSeconds is not reset after sending, so a later
        // call reports the running total.
        if (elapsedSeconds >= 1) {
            AdjustEvent timeEvent = new AdjustEvent(getResources().getString(R.string.ad_screen_time));
            timeEvent.addCallbackParameter("screen", "screen_win");
            timeEvent.addCallbackParameter("time_1s", String.valueOf(elapsedSeconds));
            Adjust.trackEvent(timeEvent);
        }
    }


    /**
     * Reads a space-separated asset file whose fields are id, type, row, column and value, and
     * inserts a TableValue for each line whose id matches. The loop does not stop at the first
     * match, so every matching line in the file is inserted. An IOException is printed and ends
     * the read; a line with too few fields or a non-number in fields 2 to 4 throws an exception
     * that is not caught here.
     */
    public final void loadGameRecord(String id, String fileName) {
        try {
            InputStream inputStream = getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // try-with-resources on the existing reader closes it, and with it the asset stream,
            // when the loop ends or throws.
            try (reader) {
            String line = reader.readLine();
            while (line != null) {
                String[] lineVals = line.split(" ");
                String gameId = lineVals[0];
                String valType = lineVals[1];
                int valRow = Integer.parseInt(lineVals[2]);
                int valCol = Integer.parseInt(lineVals[3]);
                int value = Integer.parseInt(lineVals[4]);
                if (gameId.equals(id)) {
                    TableValue tableValue = new TableValue(valType, gameId, valRow, valCol, value);
                    recordViewModel.insert(tableValue);
                }
                line = reader.readLine();
            }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in onCreate only on API 29 and higher;
     * Activity.registerActivityLifecycleCallbacks delivers only this activity's own events, so
     * each resume and pause goes to Adjust.
     */
    public static final class GameFinishLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }


    /**
     * Starts the next level of a size. It picks the line whose 0-based index equals the number of
     * stored games of that size, e.g. 3 stored games selects the fourth line. gamesFileName holds
     * the level list, and valuesFileName names the asset read for record values. If the file has
     * too few lines, nothing starts.
     */
    public static void startLevelFromAsset(final ActivityGameFinish activity, int size, String gamesFileName, String valuesFileName) throws InterruptedException, ExecutionException {
        // The first line whose index equals the stored count for the size is used. lineCnt moves
        // forward with each line read, and the count is queried again on each pass.
        try {
            InputStream inputStream = activity.getAssets().open(gamesFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            try (reader) {
            String line = reader.readLine();
            int lineCnt = 0;
            boolean finished;
            while (line != null) {
                String[] lineVals = line.split(" ");
                String gameId = lineVals[0];

                // Fields: 0 is the id; 1, 2 and 4 are integers passed to GameEntity; 5 is the
                // board; 6 is "1" when finished; 7 is the mistake count; 8 is the solution.
                int gameSize = Integer.parseInt(lineVals[1]);
                int emptyNum = Integer.parseInt(lineVals[2]);
                // Field 3 is not read.
                int time = Integer.parseInt(lineVals[4]);

                String board = lineVals[5];
                finished = "1".equals(lineVals[6]);
                int mistakes = Integer.parseInt(lineVals[7]);
                String solution = lineVals[8];
                Long startTime = System.currentTimeMillis();

                // The count uses the size argument, while the new game takes gameSize from the
                // line.
                if (lineCnt == activity.gameViewModel.countBySize(size)) {
                    GameEntity newGame = new GameEntity(gameId, gameSize, emptyNum, 1, time, true, finished, mistakes, solution, startTime);
                    // The mistake count read from the file is overwritten, so each new game starts
                    // at 0 mistakes and attempt 1.
                    newGame.mistakes = 0; // mistake
                    newGame.attempts = 1; // attempt

                    // load the record table entries of the new level
                    activity.loadGameRecord(gameId, valuesFileName);

                    // The record values are loaded before the game itself is stored, and both
                    // happen before the ad check.
                    activity.gameViewModel.insert(newGame);

                    String eventToken = activity.getResources().getString(R.string.ad_interstitial_needed);
                    AdjustEvent interNeedEvent = new AdjustEvent(eventToken);

                    interNeedEvent.addCallbackParameter("placement", "game_start");
                    Adjust.trackEvent(interNeedEvent);

                    // show inter before start
                    activity.showInterstitialThenStart("create", newGame);
                    // Only one level is started per call; if no line index matches, nothing is
                    // stored or started.
                    break;
                }

                line = reader.readLine();
                lineCnt += 1;
            }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
