/*
 * Drives the app's activities under Robolectric and checks what each screen shows and where it
 * leads. Text is found with findViewsWithText, which matches substrings ignoring case. shows
 * counts only views that are actually shown, so text left in a hidden fragment does not count.
 * waitFor and follow come from AppTestBase, and the intro test steps the pager's scroll by hand.
 */
package com.torlavex.math.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torlavex.math.sudoku.Activities.ActivityGameFinish;
import com.torlavex.math.sudoku.Activities.ActivityIntroSlider;
import com.torlavex.math.sudoku.Activities.ActivityNewGame;
import com.torlavex.math.sudoku.Activities.ActivitySplash;
import com.torlavex.math.sudoku.Activities.NewMainActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's screens and the moves between them: start, tabs, intro slider, Back. */
public class ScreensTest extends AppTestBase {

    /** Taps the clickable view that holds the first visible text containing the given words. */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no visible \"" + text + "\"", found.isEmpty());
        View v = found.get(0);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Runs the tasks the click posted before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // isShown also checks every ancestor, so text inside a hidden fragment or a closed dialog
        // counts as absent.
        for (View v : found) if (v.isShown()) return true;
        return false;
    }

    @Test
    public void splashOpensMainWithHomeShown() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // During setup the splash hands over to the main screen and closes itself.
        assertTrue(splash.isFinishing());
        NewMainActivity main = follow(splash, NewMainActivity.class).get();
        // Runs posted work so the fragments reach their shown or hidden state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.homeFragment.isVisible());
        assertTrue(main.howToPlayFragment.isHidden());
        assertTrue(shows(main, "New Game"));
        assertFalse(shows(main, "Three mistakes end the game"));
    }

    @Test
    public void tabsSwitchBetweenHomeAndRules() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        tap(main.bottomNav, "How To Play");
        // The tab swap hides the other fragment rather than removing it, as the isHidden checks
        // show.
        assertSame(main.howToPlayFragment, main.currentFragment);
        assertTrue(main.homeFragment.isHidden());
        assertTrue(shows(main, "each row and each column holds every number from 1 to the board size"));
        assertTrue(shows(main, "sum of the four cells around it"));
        assertTrue(shows(main, "Three mistakes end the game"));
        assertFalse(shows(main, "New Game"));

        tap(main.bottomNav, "Home");
        assertSame(main.homeFragment, main.currentFragment);
        assertTrue(main.howToPlayFragment.isHidden());
        assertTrue(shows(main, "New Game"));
        assertFalse(shows(main, "Three mistakes end the game"));
    }

    @Test
    public void recreatedMainKeepsOnePageOfEachTabAndTheTabShown() {
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        tap(controller.get().bottomNav, "How To Play");
        // After recreate the manager must hold just two fragments, one per tab, and How To Play
        // must still be the current tab.
        NewMainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.fragmentManager.getFragments().size());
        assertSame(main.howToPlayFragment, main.currentFragment);
        assertTrue(main.homeFragment.isHidden());
        assertFalse(shows(main, "New Game"));

        tap(main.bottomNav, "Home");
        assertTrue(main.homeFragment.isVisible());
        assertTrue(main.howToPlayFragment.isHidden());
        assertFalse(shows(main, "Three mistakes end the game"));
    }

    @Test
    public void introShowsFourSlidesThenSetsFirstGameState() {
        ActivityIntroSlider intro = Robolectric.buildActivity(ActivityIntroSlider.class).setup().get();
        // Holds the colour for the current dot, indexed by page; it is compared with each dot's
        // text colour below.
        int[] active = intro.getResources().getIntArray(R.array.active);
        String[] titles = {"The board", "Sum circles", "Controls", "Hints and mistakes"};
        for (int page = 0; page < 4; page++) {
            if (page > 0) tap(intro.nextLayout, "NEXT");
            final int p = page;
            // The pager animates between pages, so the test polls until the child at the scroll
            // position carries the expected title.
            waitFor(() -> {
                // Robolectric draws no frames: run the frame's scroll step as a draw pass would
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                intro.viewPager.computeScroll();
                return currentPage(intro.viewPager) != null && titleOf(currentPage(intro.viewPager)).equals(titles[p]);
            });
            assertEquals(page, intro.viewPager.getCurrentItem());
            // Only the last slide labels the button START.
            assertEquals(page == 3 ? "START" : "NEXT", intro.nextButton.getText().toString());
            assertEquals(4, intro.dotsLayout.getChildCount());
            assertEquals(active[page], ((TextView) intro.dotsLayout.getChildAt(page)).getCurrentTextColor());
        }
        // first_game_state in sharedPrefs stays false until START is tapped; the intro then
        // finishes.
        assertFalse(intro.getSharedPreferences("sharedPrefs", 0).getBoolean("first_game_state", false));
        tap(intro.nextLayout, "START");
        assertTrue(intro.isFinishing());
        assertTrue(intro.getSharedPreferences("sharedPrefs", 0).getBoolean("first_game_state", false));
    }

    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A page counts as current only when its left edge equals the scroll offset, so
            // mid-scroll this returns null.
            if (child.getLeft() == pager.getScrollX()) return child;
        }
        return null;
    }

    /**
     * Follows first children down to the first TextView and returns its text, so a page whose
     * first child is its title TextView yields that title; a childless non-text view gives an
     * empty string.
     */
    static String titleOf(View page) {
        if (page instanceof TextView) return ((TextView) page).getText().toString();
        if (!(page instanceof ViewGroup) || ((ViewGroup) page).getChildCount() == 0) return "";
        return titleOf(((ViewGroup) page).getChildAt(0));
    }

    @Test
    public void backLeavesGameAndFinishScreen() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // New Game opens a bottom sheet where the difficulty is picked.
        tap(main.getWindow().getDecorView(), "New Game");
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        tap(sheet.getWindow().getDecorView(), "Easy");
        // Choosing Easy dismisses the sheet and starts the game screen.
        assertFalse(sheet.isShowing());

        ActivityNewGame game = follow(main, ActivityNewGame.class).get();
        assertEquals("Easy", game.difficultyText.getText().toString());
        // the first game opens the intro slider over itself
        assertEquals(ActivityIntroSlider.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // the game is saved and its board shown
        waitFor(() -> game.currentGame != null && !game.circles.isEmpty() && !game.givenNumbers.isEmpty());
        game.onBackPressed();
        assertTrue(game.isFinishing());
        // Back finishes the game, and Home in main, still alive behind it, then offers the saved
        // game as "00:00 - Easy".
        waitFor(() -> shows(main, "00:00 - Easy"));

        // the finish screen as openFinishScreen opens it
        Intent done = new Intent(game, ActivityGameFinish.class).putExtra("success", true)
                .putExtra("new_game", game.currentGame).putExtra("size", 4).putExtra("time", 125000L);
        // This screen is built directly from an intent carrying the extras above, rather than by
        // playing a board to the end.
        ActivityGameFinish finish = Robolectric.buildActivity(ActivityGameFinish.class, done).setup().get();
        assertTrue(shows(finish, "Congratulations!"));
        // it saved the game as finished: Home no longer offers to continue it
        waitFor(() -> !shows(main, "00:00 - Easy"));
        finish.onBackPressed();
        assertTrue(finish.isFinishing());
    }
}
