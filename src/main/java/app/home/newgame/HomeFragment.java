/*
 * Home screen that lets the player continue the most recent unfinished game or start a new one at
 * board size 4, 5, 6 or 7. onCreateView binds the views, gets three view models, increments a
 * stored session counter, starts Adjust and an interstitial load, and watches the game list to
 * fill the continue card. Every start path goes through startNewGameAction, which either opens the
 * game activity at once or shows a loaded interstitial first and lets PendingGameAction finish the
 * move. Shared preferences hold the session count, the last ad time and the first-win flag, while
 * lastResumeTime and secondsOnScreen track time on screen for Adjust events.
 */
package app.home.newgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.sudoku.game.core.newgames.GameEntity;
import app.sudoku.game.core.newgames.NewGameViewModel;
import app.numberchange.data.NumberChangeViewModel;
import app.tablevalues.data.RecordViewModel;
import app.tablevalues.data.TableValue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torlavex.math.sudoku.Activities.ActivityNewGame;
import com.torlavex.math.sudoku.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

@SuppressWarnings("deprecation")

public class HomeFragment extends Fragment {

    public ConstraintLayout newGameLayout;
    public LinearLayout continueLayout;
    public CardView lastGameCard;
    public TextView lastGameInfo;
    public NewGameViewModel gameViewModel;
    /**
     * Holds the newest game while it is unfinished and is null otherwise. The games observer sets
     * it, and continueLastGame and trackLostGame read it.
     */
    public GameEntity lastGame;
    public RecordViewModel recordViewModel;
    public View rootView;
    /**
     * Start of the current on-screen interval in epoch milliseconds. onResume resets it, and so
     * does each trackScreenTime call.
     */
    public Long lastResumeTime = System.currentTimeMillis();
    /**
     * Whole seconds on screen not yet reported. onPause and trackScreenTime add to it, and it
     * drops back to zero once an event is sent.
     */
    public Long secondsOnScreen = 0L;
    public NumberChangeViewModel progressViewModel;
    public String lastAction = "empty";
    /**
     * Latest loaded interstitial, or null. Both load callbacks write it, and PendingGameAction
     * clears it once the ad is shown.
     */
    public InterstitialAd interstitialAd;
    /** Registered on the activity while this fragment's view exists (API 29 and above). */
    public AdjustLifecycleCallbacks adjustCallbacks;

    /**
     * Runs on every view creation, so the session counter below counts view creations.
     */
    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_home, container, false);

        newGameLayout = rootView.findViewById(R.id.activity_new_main_constraint_layout_new_game);
        continueLayout = rootView.findViewById(R.id.activity_new_main_constraint_layout_continue_last_game);
        lastGameCard = rootView.findViewById(R.id.activity_new_main_cardview_continue_last_game);
        lastGameInfo = rootView.findViewById(R.id.activity_new_main_textview_last_game_info);

        // Each model comes from this fragment's own ViewModelStore, so it lives as long as the
        // fragment.
        gameViewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(NewGameViewModel.class);
        recordViewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RecordViewModel.class);
        progressViewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(NumberChangeViewModel.class);


        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // Read, increment and write back: a missing key counts as 0, so the first view becomes
        // session 1. apply() writes in the background.
        int sessionCount = sharedPrefs.getInt("session_count", 0);
        sessionCount = sessionCount + 1;

        editor.putInt("session_count", sessionCount);
        editor.apply();


        AdjustConfig config = new AdjustConfig(getActivity(), "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.SUPRESS);
        Adjust.onCreate(config);
        // Activity.registerActivityLifecycleCallbacks exists only from API 29, so older devices
        // get their Adjust pause and resume calls from onPause and onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getActivity().registerActivityLifecycleCallbacks(adjustCallbacks = new AdjustLifecycleCallbacks());
        }

        // First interstitial request. onResume requests again, so the field holds whichever load
        // finishes last, and a failed load sets it back to null.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });


        // The fragment is the lifecycle owner, and the list's last element is treated as the
        // newest game.
        gameViewModel.games.observe(this, new Observer<List<GameEntity>>() {
            @Override
            public void onChanged(List<GameEntity> games) {
                // With no games, or when the newest one is finished, the continue card is hidden
                // and lastGame is cleared.
                if (games.size() == 0) {
                    lastGameCard.setVisibility(View.GONE);
                    lastGame = null;
                } else {
                    GameEntity game = games.get(games.size() - 1);
                    if (game.finished) {
                        lastGameCard.setVisibility(View.GONE);
                        lastGame = null;
                    } else {
                        lastGameCard.setVisibility(View.VISIBLE);
                        lastGame = game;

                        int time = game.time;
                        int gameSize = game.size;
                        // Sizes outside 4 to 7 keep the default label Easy.
                        String difficulty = "Easy";
                        if (gameSize == 4) {
                            difficulty = "Easy";
                        } else if (gameSize == 5) {
                            difficulty = "Medium";
                        } else if (gameSize == 6) {
                            difficulty = "Hard";
                        } else if (gameSize == 7) {
                            difficulty = "Expert";
                        }

                        // time is in seconds. For example, 125 gives minutes 2 and seconds 5,
                        // shown as "02:05 - Easy" for size 4. Minutes are not capped, so 3725
                        // gives "62:05".
                        int seconds = time % 60;
                        int minutes = time / 60;

                        String displayTime = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

                        lastGameInfo.setText(displayTime + " - " + difficulty);
                    }
                }
            }
        });


        // Sends the ad-needed event and flushes screen time before handing off. If lastGame is
        // null here, continueLastGame opens nothing.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               trackInterstitialNeeded("game_continue");
                trackScreenTime(HomeFragment.this, "screen_home");
                lastAction = "continue";

                startNewGameAction("continue", lastGame);

            }
        });

        newGameLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {
                // A new sheet is built on each tap, and every row listener gets this same dialog
                // so it can dismiss it.
                final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
                View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout_difficulties, null);

                ConstraintLayout easy = sheetView.findViewById(R.id.layout_difficulties_easy);
                ConstraintLayout medium = sheetView.findViewById(R.id.layout_difficulties_medium);
                ConstraintLayout hard = sheetView.findViewById(R.id.layout_difficulties_hard);
                ConstraintLayout expert = sheetView.findViewById(R.id.layout_difficulties_expert);
                ConstraintLayout restart = sheetView.findViewById(R.id.layout_difficulties_restart);
                ConstraintLayout cancel = sheetView.findViewById(R.id.layout_difficulties_cancel);


                easy.setOnClickListener(new EasyLevelClickListener(HomeFragment.this, dialog));

                medium.setOnClickListener(new MediumLevelClickListener(HomeFragment.this, dialog));

                hard.setOnClickListener(new Game6ClickListener(HomeFragment.this, dialog));

                expert.setOnClickListener(new Game7ClickListener(HomeFragment.this, dialog));

                restart.setOnClickListener(new RestartClickListener(HomeFragment.this, dialog));

                cancel.setOnClickListener(new DismissClickListener(HomeFragment.this, dialog));


                // The listeners are attached before the sheet is shown, so every row works from
                // the first frame.
                dialog.setContentView(sheetView);
                dialog.show();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // adjustCallbacks stays null below API 29, so only a registration made in onCreateView is
        // removed.
        super.onDestroyView();
        if (adjustCallbacks != null) {
            getActivity().unregisterActivityLifecycleCallbacks(adjustCallbacks);
        }
    }

    /**
     * Passes only activity pause and resume to Adjust; the interface requires the other callbacks,
     * and they do nothing.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Adds the whole seconds since lastResumeTime to the pending total. Integer division drops the
     * remainder, so 2,900 ms adds 2.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Older devices get Adjust pause here because no lifecycle callback was registered for
        // them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Adjust.onPause();
        }
        Long currentTime = System.currentTimeMillis();
        Long timeOnScreen = (currentTime - lastResumeTime) / 1000;
        secondsOnScreen = secondsOnScreen + timeOnScreen;
    }

    /**
     * Requests a new interstitial on each resume and restarts the interval that onPause and
     * trackScreenTime measure.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Adjust.onResume();
        }
       loadInterstitialAd();
        lastResumeTime = System.currentTimeMillis();
    }

    /**
     * The load is asynchronous, so the field changes only when a callback runs, and a failed load
     * clears any ad already held.
     */
    public final void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                        interstitialAd = loadedAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Does nothing when there is no unfinished game. Otherwise it resumes with the stored time and
     * board, so the timer carries on from where it was.
     */
    public final void continueLastGame(){
        if (lastGame!=null){
            int gameSize = lastGame.size;
            String difficulty = "Easy";
            if (gameSize == 4){
                difficulty = "Easy";
            }else if (gameSize == 5){
                difficulty = "Medium";
            }else if (gameSize == 6){
                difficulty = "Hard";
            }else if (gameSize == 7){
                difficulty = "Expert";
            }

            openGameActivity(lastGame.gameId, gameSize, difficulty, lastGame.time, lastGame.board);
        }
    }

    /**
     * Opens with time 0 and then reports the start with the stored attempt count.
     */
    public final void startNewGame(GameEntity game) {
        int gameSize = game.size;
        String difficulty = "Easy";
        if (gameSize == 4){
            difficulty = "Easy";
        }else if (gameSize == 5){
            difficulty = "Medium";
        }else if (gameSize == 6){
            difficulty = "Hard";
        }else if (gameSize == 7){
            difficulty = "Expert";
        }

        openGameActivity(game.gameId, game.size, difficulty, 0, game.board);

        trackGameStart(game.gameId, game.size, getSessionCount(), game.attempts);
    }

    /**
     * time is in seconds, the same unit as GameEntity.time. difficulty carries the capitalised
     * label.
     */
    public final void openGameActivity(String gameId, int size, String level, int time, String board){
        Intent intent = new Intent(getActivity(), ActivityNewGame.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("size", size);
        intent.putExtra("difficulty", level);
        intent.putExtra("time", time);
        intent.putExtra("board", board);
        startActivity(intent);
    }

    /**
     * Increments attempts and saves the game before opening it, so restarting a game on attempt 1
     * opens and reports attempt 2. The timer starts again at 0.
     */
    public final void restartGame(GameEntity game) {
        int gameSize = game.size;

        String difficulty = "Easy";

        if (gameSize == 4) {
            difficulty = "Easy";
        } else if (gameSize == 5) {
            difficulty = "Medium";
        } else if (gameSize == 6) {
            difficulty = "Hard";
        } else if (gameSize == 7) {
            difficulty = "Expert";
        }

        int attempts = game.attempts;
        attempts = attempts + 1;

        game.attempts = attempts;
        gameViewModel.update(game);

        openGameActivity(game.gameId, game.size, difficulty, 0, game.board);

        trackGameStart(game.gameId, game.size, getSessionCount(), game.attempts);

    }

    /**
     * Handles the actions continue, create and restart; any other action string does nothing. The
     * ad is skipped when the last one closed or failed less than 15 s ago, or when the first-win
     * flag is unset. For example, a last ad at 100,000 ms and now at 110,000 ms gives a diff of
     * 10,000, so the game opens directly.
     */
    public final void startNewGameAction(String action, GameEntity game) {
        Long currentTime = System.currentTimeMillis();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        // A missing key reads as 0, which makes diff huge, so only the first-win flag can skip the
        // ad.
        Long lastAdTime = sharedPreferences.getLong("last_inter_time", 0);
        Long diff = currentTime - lastAdTime;
        Boolean gameWon = sharedPreferences.getBoolean("first_win_state", false);
        if ((diff < 15000) || !gameWon) {

            if (action.equals("continue")) {
                continueLastGame();
            } else if (action.equals("create")) {
                startNewGame(game);

            } else if (action.equals("restart")) {
                restartGame(game);
            }

        } else {


            // The callback is attached before show, so the action runs on dismissal or on a failed
            // show rather than here.
            if (interstitialAd!=null) {
                interstitialAd.setFullScreenContentCallback(new PendingGameAction(HomeFragment.this, action, game));
                loadInterstitialAd();
                interstitialAd.show(Objects.requireNonNull(getActivity()));
            } else {

                // With no loaded ad, the action runs at once and no ad time is saved, so the next
                // tap checks again.
                if (action.equals("continue")) {
                    continueLastGame();
                } else if (action.equals("create")) {
                    startNewGame(game);

                } else if (action.equals("restart")) {
                    restartGame(game);
                }
            }

        }

    }

    //INTERSTITIAL START -----------------------------------------------------------------------------------------------------------------------------------------------------
    public final void trackInterstitialNeeded(String placement) {
        // The event token comes from string resources. placement names the tap that needed an ad:
        // game_continue or game_start in this file.
        String eventToken = getResources().getString(R.string.ad_interstitial_needed);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter("placement", placement);

        Adjust.trackEvent(adjustEvent);
    }

    public static void trackInterstitialImpression(HomeFragment home, String placement) {
        // This is static so that PendingGameAction can report an impression for a given fragment.
        String eventToken = home.getResources().getString(R.string.ad_interstitial_impression);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter("placement", placement);

        Adjust.trackEvent(adjustEvent);
    }

    public static void saveLastInterTime(HomeFragment home, Long currentTime) {
        // Stores the epoch milliseconds that startNewGameAction compares against for its 15 s
        // spacing.
        SharedPreferences sharedPreferences = home.getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong("last_inter_time", currentTime);
        editor.apply();
    }
    //INTERSTITIAL END -------------------------------------------------------------------------------------------------------------------------------------------------------

    public final void trackGameStart(String gameId, int gameSize, int sessionCount, int attempt) {
        // Lower-case labels go to analytics, unlike the capitalised ones shown on screen. Sizes
        // outside 4 to 7 report easy.
        String difficulty = "easy";

        if (gameSize == 4) {
            difficulty = "easy";
        } else if (gameSize == 5) {
            difficulty = "medium";
        } else if (gameSize == 6) {
            difficulty = "hard";
        } else if (gameSize == 7) {
            difficulty = "expert";
        }

        String eventToken = getResources().getString(R.string.g_game_start);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // level_id drops the first two characters of the id. An id of two characters gives an
        // empty value, and a shorter one throws.
        adjustEvent.addCallbackParameter("level_id", gameId.substring(2));
        adjustEvent.addCallbackParameter("difficulty", difficulty);
        adjustEvent.addCallbackParameter("session_count", String.valueOf(sessionCount));
        adjustEvent.addCallbackParameter("attempt", String.valueOf(attempt));

        Adjust.trackEvent(adjustEvent);
    }

    public static void trackLostGame(HomeFragment homeFragment) {

        // Reports the current unfinished game as a finish with state lose, including its time and
        // hints. With no such game, nothing is sent.
        if (homeFragment.lastGame!=null) {
            String gameId = homeFragment.lastGame.gameId;
            int gameSize = homeFragment.lastGame.size;
            int sessionCount = homeFragment.getSessionCount();
            int attempt = homeFragment.lastGame.attempts;
            int time = homeFragment.lastGame.time;
            int hints = homeFragment.lastGame.hints;

            String difficulty = "easy";
            if (gameSize == 4) {
                difficulty = "easy";
            } else if (gameSize == 5) {
                difficulty = "medium";
            } else if (gameSize == 6) {
                difficulty = "hard";
            } else if (gameSize == 7) {
                difficulty = "expert";
            }

            String eventToken = homeFragment.getResources().getString(R.string.g_game_finish);
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            adjustEvent.addCallbackParameter("level_id", gameId.substring(2));
            adjustEvent.addCallbackParameter("difficulty", difficulty);
            adjustEvent.addCallbackParameter("session_count", String.valueOf(sessionCount));
            adjustEvent.addCallbackParameter("attempt", String.valueOf(attempt));
            adjustEvent.addCallbackParameter("state", "lose");
            adjustEvent.addCallbackParameter("time_1s", String.valueOf(time));
            adjustEvent.addCallbackParameter("hints", String.valueOf(hints));


            Adjust.trackEvent(adjustEvent);
        }

    }

    public final int getSessionCount() {
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        // Returns the counter that onCreateView increments, or 0 if it was never written.
        return sharedPrefs.getInt("session_count", 0);
    }

    public static void trackScreenTime(HomeFragment homeFragment, String screenName) {
        // Adds the seconds since the mark and moves the mark to now, so no interval is counted
        // twice, but the sub-second remainder is dropped. An event is sent only when at least one
        // second is pending, and then the total resets. For example, 4,500 ms since the mark adds
        // 4 and sends time_1s 4, while 700 ms adds 0 and sends nothing.
        Long currentTime = System.currentTimeMillis();
        Long timeOnScreen = (currentTime - homeFragment.lastResumeTime) / 1000;

        homeFragment.secondsOnScreen = homeFragment.secondsOnScreen + timeOnScreen;
        homeFragment.lastResumeTime = currentTime;

        if (homeFragment.secondsOnScreen >= 1) {

            String eventToken = homeFragment.getResources().getString(R.string.ad_screen_time);
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            adjustEvent.addCallbackParameter("screen", screenName);
            adjustEvent.addCallbackParameter("time_1s", String.valueOf(homeFragment.secondsOnScreen));

            Adjust.trackEvent(adjustEvent);

            homeFragment.secondsOnScreen = 0L;
        }

    }

    public static void startGameFromAsset(HomeFragment homeFragment, int size, String gamesFilePath, String valuesFilePath) throws InterruptedException, ExecutionException {

        try {
            InputStream inputStream = homeFragment.getActivity().getAssets().open(gamesFilePath);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // try-with-resources closes the reader on every exit, including the early return after
            // a match.
            try (reader) {
            String line;

            line = reader.readLine();

            int lineNum = 0;
            while (line != null) {
                // Fields are space-separated: id, size, empty count, attempts, time, board,
                // finished flag ("1" means true), mistakes, solution. Only IOException is caught; a
                // short line or a non-numeric field throws out of the method.
                String[] fields = line.split(" ");

                String gameId = fields[0];
                int gameSize = Integer.parseInt(fields[1]);
                int emptyNum = Integer.parseInt(fields[2]);
                // The attempts column, fields[3], is not read; a game started here begins at
                // attempt 1.
                int attempts = 1;
                int time = Integer.parseInt(fields[4]);
                String board = fields[5];
                boolean finished = false;
                if ("1".equals(fields[6])) {
                    finished = true;
                } else {
                    finished = false;
                }
                int mistakes = Integer.parseInt(fields[7]);
                String solution = fields[8];
                Long startTime = System.currentTimeMillis();

                // The count is read again for each line and compared with that line's index.
                int lastGameNum = homeFragment.gameViewModel.countBySize(size);

                if (lineNum == lastGameNum) {

                    GameEntity newGame = new GameEntity(gameId, gameSize, emptyNum, attempts, time, true, finished, mistakes, solution, startTime);
                    newGame.hints = 0;
                    newGame.attempts = 1;

                    // The cell values are queued before the game row is inserted, and both go
                    // through view models.
                    homeFragment.loadGameRecords(gameId, valuesFilePath);
                    homeFragment.gameViewModel.insert(newGame);

                    // The ad-needed event is sent with the game_start placement before the create
                    // action may show an ad.
                    homeFragment.trackInterstitialNeeded("game_start");
                    homeFragment.startNewGameAction("create", newGame);

                    // Stops after the first matching line, so at most one game starts per call.
                    return;
                }

                line = reader.readLine();
                lineNum++;


            }
            }


        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and no game starts.
            e.printStackTrace();
        }
    }

    public final void loadGameRecords(String gameId, String valuesFilePath) {
        // Scans the whole values file and inserts one TableValue for each line whose first field
        // equals gameId. Fields are parsed before the id check, so a short or non-numeric line for
        // any game throws.
        try {
            InputStream inputStream = getActivity().getAssets().open(valuesFilePath);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            try (reader) {
            String line;

            line = reader.readLine();

            while (line != null) {
                String[] fields = line.split(" ");

                String currentGameId = fields[0];
                String type = fields[1];
                int row = Integer.parseInt(fields[2]);
                int column = Integer.parseInt(fields[3]);
                int value = Integer.parseInt(fields[4]);

                if (currentGameId.equals(gameId)) {
                    TableValue tableValue = new TableValue(type, currentGameId, row, column, value);
                    recordViewModel.insert(tableValue);

                }

                line = reader.readLine();
            }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
