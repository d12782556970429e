/*
 * Drives the home, game and finish screens under Robolectric and checks ads and analytics only by
 * counting Adjust-tagged log messages that contain a given text. Each test starts with
 * first_game_state set. The ad tests also set first_win_state, except the finish screen test,
 * which expects that screen to set it. Before each tap the test waits until the screen's
 * interstitialAd field is filled, because loading happens in the background. last_inter_time in
 * the sharedPrefs file is the timestamp that the 15 s rule is checked against.
 */
package com.torlavex.math.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import app.home.newgame.HomeFragment;

import com.torlavex.math.sudoku.Activities.ActivityGameFinish;
import com.torlavex.math.sudoku.Activities.ActivityNewGame;
import com.torlavex.math.sudoku.Activities.NewMainActivity;

import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The interstitial rule on each screen that has it (only once first_win_state is set and at least
 * 15 s after the last ad, then the pending action runs), the game screen's banner impression, and
 * the analytics events of a game start, read back from the Adjust stand-in's log lines.
 */
public class AdsAnalyticsTest extends AppTestBase {

    /**
     * Tests append a placement and the closing brace to this prefix, or count the bare prefix to
     * total the impressions of every placement.
     */
    static final String IMPRESSION = "YOUR_AD_INTERSTITIAL_IMPRESSION_TOKEN {placement=";

    @Before
    public void noIntroSlider() {
        // JUnit runs the base class reset first, then this, so every screen a test builds reads
        // the flag.
        prefs().edit().putBoolean("first_game_state", true).commit();
    }

    /** Lets the game and record inserts the taps queued finish before the databases close. */
    @Test
    public void homeShowsInterstitialBeforeNewGameThenNotWithin15s() {
        // Without this flag no interstitial is shown (see the last test), so it is set before the
        // home screen is built.
        prefs().edit().putBoolean("first_win_state", true).commit();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment home = home(main);

        pick(home, R.id.layout_difficulties_easy);
        // One game_start impression, then the Easy pick starts lv4001, and the show time is
        // stored.
        assertEquals(1, count(IMPRESSION + "game_start}"));
        assertEquals("lv4001", started(main, ActivityNewGame.class).getStringExtra("gameId"));
        assertTrue(prefs().getLong("last_inter_time", 0) > 0);

        // an ad is loaded again, but the last one was under 15 s ago: the game opens directly
        waitFor(() -> home.interstitialAd != null);
        pick(home, R.id.layout_difficulties_medium);
        // The bare prefix still counts one, so the Medium pick (lv5001) showed no ad.
        assertEquals(1, count(IMPRESSION));
        assertEquals("lv5001", started(main, ActivityNewGame.class).getStringExtra("gameId"));
    }

    @Test
    public void gameShowsBannerAndInterstitialOnBackThenNotWithin15s() {
        prefs().edit().putBoolean("first_win_state", true).commit();
        ActivityNewGame game = openGame();
        // The banner impression is logged asynchronously, hence a wait rather than an immediate
        // count.
        waitFor(() -> count("YOUR_AD_BANNER_IMPRESSION_TOKEN {placement=screen_game}") == 1);
        waitFor(() -> game.interstitialAd != null);

        // Back with an ad loaded logs both the needed and the impression events for game_back,
        // then finishes the activity.
        game.onBackPressed();
        assertEquals(1, count(IMPRESSION + "game_back}"));
        assertEquals(1, count("YOUR_AD_INTERSTITIAL_NEEDED_TOKEN {placement=game_back}"));
        assertTrue(game.isFinishing());
        assertTrue(prefs().getLong("last_inter_time", 0) > 0);

        // A second game screen opened right after finishes on back without a second impression,
        // because last_inter_time is under 15 s old.
        ActivityNewGame again = openGame();
        waitFor(() -> again.interstitialAd != null);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(1, count(IMPRESSION));
    }

    @Test
    public void finishScreenEnablesAdsAndShowsInterstitialBeforeNextGame() {
        // No first_win_state is set here, unlike the home and game tests.
        ActivityGameFinish finish = Robolectric.buildActivity(ActivityGameFinish.class).setup().get();
        // the first finished game (won or lost) turns the interstitial on
        assertTrue(prefs().getBoolean("first_win_state", false));
        waitFor(() -> finish.interstitialAd != null);

        // The ad shows before the next game starts, and the finish screen closes behind it.
        pickOnFinish(finish);
        assertEquals(1, count(IMPRESSION + "game_start}"));
        assertEquals("lv4001", started(finish, ActivityNewGame.class).getStringExtra("gameId"));
        assertTrue(finish.isFinishing());
        assertTrue(prefs().getLong("last_inter_time", 0) > 0);

        ActivityGameFinish again = Robolectric.buildActivity(ActivityGameFinish.class).setup().get();
        waitFor(() -> again.interstitialAd != null);
        pickOnFinish(again);
        started(again, ActivityNewGame.class);
        // The second finish screen still starts the game, but the total stays one impression.
        assertEquals(1, count(IMPRESSION));
    }

    @Test
    public void gameStartEventsCarryLevelDifficultySessionAndAttempt() {
        // no game finished yet: no interstitial, the game opens directly
        prefs().edit().putInt("session_count", 4).commit();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment home = home(main);

        pick(home, R.id.layout_difficulties_easy);
        started(main, ActivityNewGame.class);
        // The ad is reported as needed, but no event text anywhere contains IMPRESSION.
        assertEquals(1, count("YOUR_AD_INTERSTITIAL_NEEDED_TOKEN {placement=game_start}"));
        assertEquals(1, count("YOUR_G_GAME_START_TOKEN {level_id=4001, difficulty=easy, session_count=5, attempt=1}"));
        assertFalse(events().contains("IMPRESSION"));

        // a new game over the unfinished one reports that one as lost
        waitFor(() -> home.lastGame != null);
        pick(home, R.id.layout_difficulties_hard);
        // Abandoning lv4001 logs its finish with state=lose, time 0 and no hints, under the same
        // level, session and attempt.
        assertEquals(1, count("YOUR_G_GAME_FINISH_TOKEN {level_id=4001, difficulty=easy, session_count=5, attempt=1,"
                + " state=lose, time_1s=0, hints=0}"));
        // level_id drops the "lv" of the started id lv6001, and a new level starts at attempt 1.
        assertEquals(1, count("YOUR_G_GAME_START_TOKEN {level_id=6001, difficulty=hard, session_count=5, attempt=1}"));

        // a restart counts one more attempt
        waitFor(() -> home.lastGame != null && home.lastGame.gameId.equals("lv6001"));
        pick(home, R.id.layout_difficulties_restart);
        assertEquals(1, count("YOUR_G_GAME_START_TOKEN {level_id=6001, difficulty=hard, session_count=5, attempt=2}"));
    }

    /**
     * The preferences file the tests read and write. Mode 0 is Context.MODE_PRIVATE.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", 0);
    }

    static String events() {
        // All Adjust-tagged messages joined by newlines, used for contains checks over every event
        // at once.
        return ShadowLog.getLogsForTag("Adjust").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** How many tracked events contain the text. */
    static int count(String text) {
        return (int) ShadowLog.getLogsForTag("Adjust").stream().filter(l -> l.msg.contains(text)).count();
    }

    static HomeFragment home(NewMainActivity main) {
        // Every pick in these tests therefore happens with the home screen's ad already loaded.
        HomeFragment home = (HomeFragment) main.homeFragment;
        waitFor(() -> home.interstitialAd != null);
        return home;
    }

    /** Taps New Game on Home, then the given row of the difficulty sheet. */
    static void pick(HomeFragment home, int row) {
        home.newGameLayout.performClick();
        // The latest dialog is the difficulty sheet the click above just opened.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    /** Taps New Game on the finish screen, then Easy in its sheet. */
    static void pickOnFinish(ActivityGameFinish finish) {
        finish.newGameButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_difficulties_easy).performClick();
    }

    static Intent started(Activity from, Class<?> type) {
        // Each call takes the next unread start request, so a later call sees the start after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static ActivityNewGame openGame() {
        // A 4×4 Easy lv4001 game with time 0 and the board string, the same extras the tests
        // expect a pick to pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNewGame.class)
                .putExtra("gameId", "lv4001").putExtra("size", 4).putExtra("difficulty", "Easy")
                .putExtra("time", 0).putExtra("board", "1234431234212143");
        return Robolectric.buildActivity(ActivityNewGame.class, intent).setup().get();
    }
}
