/*
 * Runs one sudoku game whose id, board size, difficulty, saved seconds and solution string come
 * from the launching intent. All board state lives in Room tables, and LiveData queries filtered
 * by the game id refill the circle, given, number, note and undo lists and push them into the
 * board view on every write. The games observer keeps hints and mistakes in step with the stored
 * entity and raises a game-over dialog at three mistakes. Keypad and button clicks write rows
 * through the view models, logging each player edit as a NumberChange first so undo can reverse
 * it. A Chronometer follows the lifecycle, and Adjust events plus banner, interstitial and
 * rewarded ads surround play, with handleExitAction choosing whether an interstitial runs before
 * finishing, restarting or opening the finish screen.
 */
package com.torlavex.math.sudoku.Activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.RoomSQLiteQuery;

import com.example.math.sudoku.listeners.NewGameActionAdCallback;
import com.example.math.sudoku.listeners.NewGameAdListener;
import com.example.math.sudoku.listeners.NewGameCloseListener;
import com.example.math.sudoku.listeners.NewGameInterstitialLoadCallback;
import com.example.math.sudoku.listeners.RestartClickListener;
import com.example.math.sudoku.listeners.SecondChanceClickListener;
import app.sudoku.game.core.newgames.GameEntity;
import app.sudoku.game.core.newgames.NewGameViewModel;
import app.numberchange.data.NumberChange;
import app.numberchange.data.NumberChangeDaoImpl;
import app.numberchange.data.NumberChangeQueryCallable;
import app.numberchange.data.NumberChangeRepository;
import app.numberchange.data.NumberChangeViewModel;
import app.tablevalues.data.RecordViewModel;
import app.tablevalues.data.TableValue;
import app.tablevalues.data.CirclesCallable;
import app.tablevalues.data.FilledNumbersCallable;
import app.tablevalues.data.GivenNumbersCallable;
import app.tablevalues.data.NotesCallable;
import app.tablevalues.data.NumbersCallable;
import app.tablevalues.data.TableValueRepository;
import app.tablevalues.data.TableValuesDaoImpl;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.torlavex.math.sudoku.R;
import com.torlavex.math.sudoku.View.KeyboardView;
import com.torlavex.math.sudoku.View.NewBoardView;
import com.torlavex.math.sudoku.View.NewButtonsView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements OnUserEarnedRewardListener so that passing this activity to RewardedAd.show routes
 * the earned reward back into onUserEarnedReward.
 */
public class ActivityNewGame extends AppCompatActivity implements OnUserEarnedRewardListener {

    /**
     * Seconds already played, read from the "time" extra; onCreate multiplies it by 1000 to seed
     * the chronometer.
     */
    public int time = 0;

    /**
     * Side length of the board; the solution string holds boardSize * boardSize digits. Defaults
     * to 6 when the intent has no "size" extra.
     */
    public int boardSize;
    public String gameId;
    /**
     * Solution digits in row-major order: the digit for (row, column) sits at index boardSize *
     * row + column, so on a 6-wide board row 2, column 3 is index 15.
     */
    public String board;
    public String difficulty;

    public NewGameViewModel gameViewModel;
    public RecordViewModel recordViewModel;
    public NumberChangeViewModel changeViewModel;

    /**
     * These lists mirror the latest LiveData results for this game and are replaced wholesale on
     * each change; the click handlers read them to decide what a key or button does.
     */
    public List<TableValue> circles = new ArrayList<>();
    public List<TableValue> givenNumbers = new ArrayList<>();
    public List<TableValue> numbers = new ArrayList<>();
    public List<TableValue> notes = new ArrayList<>();
    /**
     * Rebuilt from table_number_changes on every change; undo always takes its last element.
     */
    public ArrayList<NumberChange> undoHistory = new ArrayList<>();

    /**
     * Raised by a wrong keypad digit and never above 3; reaching 3 opens the game-over dialog.
     */
    public int mistakes = 0;
    /**
     * Copied from currentGame.hints; at 0 the hint button shows "Ad" and asks for a rewarded ad.
     */
    public int hintCount = 0;

    /**
     * Chronometer milliseconds captured by the last pauseTimer; startTimer resumes from this
     * value.
     */
    public long elapsedTime = 0;
    /**
     * Chronometer milliseconds at the moment of a win, handed to the finish screen.
     */
    public Long finishTime;
    /**
     * Whole seconds spent on the game screen, summed across resumes and reported by
     * updatePlayedTime.
     */
    public Long playedSeconds = 0L;
    /**
     * Whole seconds spent with the game-over dialog up, summed in onPause and trackLoseScreenTime.
     */
    public Long gameOverSeconds = 0L;

    /**
     * Wall-clock start of the current on-screen span; the played-seconds sums count from here.
     */
    public Long lastResumeTime = System.currentTimeMillis();
    /**
     * Wall-clock time the game-over dialog appeared or was last paused; it stays null until the
     * dialog is first shown, so the lose-screen arithmetic needs it set.
     */
    public Long gameOverShownTime;

    public NewBoardView boardView;
    public NewButtonsView buttonsView;
    public LinearLayout backLayout;
    public KeyboardView keyboardView;
    public AdView adView;

    public TextView difficultyText;
    public TextView mistakeText;
    public static final int DEFAULT_STATE = 0;

    /**
     * Tells onUserEarnedReward which reward to grant ("hint" or "second_chance"); it is reset to
     * "empty" after each reward.
     */
    public String pendingAction = "empty";
    /**
     * Null until a rewarded ad has loaded; the hint button shows a toast instead when it is still
     * null.
     */
    public RewardedAd rewardedAd;
    /**
     * Null when the last interstitial load failed; handleExitAction then performs its action
     * without an ad.
     */
    public InterstitialAd interstitialAd;
    /**
     * Guards startTimer and pauseTimer, so a second start does not rebase the chronometer and a
     * second pause does not overwrite elapsedTime.
     */
    public boolean timerRunning;

    public Chronometer chronometer;
    public Vibrator vibrator;
    /**
     * Short countdown started after a win; its onFinish sends the "game_complete" exit action.
     */
    public WinTimer timer;
    /**
     * Non-null while the game-over dialog exists; onResume skips restarting the timer while it is
     * set, and the games observer clears it once mistakes fall below 3.
     */
    public AlertDialog gameOverDialog;
    /**
     * Null until the games LiveData delivers an entity whose id equals gameId; the hint, mistake,
     * win, reset and reward code dereference it without a check.
     */
    public GameEntity currentGame = null;
    /**
     * The activity itself, kept so anonymous listeners can pass it to Toast.
     */
    public Context context = this;
    public ActivityNewGame() {
    }


    /**
     * When true, keypad digits add or remove notes instead of entering numbers.
     */
    public boolean noteMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_game);
        this.backLayout = findViewById(R.id.quick_game_activity_layout_back);
        this.difficultyText = findViewById(R.id.txt_difficulty);
        this.mistakeText = findViewById(R.id.txt_mistake);
        this.chronometer = findViewById(R.id.chronometer);
        this.boardView = findViewById(R.id.boardView);
        this.buttonsView = findViewById(R.id.buttonsView);
        this.keyboardView = findViewById(R.id.keyboardView);
        // Used for the 250 ms buzz that marks a rejected press.
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Obtain the view models from this activity's view model store
        this.gameViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(NewGameViewModel.class);
        this.recordViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(RecordViewModel.class);
        this.changeViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(NumberChangeViewModel.class);

        Intent intent = getIntent();
        this.gameId = intent.getStringExtra("gameId");
        // Falls back to a 6-wide board when the extra is missing.
        this.boardSize = intent.getIntExtra("size", 6);
        this.difficulty = intent.getStringExtra("difficulty");
        this.time = intent.getIntExtra("time", 0);
        this.board = intent.getStringExtra("board");
        // Converts the saved seconds to milliseconds; for 95 seconds the chronometer base is set
        // 95000 ms in the past, so the clock continues from 1:35.
        long startMillis = this.time * 1000;
        this.elapsedTime = startMillis;
        startTimer(startMillis);
        this.boardView.setSize(this.boardSize);
        this.boardView.setBoard(this.board);
        this.keyboardView.setSize(this.boardSize);
        this.difficultyText.setText(this.difficulty);

        // Starts Adjust in the production environment with its logging suppressed, before any
        // event in this class is tracked.
        AdjustConfig adjustConfig = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production");
        adjustConfig.setLogLevel(LogLevel.SUPRESS);
        Adjust.onCreate(adjustConfig);
        // Activity.registerActivityLifecycleCallbacks exists from API 29; below that, onResume and
        // onPause call Adjust themselves, so each version forwards pause and resume exactly once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
        // While the "first_game_state" preference is absent or false, the intro slider opens on
        // top of this screen every time a game starts.
        if (!getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getBoolean("first_game_state", false)) {
            startActivity(new Intent(this, ActivityIntroSlider.class));
        }

        // Loading the rewarded ad waits for MobileAds initialization to complete, which is why the
        // load sits in this listener.
        class InitListener implements OnInitializationCompleteListener {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                ActivityNewGame.this.loadRewardedAd();
            }
        }
        InitListener initListener = new InitListener();
        // Initialize the mobile ads SDK, loading a rewarded ad once it is ready
        MobileAds.initialize(this, initListener);
        this.adView = findViewById(R.id.adView);
        // The same request object serves both the banner and the first interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();



        this.adView.loadAd(adRequest);
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            // Only impressions are tracked, tagged with the "screen_game" placement.
            @Override
            public void onAdImpression() {
                String eventToken = ActivityNewGame.this.getResources().getString(R.string.ad_banner_impression);
                AdjustEvent event = new AdjustEvent(eventToken);
                event.addCallbackParameter("placement", "screen_game");
                Adjust.trackEvent(event);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        // Preloads an interstitial for handleExitAction; a failed load sets the field to null so
        // the exit action runs directly.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ActivityNewGame.this.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                ActivityNewGame.this.interstitialAd = loadedAd;
            }
        });
        // Picks this game's entity out of the full game list; if several share the id the last one
        // wins, and if none matches currentGame becomes null while hintCount and mistakes keep
        // their previous values.
        this.gameViewModel.games.observe(this, new Observer<List<GameEntity>>() {
            @Override
            public void onChanged(List<GameEntity> list) {
                ActivityNewGame activityNewGame = ActivityNewGame.this;
                GameEntity newGame = null;
                for (GameEntity entity : list) {
                    if (entity.gameId.equals(activityNewGame.gameId)) {
                        newGame = entity;
                    }
                }
                activityNewGame.currentGame = newGame;
                ActivityNewGame game = ActivityNewGame.this;
                GameEntity current = game.currentGame;
                if (current != null) {
                    game.hintCount = current.hints;
                    game.mistakes = current.mistakes;
                }
                NewButtonsView newButtonsView = game.buttonsView;
                int hints = game.hintCount;
                // With no hints left the button shows "Ad", since pressing it will offer a
                // rewarded ad.
                String hintLabel = hints == 0 ? "Ad" : String.valueOf(hints);
                newButtonsView.set_hint_count(hintLabel);
                ActivityNewGame.this.mistakeText.setText("Mistakes " + ActivityNewGame.this.mistakes + "/3");
                ActivityNewGame overGame = ActivityNewGame.this;
                // The null check stops a second dialog when the entity is saved again at 3
                // mistakes, for example by onPause storing the time.
                if (overGame.mistakes == 3) {
                    if (overGame.gameOverDialog == null) {
                        // Elapsed play time is measured before the timer is paused and handed to
                        // the restart listener.
                        Long elapsedMillis = SystemClock.elapsedRealtime() - ActivityNewGame.this.chronometer.getBase();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(overGame);
                        View dialogView = overGame.getLayoutInflater().inflate(R.layout.layout_game_over, null);
                        dialogBuilder.setView(dialogView);
                        ViewGroup adsLayout = dialogView.findViewById(R.id.cl_ads);
                        ViewGroup restartLayout = dialogView.findViewById(R.id.cl_restart);
                        // Pausing stores elapsedTime, which a second chance later resumes from
                        // through onUserEarnedReward.
                        overGame.pauseTimer();
                        overGame.gameOverShownTime = System.currentTimeMillis();
                        adsLayout.setOnClickListener(new SecondChanceClickListener(overGame));
                        restartLayout.setOnClickListener(new RestartClickListener(overGame, elapsedMillis));
                        (overGame.gameOverDialog = dialogBuilder.create()).setCancelable(false);
                        overGame.gameOverDialog.show();
                        ActivityNewGame.this.updatePlayedTime();
                    }
                } else {
                    // Below 3 mistakes, for example after a second chance sets them to 2, the
                    // field is cleared so onResume restarts the timer and a later third mistake
                    // can open a new dialog.
                    overGame.gameOverDialog = null;
                }
            }
        });
        NumberChangeViewModel numberChangeViewModel = this.changeViewModel;
        String changesGameId = this.gameId;
        NumberChangeDaoImpl numberChangeDao = (NumberChangeDaoImpl) numberChangeViewModel.repository.dao;
        Objects.requireNonNull(numberChangeDao);
        // Each query below follows the same pattern: acquire a one-argument Room query, bind the
        // game id (or null), wrap it in LiveData that re-runs whenever the named table is written,
        // and observe it for this activity's lifecycle.
        RoomSQLiteQuery changesQuery = RoomSQLiteQuery.acquire("SELECT * FROM table_number_changes WHERE game_id LIKE ?", 1);
        if (changesGameId == null) {
            changesQuery.bindNull(1);
        } else {
            changesQuery.bindString(1, changesGameId);
        }
        // The false flag means the query is not run inside a transaction; any write to
        // table_number_changes, including the inserts from recordAction and the deletes done by
        // undo, refreshes undoHistory.
        numberChangeDao.__db.getInvalidationTracker().createLiveData(new String[]{"table_number_changes"}, false, new NumberChangeQueryCallable(numberChangeDao, changesQuery)).observe(this, new Observer<List<NumberChange>>() {
            @Override
            public void onChanged(List<NumberChange> list) {
                ArrayList<NumberChange> changes = new ArrayList<>();
                for (NumberChange numberChange : list) {
                    changes.add(numberChange);
                }
                ActivityNewGame.this.undoHistory = changes;
            }
        });
        RecordViewModel filledViewModel = this.recordViewModel;
        String filledGameId = this.gameId;
        TableValuesDaoImpl filledDao = (TableValuesDaoImpl) filledViewModel.repository.dao;
        Objects.requireNonNull(filledDao);
        // Counts both entered and given numbers, because a hint adds its digit as a givenNumber
        // row.
        RoomSQLiteQuery filledQuery = RoomSQLiteQuery.acquire("SELECT * FROM table_values WHERE game_id LIKE ? AND (type='number' OR type='givenNumber')", 1);
        if (filledGameId == null) {
            filledQuery.bindNull(1);
        } else {
            filledQuery.bindString(1, filledGameId);
        }
        filledDao.db.getInvalidationTracker().createLiveData(new String[]{"table_values"}, false, new FilledNumbersCallable(filledDao, filledQuery)).observe(this, new Observer<List<TableValue>>() {
            @Override
            public void onChanged(List<TableValue> list) {
                int filledCount = list.size();
                int cellsPerSide = ActivityNewGame.this.boardSize;
                // The board is checked only when the row count equals the cell count, 36 on a
                // 6-wide board; every value must then match its solution digit.
                if (filledCount == cellsPerSide * cellsPerSide) {
                    boolean allCorrect = true;
                    for (TableValue tableValue : list) {
                        int row = tableValue.row;
                        int column = tableValue.column;
                        int cellValue = tableValue.value;
                        ActivityNewGame activityNewGame = ActivityNewGame.this;
                        if (cellValue != Integer.parseInt(String.valueOf(activityNewGame.board.charAt(activityNewGame.boardSize * row + column)))) {
                            allCorrect = false;
                        }
                    }
                    // On a win the timer stops, input is blocked, screen time and finish events
                    // are sent, and finishTime is fixed before the countdown that leads to the
                    // finish screen.
                    if (allCorrect) {
                        ActivityNewGame.this.pauseTimer();
                        ActivityNewGame.this.keyboardView.setClickable(false);
                        ActivityNewGame.this.buttonsView.setClickable(false);
                        ActivityNewGame.this.updatePlayedTime();
                        ActivityNewGame.this.trackInterstitialNeeded("game_win");
                        ActivityNewGame winGame = ActivityNewGame.this;
                        GameEntity wonGame = winGame.currentGame;
                        // The level argument is the entity's size and the seconds are chronometer
                        // milliseconds divided by 1000; currentGame must be non-null here.
                        ActivityNewGame.trackGameFinish(winGame, wonGame.gameId, wonGame.size, ActivityNewGame.getSessionCount(winGame), ActivityNewGame.this.currentGame.attempts, "win", (SystemClock.elapsedRealtime() - ActivityNewGame.this.chronometer.getBase()) / 1000L, ActivityNewGame.this.currentGame.hintsUsed);
                        ActivityNewGame.this.finishTime = SystemClock.elapsedRealtime() - ActivityNewGame.this.chronometer.getBase();
                        // Runs 600 ms with ignored 100 ms ticks, then WinTimer.onFinish calls
                        // handleExitAction with "game_complete".
                        ActivityNewGame.this.timer = new WinTimer(600L, 100L);
                        ActivityNewGame.this.timer.start();
                    }
                }
            }
        });
        RecordViewModel circleViewModel = this.recordViewModel;
        String circleGameId = this.gameId;
        TableValuesDaoImpl circleDao = (TableValuesDaoImpl) circleViewModel.repository.dao;
        Objects.requireNonNull(circleDao);
        RoomSQLiteQuery circleQuery = RoomSQLiteQuery.acquire("SELECT * FROM table_values WHERE type='circle' AND game_id LIKE ?", 1);
        if (circleGameId == null) {
            circleQuery.bindNull(1);
        } else {
            circleQuery.bindString(1, circleGameId);
        }
        circleDao.db.getInvalidationTracker().createLiveData(new String[]{"table_values"}, false, new CirclesCallable(circleDao, circleQuery)).observe(this, new Observer<List<TableValue>>() {
            @Override
            public void onChanged(List<TableValue> list) {
                ActivityNewGame game = ActivityNewGame.this;
                game.circles = list;
                NewBoardView view = game.boardView;
                Objects.requireNonNull(view);
                // The board view gets its own list rather than the LiveData list; postInvalidate
                // asks for a redraw from any thread.
                ArrayList<TableValue> copy = new ArrayList<>();
                for (TableValue tableValue : list) {
                    copy.add(tableValue);
                }
                view._sum_cells = copy;
                view.postInvalidate();
            }
        });
        RecordViewModel givenViewModel = this.recordViewModel;
        String givenGameId = this.gameId;
        TableValuesDaoImpl givenDao = (TableValuesDaoImpl) givenViewModel.repository.dao;
        Objects.requireNonNull(givenDao);
        RoomSQLiteQuery givenQuery = RoomSQLiteQuery.acquire("SELECT * FROM table_values WHERE type='givenNumber' AND game_id LIKE ?", 1);
        if (givenGameId == null) {
            givenQuery.bindNull(1);
        } else {
            givenQuery.bindString(1, givenGameId);
        }
        givenDao.db.getInvalidationTracker().createLiveData(new String[]{"table_values"}, false, new GivenNumbersCallable(givenDao, givenQuery)).observe(this, new Observer<List<TableValue>>() {
            @Override
            public void onChanged(List<TableValue> list) {
                ActivityNewGame game = ActivityNewGame.this;
                game.givenNumbers = list;
                NewBoardView view = game.boardView;
                Objects.requireNonNull(view);
                ArrayList<TableValue> copy = new ArrayList<>();
                for (TableValue tableValue : list) {
                    copy.add(tableValue);
                }
                view._given_cells = copy;
                view.postInvalidate();
            }
        });
        RecordViewModel numberViewModel = this.recordViewModel;
        String numberGameId = this.gameId;
        TableValuesDaoImpl numberDao = (TableValuesDaoImpl) numberViewModel.repository.dao;
        Objects.requireNonNull(numberDao);
        RoomSQLiteQuery numberQuery = RoomSQLiteQuery.acquire("SELECT * FROM table_values WHERE type='number' AND game_id LIKE ?", 1);
        if (numberGameId == null) {
            numberQuery.bindNull(1);
        } else {
            numberQuery.bindString(1, numberGameId);
        }
        numberDao.db.getInvalidationTracker().createLiveData(new String[]{"table_values"}, false, new NumbersCallable(numberDao, numberQuery)).observe(this, new Observer<List<TableValue>>() {
            @Override
            public void onChanged(List<TableValue> list) {
                ActivityNewGame game = ActivityNewGame.this;
                game.numbers = list;
                NewBoardView view = game.boardView;
                // Clear every cell, then fill in the entered numbers
                int index = 0;
                // Every cell is blanked first, so a number deleted in the database disappears from
                // the view. view._cell_texts must hold at least size squared entries.
                while (true) {
                    int side = view._board_size;
                    if (index >= side * side) {
                        break;
                    }
                    view._cell_texts.set(index, "");
                    index++;
                }
                for (TableValue tableValue : list) {
                    int row = tableValue.row;
                    int column = tableValue.column;
                    int cellValue = tableValue.value;
                    view._cell_texts.set(row * view._board_size + column, String.valueOf(cellValue));
                }
                view.postInvalidate();
            }
        });
        RecordViewModel noteViewModel = this.recordViewModel;
        String noteGameId = this.gameId;
        TableValuesDaoImpl noteDao = (TableValuesDaoImpl) noteViewModel.repository.dao;
        Objects.requireNonNull(noteDao);
        RoomSQLiteQuery noteQuery = RoomSQLiteQuery.acquire("SELECT * FROM table_values WHERE type='note' AND game_id LIKE ?", 1);
        if (noteGameId == null) {
            noteQuery.bindNull(1);
        } else {
            noteQuery.bindString(1, noteGameId);
        }
        noteDao.db.getInvalidationTracker().createLiveData(new String[]{"table_values"}, false, new NotesCallable(noteDao, noteQuery)).observe(this, new Observer<List<TableValue>>() {
            @Override
            public void onChanged(List<TableValue> list) {
                ActivityNewGame game = ActivityNewGame.this;
                game.notes = list;
                NewBoardView view = game.boardView;
                Objects.requireNonNull(view);
                ArrayList<TableValue> copy = new ArrayList<>();
                for (TableValue tableValue : list) {
                    copy.add(tableValue);
                }
                view._notes = copy;
                view.postInvalidate();
            }
        });
        // The buttons view reports which button was touched: 0 undo, 1 erase, 2 note mode, 3 hint;
        // other codes do nothing.
        this.buttonsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int touchedButton = ActivityNewGame.this.buttonsView.get_touched_number();
                // Undo applies the inverse of the last logged change, then deletes that log row;
                // the resulting LiveData refresh drops it from undoHistory, so the next undo
                // reaches the entry before it. Undo itself logs nothing.
                if (touchedButton == 0) {
                    // Undo the most recent change
                    ActivityNewGame activityNewGame = ActivityNewGame.this;
                    ArrayList<NumberChange> history = activityNewGame.undoHistory;
                    if (history.size() > 0) {
                        NumberChange numberChange = history.get(history.size() - 1);
                        String action = numberChange.type;
                        int row = numberChange.row;
                        int column = numberChange.column;
                        String oldValue = numberChange.oldNumber;
                        String newValue = numberChange.newNumber;
                        // The stored old value is a single digit for number actions and a run of
                        // note digits for note-clearing actions.
                        if (action.equals("delete_number")) {
                            activityNewGame.recordViewModel.insert(new TableValue("number", activityNewGame.gameId, row, column, Integer.parseInt(oldValue)));
                        } else if (action.equals("delete_note")) {
                            // oldNumber holds the cell's note digits concatenated, so "257"
                            // restores notes 2, 5 and 7 one row each.
                            for (char digit : oldValue.toCharArray()) {
                                activityNewGame.recordViewModel.insert(new TableValue("note", activityNewGame.gameId, row, column, Integer.parseInt(String.valueOf(digit))));
                            }
                        } else if (action.equals("number_insert")) {
                            for (TableValue tableValue : activityNewGame.numbers) {
                                if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column) {
                                    activityNewGame.recordViewModel.delete(tableValue);
                                }
                            }
                        } else if (action.equals("number_update")) {
                            for (TableValue tableValue : activityNewGame.numbers) {
                                if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column) {
                                    tableValue.value = Integer.parseInt(oldValue);
                                    activityNewGame.recordViewModel.update(tableValue);
                                }
                            }
                        } else if (action.equals("number_with_note")) {
                            for (TableValue tableValue : activityNewGame.numbers) {
                                if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column) {
                                    activityNewGame.recordViewModel.delete(tableValue);
                                }
                            }
                            for (char digit : oldValue.toCharArray()) {
                                activityNewGame.recordViewModel.insert(new TableValue("note", activityNewGame.gameId, row, column, Integer.parseInt(String.valueOf(digit))));
                            }
                        } else if (action.equals("note_insert")) {
                            for (TableValue tableValue : activityNewGame.notes) {
                                if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column && tableValue.value == Integer.parseInt(newValue)) {
                                    activityNewGame.recordViewModel.delete(tableValue);
                                }
                            }
                        } else if (action.equals("note_delete")) {
                            activityNewGame.recordViewModel.insert(new TableValue("note", activityNewGame.gameId, row, column, Integer.parseInt(oldValue)));
                        } else if (action.equals("note_with_number")) {
                            for (TableValue tableValue : activityNewGame.notes) {
                                if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column && tableValue.value == Integer.parseInt(newValue)) {
                                    activityNewGame.recordViewModel.delete(tableValue);
                                }
                            }
                            activityNewGame.recordViewModel.insert(new TableValue("number", activityNewGame.gameId, row, column, Integer.parseInt(oldValue)));
                        }
                        NumberChangeRepository numberChangeRepository = activityNewGame.changeViewModel.repository;
                        Objects.requireNonNull(numberChangeRepository);
                        new NumberChangeRepository.DeleteTask(numberChangeRepository.dao).execute(new NumberChange[]{numberChange});
                    } else {
                        // An empty history gives a 250 ms buzz instead.
                        activityNewGame.vibrator.vibrate(250L);
                    }
                } else {
                    if (touchedButton == 1) {
                        // Erase the selected cell
                        int row = ActivityNewGame.this.boardView.get_touched_row();
                        int column = ActivityNewGame.this.boardView.get_touched_column();
                        if (row != -1) {
                            ActivityNewGame eraseGame = ActivityNewGame.this;
                            if (!ActivityNewGame.hasEntryAt(eraseGame, eraseGame.givenNumbers, row, column)) {
                                if (ActivityNewGame.hasNoteAt(ActivityNewGame.this, row, column)) {
                                    // recordAction runs before the delete because it reads the
                                    // current notes to store them for undo.
                                    ActivityNewGame.recordAction(ActivityNewGame.this, "delete_note", row, column, 0);
                                    ActivityNewGame noteGame = ActivityNewGame.this;
                                    noteGame.recordViewModel.deleteNotes(noteGame.gameId, row, column);
                                    return;
                                }
                                if (ActivityNewGame.hasNumberAt(ActivityNewGame.this, row, column)) {
                                    ActivityNewGame.recordAction(ActivityNewGame.this, "delete_number", row, column, 0);
                                    ActivityNewGame numberGame = ActivityNewGame.this;
                                    numberGame.recordViewModel.deleteNumber(numberGame.gameId, row, column);
                                }
                                return;
                            }
                        }
                    } else {
                        // Toggles note mode and mirrors the state on the button.
                        if (touchedButton == 2) {
                            ActivityNewGame activityNewGame = ActivityNewGame.this;
                            boolean enabled;
                            if (!activityNewGame.noteMode) {
                                activityNewGame.noteMode = true;
                                enabled = true;
                            } else {
                                activityNewGame.noteMode = false;
                                enabled = false;
                            }
                            activityNewGame.buttonsView.set_note_boolean(enabled);
                            return;
                        }
                        if (touchedButton != 3) {
                            return;
                        }
                        ActivityNewGame activityNewGame = ActivityNewGame.this;
                        // With no hints left the press asks for a rewarded ad; the hint itself is
                        // granted later in onUserEarnedReward because pendingAction is "hint".
                        if (activityNewGame.hintCount < 1) {
                            // No hints left: offer a rewarded ad instead
                            ActivityNewGame.trackRewardedNeeded(activityNewGame, "hint_used");
                            // A new load starts on every press; it completes asynchronously, so
                            // the ad shown below is the one already held, and the new one replaces
                            // it when it arrives.
                            ActivityNewGame.this.loadRewardedAd();
                            activityNewGame.pendingAction = "hint";
                            RewardedAd loadedRewardedAd = activityNewGame.rewardedAd;
                            if (loadedRewardedAd != null) {
                                loadedRewardedAd.show(activityNewGame, activityNewGame);
                                return;
                            }
                            Toast.makeText(activityNewGame.context, "Try again please", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A hint needs a selected, non-given cell: its notes or number are
                        // cleared, its undo entries are deleted so undo cannot touch the cell
                        // again, and the solution digit is inserted as a givenNumber, which locks
                        // the cell and counts toward the win check.
                        int row = activityNewGame.boardView.get_touched_row();
                        int column = ActivityNewGame.this.boardView.get_touched_column();
                        if (row != -1) {
                            if (!ActivityNewGame.hasEntryAt(activityNewGame, activityNewGame.givenNumbers, row, column)) {
                                if (ActivityNewGame.hasNoteAt(ActivityNewGame.this, row, column)) {
                                    activityNewGame.recordViewModel.deleteNotes(activityNewGame.gameId, row, column);
                                } else if (ActivityNewGame.hasNumberAt(ActivityNewGame.this, row, column)) {
                                    activityNewGame.recordViewModel.deleteNumber(activityNewGame.gameId, row, column);
                                }
                                NumberChangeViewModel cellChangeViewModel = ActivityNewGame.this.changeViewModel;
                                String hintGameId = ActivityNewGame.this.gameId;
                                NumberChangeRepository cellChangeRepository = cellChangeViewModel.repository;
                                Objects.requireNonNull(cellChangeRepository);
                                new NumberChangeRepository.DeleteByCellTask(cellChangeRepository.dao, hintGameId, row, column).execute();
                                activityNewGame.recordViewModel.insert(new TableValue("givenNumber", activityNewGame.gameId, row, column, Integer.parseInt(String.valueOf(activityNewGame.board.toCharArray()[(ActivityNewGame.this.boardSize * row) + column]))));
                                // The counter is decremented before being stored on the entity;
                                // hintsUsed grows so the finish event can report it.
                                int remainingHints = --activityNewGame.hintCount;
                                GameEntity gameEntity = activityNewGame.currentGame;
                                gameEntity.hints = remainingHints;
                                gameEntity.hintsUsed++;
                                activityNewGame.gameViewModel.update(gameEntity);
                                ActivityNewGame.this.trackBoosterUse("hint");
                                return;
                            }
                        }
                    }
                    ActivityNewGame.this.vibrator.vibrate(250L);
                }
            }
        });
        // The keypad writes the touched digit into the selected cell; no selection gives a buzz
        // and a toast, a given cell gives a buzz, and digits outside 1 to boardSize are ignored.
        this.keyboardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int row = ActivityNewGame.this.boardView.get_touched_row();
                int column = ActivityNewGame.this.boardView.get_touched_column();
                int keypadNumber = ActivityNewGame.this.keyboardView.get_touched_number();
                if (ActivityNewGame.this.boardView.get_touched_row() == -1) {
                    ActivityNewGame.this.vibrator.vibrate(250L);
                    Toast.makeText(ActivityNewGame.this.context, "Please select a square", Toast.LENGTH_LONG).show();
                } else if (ActivityNewGame.hasEntryAt(ActivityNewGame.this, ActivityNewGame.this.givenNumbers, row, column)) {
                    ActivityNewGame.this.vibrator.vibrate(250L);
                } else {
                    if (keypadNumber > ActivityNewGame.this.boardSize || keypadNumber < 1) {

                        return;
                    }
                    ActivityNewGame activityNewGame = ActivityNewGame.this;
                    boolean noteMode = activityNewGame.noteMode;
                    boolean hasNumber = ActivityNewGame.hasNumberAt(activityNewGame, row, column);
                    // In number mode an existing number is overwritten, notes are replaced by the
                    // number, or a new number is inserted; each path logs its change before the
                    // write so the old values are captured.
                    if (!noteMode) {
                        if (hasNumber) {
                            for (TableValue tableValue : ActivityNewGame.this.numbers) {
                                if (tableValue.gameId.equals(ActivityNewGame.this.gameId) && tableValue.row == row && tableValue.column == column) {
                                    ActivityNewGame.recordAction(ActivityNewGame.this, "number_update", row, column, keypadNumber);
                                    tableValue.value = keypadNumber;
                                    ActivityNewGame.this.recordViewModel.update(tableValue);
                                }
                            }
                        } else if (hasNoteAt(ActivityNewGame.this, row, column)) {
                            ActivityNewGame.recordAction(ActivityNewGame.this, "number_with_note", row, column, keypadNumber);
                            activityNewGame.recordViewModel.deleteNotes(activityNewGame.gameId, row, column);
                            activityNewGame.recordViewModel.insert(new TableValue("number", activityNewGame.gameId, row, column, keypadNumber));
                        } else {
                            ActivityNewGame.recordAction(ActivityNewGame.this, "number_insert", row, column, keypadNumber);
                            activityNewGame.recordViewModel.insert(new TableValue("number", activityNewGame.gameId, row, column, keypadNumber));
                        }
                        // Compares the key with the solution digit; if the solution has 4 there
                        // and the key is 2, mistakes go up by one, capped at 3, and saving the
                        // entity lets the games observer update the label and maybe open the
                        // dialog.
                        if (Integer.parseInt(String.valueOf(activityNewGame.board.charAt((activityNewGame.boardSize * row) + column))) != keypadNumber) {
                            int currentMistakes = activityNewGame.mistakes;
                            if (currentMistakes < 3) {
                                activityNewGame.mistakes = currentMistakes + 1;
                                activityNewGame.currentGame.mistakes = activityNewGame.mistakes;
                            }
                            activityNewGame.gameViewModel.update(activityNewGame.currentGame);
                        }
                    } else if (hasNumber) {
                        ActivityNewGame.recordAction(ActivityNewGame.this, "note_with_number", row, column, keypadNumber);
                        activityNewGame.recordViewModel.deleteNumber(activityNewGame.gameId, row, column);
                        activityNewGame.recordViewModel.insert(new TableValue("note", activityNewGame.gameId, row, column, keypadNumber));
                    } else if (hasNoteAt(ActivityNewGame.this, row, column)) {
                        // The same digit pressed twice toggles the note: it is removed if present
                        // and added otherwise.
                        boolean noteExists = false;
                        for (TableValue tableValue : ActivityNewGame.this.notes) {
                            if (tableValue.gameId.equals(ActivityNewGame.this.gameId) && tableValue.row == row && tableValue.column == column && tableValue.value == keypadNumber) {
                                noteExists = true;
                            }
                        }
                        if (noteExists) {
                            for (TableValue tableValue : ActivityNewGame.this.notes) {
                                if (tableValue.gameId.equals(ActivityNewGame.this.gameId) && tableValue.row == row && tableValue.column == column && tableValue.value == keypadNumber) {
                                    ActivityNewGame.recordAction(ActivityNewGame.this, "note_delete", row, column, keypadNumber);
                                    ActivityNewGame.this.recordViewModel.delete(tableValue);
                                }
                            }
                        } else {
                            ActivityNewGame.recordAction(ActivityNewGame.this, "note_insert", row, column, keypadNumber);
                            activityNewGame.recordViewModel.insert(new TableValue("note", activityNewGame.gameId, row, column, keypadNumber));
                        }
                    } else {
                        ActivityNewGame.recordAction(ActivityNewGame.this, "note_insert", row, column, keypadNumber);
                        activityNewGame.recordViewModel.insert(new TableValue("note", activityNewGame.gameId, row, column, keypadNumber));
                    }
                }
            }
        });
        this.backLayout.setOnClickListener(new NewGameCloseListener(this));
    }

    /**
     * Number of sessions stored in preferences, 0 when never written.
     */
    public static int getSessionCount(ActivityNewGame activityNewGame) {
        return activityNewGame.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getInt("session_count", 0);
    }

    /**
     * Maps the board size to a difficulty name: 7 expert, 6 hard, 5 medium, anything else easy.
     * The level id drops the first two characters of the game id, so an id shorter than two
     * characters throws.
     */
    public static void trackGameFinish(ActivityNewGame activityNewGame, String levelId, int level, int sessionCount, int attempt, String state, long seconds, int hints) {
        String difficultyName;
        if (level == 7) {
            difficultyName = "expert";
        } else if (level == 6) {
            difficultyName = "hard";
        } else if (level == 5) {
            difficultyName = "medium";
        } else if (level == 4) {
            difficultyName = "easy";
        } else {
            difficultyName = "easy";
        }
        String eventToken = activityNewGame.getResources().getString(R.string.g_game_finish);
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("level_id", levelId.substring(2));
        event.addCallbackParameter("difficulty", difficultyName);
        event.addCallbackParameter("session_count", String.valueOf(sessionCount));
        event.addCallbackParameter("attempt", String.valueOf(attempt));
        event.addCallbackParameter("state", state);
        event.addCallbackParameter("time_1s", String.valueOf(seconds));
        event.addCallbackParameter("hints", String.valueOf(hints));
        Adjust.trackEvent(event);
    }

    /**
     * Reports a booster use for the current game; currentGame must be non-null and its id at least
     * two characters long.
     */
    public final void trackBoosterUse(String type) {
        String eventToken = getResources().getString(R.string.use_booster);
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("level_id", this.currentGame.gameId.substring(2));
        event.addCallbackParameter("type", type);
        Adjust.trackEvent(event);
    }

    /**
     * Each of the placement trackers sends one Adjust event whose token comes from a string
     * resource and whose only parameter is the placement.
     */
    public final void trackInterstitialNeeded(String placement) {
        String eventToken = getResources().getString(R.string.ad_interstitial_needed);
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("placement", placement);
        Adjust.trackEvent(event);
    }

    public static void trackRewardedNeeded(ActivityNewGame activityNewGame, String placement) {
        String eventToken = activityNewGame.getResources().getString(R.string.ad_rewarded_needed);
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("placement", placement);
        Adjust.trackEvent(event);
    }

    public static void trackRewardedImpression(ActivityNewGame activityNewGame, String placement) {
        String eventToken = activityNewGame.getResources().getString(R.string.ad_rewarded_impression);
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("placement", placement);
        Adjust.trackEvent(event);
    }

    /**
     * Adds the whole seconds since gameOverShownTime to gameOverSeconds; shown at 10000 ms and
     * called at 13500 ms adds 3. The event is sent only when the total is at least 1, and
     * gameOverShownTime must already be set.
     */
    public static void trackLoseScreenTime(ActivityNewGame activityNewGame) {
        Objects.requireNonNull(activityNewGame);
        long now = System.currentTimeMillis();
        activityNewGame.gameOverSeconds += (now - activityNewGame.gameOverShownTime) / 1000L;
        if (activityNewGame.gameOverSeconds >= 1L) {
            String eventToken = activityNewGame.getResources().getString(R.string.ad_screen_time);
            AdjustEvent event = new AdjustEvent(eventToken);
            event.addCallbackParameter("screen", "screen_lose");
            event.addCallbackParameter("time_1s", String.valueOf(activityNewGame.gameOverSeconds));
            Adjust.trackEvent(event);
        }
    }

    public static void trackInterstitialImpression(ActivityNewGame activityNewGame, String placement) {
        String eventToken = activityNewGame.getResources().getString(R.string.ad_interstitial_impression);
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("placement", placement);
        Adjust.trackEvent(event);
    }

    /**
     * A successful load stores the ad and attaches the full-screen listener; a failed load starts
     * another load right away, so loading repeats for as long as it fails.
     */
    public void loadRewardedAd() {
        AdRequest request = new AdRequest.Builder().build();
        RewardedAdLoadCallback loadCallback = new RewardedLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd loadedAd) {
                ActivityNewGame.this.rewardedAd = loadedAd;
                // Here this is the RewardedLoadCallback instance, which is why the listener
                // reaches the activity through that class's field.
                loadedAd.setFullScreenContentCallback(new NewGameAdListener(this));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                ActivityNewGame.this.loadRewardedAd();
            }
        };
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", request, loadCallback);
    }

    /**
     * The rewarded load callback; NewGameAdListener reaches the activity through its activity
     * field.
     */
    public abstract class RewardedLoadCallback extends RewardedAdLoadCallback {
        public final ActivityNewGame activity = ActivityNewGame.this;
    }

    /**
     * Loads an interstitial into interstitialAd.
     */
    public void loadInterstitialAd() {
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new NewGameInterstitialLoadCallback(this));
    }

    /**
     * Hands out the reward pendingAction asked for: one hint, or a second chance that takes the
     * mistakes back to 2, closes the game-over dialog and restarts the timer. currentGame must be
     * non-null.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        if (this.pendingAction.equals("hint")) {
            this.hintCount++;
            this.currentGame.hints = this.hintCount;
            this.gameViewModel.update(this.currentGame);
        } else if (this.pendingAction.equals("second_chance")) {
            // A second chance leaves two mistakes, so one more wrong digit ends the game again.
            this.mistakes = 2;
            this.currentGame.mistakes = this.mistakes;
            this.gameViewModel.update(this.currentGame);
            this.gameOverDialog.dismiss();
            // Resumes from the elapsedTime stored when the dialog paused the timer.
            startTimer(this.elapsedTime);
        }
        // Cleared so a later reward is not applied as the previous action.
        this.pendingAction = "empty";
    }

    /**
     * Logs one undo entry as (game, row, column, action, old value, new value), all values as
     * strings; callers must invoke it before writing, since it reads the current lists to find the
     * old value. Actions that scan numbers log one entry per matching row, so a stale list means
     * nothing is logged, and an unknown action logs nothing.
     */
    public static void recordAction(ActivityNewGame activityNewGame, String action, int row, int column, int number) {
        Objects.requireNonNull(activityNewGame);
        if (action.equals("delete_number")) {
            for (TableValue tableValue : activityNewGame.numbers) {
                if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column) {
                    activityNewGame.changeViewModel.insert(new NumberChange(activityNewGame.gameId, row, column, action, String.valueOf(tableValue.value), String.valueOf(number)));
                }
            }
        } else if (action.equals("delete_note")) {
            // Note digits are concatenated in list order, so notes 2, 5 and 7 give "257".
            String noteDigits = "";
            for (TableValue tableValue : activityNewGame.notes) {
                if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column) {
                    noteDigits = noteDigits + tableValue.value;
                }
            }
            activityNewGame.changeViewModel.insert(new NumberChange(activityNewGame.gameId, row, column, action, noteDigits, String.valueOf(number)));
        } else if (action.equals("number_insert")) {
            // Inserts have no old value, so "0" stands in the old slot; note_delete stores the
            // removed digit as old and "0" as new.
            activityNewGame.changeViewModel.insert(new NumberChange(activityNewGame.gameId, row, column, action, "0", String.valueOf(number)));
        } else if (action.equals("number_update")) {
            for (TableValue tableValue : activityNewGame.numbers) {
                if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column) {
                    activityNewGame.changeViewModel.insert(new NumberChange(activityNewGame.gameId, row, column, action, String.valueOf(tableValue.value), String.valueOf(number)));
                }
            }
        } else if (action.equals("number_with_note")) {
            String noteDigits = "";
            for (TableValue tableValue : activityNewGame.notes) {
                if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column) {
                    noteDigits = noteDigits + tableValue.value;
                }
            }
            activityNewGame.changeViewModel.insert(new NumberChange(activityNewGame.gameId, row, column, action, noteDigits, String.valueOf(number)));
        } else if (action.equals("note_insert")) {
            activityNewGame.changeViewModel.insert(new NumberChange(activityNewGame.gameId, row, column, action, "0", String.valueOf(number)));
        } else if (action.equals("note_delete")) {
            activityNewGame.changeViewModel.insert(new NumberChange(activityNewGame.gameId, row, column, action, String.valueOf(number), "0"));
        } else if (action.equals("note_with_number")) {
            for (TableValue tableValue : activityNewGame.numbers) {
                if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column) {
                    activityNewGame.changeViewModel.insert(new NumberChange(activityNewGame.gameId, row, column, action, String.valueOf(tableValue.value), String.valueOf(number)));
                }
            }
        }
    }

    // Shows an interstitial at most every 15 seconds once the first win happened, then continues with the action
    public static void handleExitAction(ActivityNewGame activityNewGame, String action) {
        Objects.requireNonNull(activityNewGame);
        Long now = System.currentTimeMillis();
        Long lastInterTime = activityNewGame.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getLong("last_inter_time", 0L);
        // With the last interstitial at 100000 ms and now 110000 ms, only 10 seconds have passed,
        // so no ad plays; the same happens until the "first_win_state" preference is true. An
        // unrecognised action does nothing.
        if (now - lastInterTime < 15000L || !activityNewGame.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getBoolean("first_win_state", false)) {
            if (action.equals("game_complete")) {
                activityNewGame.openFinishScreen(activityNewGame.currentGame, true, activityNewGame.finishTime);
                return;
            } else if (action.equals("back_press")) {
                activityNewGame.finish();
                return;
            } else if (action.equals("restart")) {
                activityNewGame.resetGame();
                return;
            } else {
                return;
            }
        }
        InterstitialAd loadedInterstitial = activityNewGame.interstitialAd;
        if (loadedInterstitial != null) {
            // The action is handed to the full-screen callback, then the next interstitial starts
            // loading; that load completes asynchronously, so the field still holds the ad being
            // shown.
            loadedInterstitial.setFullScreenContentCallback(new NewGameActionAdCallback(activityNewGame, action));
            activityNewGame.loadInterstitialAd();
            activityNewGame.interstitialAd.show(activityNewGame);


        } else if (action.equals("game_complete")) {
            activityNewGame.openFinishScreen(activityNewGame.currentGame, true, activityNewGame.finishTime);
        } else if (action.equals("back_press")) {
            activityNewGame.finish();
        } else if (action.equals("restart")) {
            activityNewGame.resetGame();
        }
    }

    /**
     * Stores the time handleExitAction measures its 15-second spacing from; apply writes it
     * asynchronously.
     */
    public static void saveLastInterTime(ActivityNewGame activityNewGame, Long time) {
        SharedPreferences.Editor editor = activityNewGame.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putLong("last_inter_time", time);
        editor.apply();
    }

    public class WinTimer extends CountDownTimer {
        public WinTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ActivityNewGame activityNewGame = ActivityNewGame.this;
            ActivityNewGame.handleExitAction(activityNewGame, "game_complete");
        }
    }

    /**
     * This forwards pause and resume of this activity to Adjust.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

    /**
     * Stores how long the chronometer has run: a base set 30000 ms ago gives elapsedTime 30000.
     */
    public final void pauseTimer() {
        if (this.timerRunning) {
            this.chronometer.stop();
            this.elapsedTime = SystemClock.elapsedRealtime() - this.chronometer.getBase();
            this.timerRunning = false;
        }
    }

    /**
     * Returns the game to its starting state: the entity gets zero mistakes and time, one hint,
     * not finished and started, and this game's stored values and undo entries are removed through
     * repository tasks.
     */
    public final void resetGame() {
        this.currentGame.mistakes = 0;
        this.currentGame.time = 0;
        GameEntity gameEntity = this.currentGame;
        gameEntity.hints = 1;
        gameEntity.finished = false;
        gameEntity.started = true;
        this.gameViewModel.update(gameEntity);
        RecordViewModel valuesViewModel = this.recordViewModel;
        String valuesGameId = this.gameId;
        TableValueRepository tableValueRepository = valuesViewModel.repository;
        Objects.requireNonNull(tableValueRepository);
        new TableValueRepository.DeleteByGameTask(tableValueRepository.dao, valuesGameId).execute();
        NumberChangeViewModel numberChangeViewModel = this.changeViewModel;
        String changesGameId = this.gameId;
        NumberChangeRepository numberChangeRepository = numberChangeViewModel.repository;
        Objects.requireNonNull(numberChangeRepository);
        new NumberChangeRepository.DeleteByGameTask(numberChangeRepository.dao, changesGameId).execute();
        GameEntity resetEntity = this.currentGame;
        String entityGameId = resetEntity.gameId;
        TableValueRepository tableValueRepository2 = this.recordViewModel.repository;
        Objects.requireNonNull(tableValueRepository2);
        new TableValueRepository.ClearGameTask(tableValueRepository2.dao, entityGameId).execute();

        // Restore the given numbers of this level from the bundled asset
        try {
            // The asset name includes the board size, so a 6-wide game reads values6.txt; each
            // line is "gameId type row column value" separated by single spaces.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("values" + String.valueOf(resetEntity.size) + ".txt")));
            try (bufferedReader) {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // A line with fewer than five fields or a non-numeric cell throws, and only
                // IOException is caught.
                String[] fields = line.split(" ");
                String lineGameId = fields[0];
                String type = fields[1];
                int row = Integer.parseInt(fields[2]);
                int column = Integer.parseInt(fields[3]);
                int cellValue = Integer.parseInt(fields[4]);
                // Only the given numbers of this game are restored; other games and other row
                // types in the file are skipped.
                if (lineGameId.equals(entityGameId) && type.equals("givenNumber")) {
                    this.recordViewModel.insert(new TableValue(type, lineGameId, row, column, cellValue));
                }
            }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // startTimer rebases the chronometer to zero only when the timer is not running.
        this.elapsedTime = 0L;
        startTimer(0L);

    }

    /**
     * Adds the whole seconds since lastResumeTime and moves lastResumeTime to now so no span is
     * counted twice; 2500 ms adds 2 seconds and the remaining 500 ms are dropped. The event
     * carries the running total once it reaches 1.
     */
    public final void updatePlayedTime() {
        long now = System.currentTimeMillis();
        this.playedSeconds += (now - this.lastResumeTime) / 1000L;
        this.lastResumeTime = now;

        if (this.playedSeconds >= 1L) {
            String eventToken = getResources().getString(R.string.ad_screen_time);
            AdjustEvent event = new AdjustEvent(eventToken);
            event.addCallbackParameter("screen", "screen_game");
            event.addCallbackParameter("time_1s", String.valueOf(this.playedSeconds));
            Adjust.trackEvent(event);
        }
    }

    /**
     * A null entity does nothing; otherwise the timer stops, the finish screen receives the
     * result, entity, size and time, and this activity finishes so back does not return to the
     * board.
     */
    public final void openFinishScreen(GameEntity gameEntity, boolean success, long time) {
        if (gameEntity != null) {
            pauseTimer();
            Intent intent = new Intent(this, ActivityGameFinish.class);
            intent.putExtra("success", success);
            intent.putExtra("new_game", gameEntity);
            intent.putExtra("size", this.boardSize);
            intent.putExtra("time", time);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // finish only schedules the close, so the two tracking calls after it still run; super is
        // not called, so leaving depends on handleExitAction.
        handleExitAction(this, "back_press");
        updatePlayedTime();
        trackInterstitialNeeded("game_back");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below API 29 there are no lifecycle callbacks on the activity to forward resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Adjust.onResume();
        }

        // A fresh interstitial is requested on every resume so handleExitAction usually has one
        // ready.
        loadInterstitialAd();
        this.lastResumeTime = System.currentTimeMillis();
        // The timer does not run behind an open game-over dialog.
        if (this.gameOverDialog == null) {
            startTimer(this.elapsedTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Adjust.onPause();
        }
        long now = System.currentTimeMillis();
        // lastResumeTime is not moved here; onResume resets it before the next span.
        this.playedSeconds += (now - this.lastResumeTime) / 1000L;
        if (this.gameOverDialog != null) {
            // Moving gameOverShownTime to now keeps these seconds from being counted again after
            // the next resume.
            this.gameOverSeconds += (now - this.gameOverShownTime) / 1000L;
            this.gameOverShownTime = now;
        }
        pauseTimer();
        GameEntity gameEntity = this.currentGame;
        if (gameEntity != null) {
            // Saves whole seconds, so 125700 ms of play is stored as 125; the save also triggers
            // the games observer.
            gameEntity.time = (int) (this.elapsedTime / 1000L);
            this.gameViewModel.update(gameEntity);
        }
    }

    public final void startTimer(Long elapsed) {
        if (!this.timerRunning) {
            // Setting the base elapsed milliseconds in the past makes the chronometer show that
            // amount and keep counting from it.
            this.chronometer.setBase(SystemClock.elapsedRealtime() - elapsed);
            this.chronometer.start();
            this.timerRunning = true;

        }
    }

    /**
     * Matches on position only; the notes list comes from a query already filtered by game id.
     */
    public static boolean hasNoteAt(ActivityNewGame activityNewGame, int row, int column) {
        boolean found = false;
        for (TableValue tableValue : activityNewGame.notes) {
            if (tableValue.row == row && tableValue.column == column) {
                found = true;
            }
        }
        return found;
    }

    public static boolean hasNumberAt(ActivityNewGame activityNewGame, int row, int column) {
        boolean found = false;
        for (TableValue tableValue : activityNewGame.numbers) {
            if (tableValue.gameId.equals(activityNewGame.gameId) && tableValue.row == row && tableValue.column == column) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Position check over any list, used with givenNumbers to block edits to fixed cells; the list
     * must be non-null.
     */
    public static boolean hasEntryAt(ActivityNewGame activityNewGame, List<TableValue> list, int row, int column) {
        Objects.requireNonNull(activityNewGame);
        boolean found = false;
        for (TableValue tableValue : list) {
            if (row == tableValue.row && column == tableValue.column) {
                found = true;
            }
        }
        return found;
    }
}
