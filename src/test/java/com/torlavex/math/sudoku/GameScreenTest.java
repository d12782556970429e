/*
 * Plays lv4001 through the real game screen with Robolectric's native graphics. open() goes Home →
 * New Game → Easy, follows the started activity, waits for the givens, sum circles, rewarded ad
 * and layout, then draws the keyboard, buttons and board so their touch rectangles exist. cell,
 * key and button turn a board position, a key number or a button column into a down and up touch
 * pair. Assertions read the views' lists and the activity's fields, mostly through waitFor, since
 * saving and reloading run in background tasks.
 */
package com.torlavex.math.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.tablevalues.data.TableValue;

import com.torlavex.math.sudoku.Activities.ActivityGameFinish;
import com.torlavex.math.sudoku.Activities.ActivityNewGame;
import com.torlavex.math.sudoku.Activities.NewMainActivity;
import com.torlavex.math.sudoku.View.KeyboardView;
import com.torlavex.math.sudoku.View.NewBoardView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game screen as a player meets it: opened from the home screen (New Game, then Easy, which is
 * lv4001 of games4.txt), driven by touches on the board, keyboard and buttons after they are drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest extends AppTestBase {

    /** lv4001's solution; its given cells are (0,0) 1, (0,2) 3, (0,3) 4, (1,1) 3, (1,2) 1, (1,3) 2. */
    static final String SOLUTION = "1234431234212143";
    /**
     * Button columns, each taking a quarter of buttonsView's width.
     */
    static final int UNDO = 0, ERASE = 1, NOTES = 2, HINT = 3;

    static ActivityNewGame open() {
        // The intro flag is set before the home screen is built, as in AdsAnalyticsTest.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", 0).edit()
                .putBoolean("first_game_state", true).commit();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.activity_new_main_constraint_layout_new_game).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_difficulties_easy).performClick();
        ActivityNewGame g = follow(main, ActivityNewGame.class).get();
        // 6 givens and 3 circles are lv4001's. A non-zero width is needed before draw can create
        // its bitmap.
        waitFor(() -> g.currentGame != null && g.boardView._given_cells.size() == 6
                && g.boardView._sum_cells.size() == 3 && g.rewardedAd != null && g.boardView.getWidth() > 0);
        draw(g.keyboardView);
        draw(g.buttonsView);
        draw(g.boardView);
        return g;
    }

    /** Draws a view as the screen does; the board and keyboard compute their hit rectangles here. */
    static Bitmap draw(View v) {
        // createBitmap needs a laid-out view, because a zero width or height is rejected.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up land on the same point 50 ms apart. Idling then runs whatever the touch
        // posted.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void cell(ActivityNewGame g, int row, int column) {
        // Cell rectangles are stored row by row, four per row, so (2,0) is index 8.
        Rect r = g.boardView._cell_rects.get(row * 4 + column);
        touch(g.boardView, r.exactCenterX(), r.exactCenterY());
    }

    static void key(ActivityNewGame g, int n) {
        // The key for number n sits at index n - 1.
        RectF r = g.keyboardView.rectangles.get(n - 1);
        touch(g.keyboardView, r.centerX(), r.centerY());
    }

    static void button(ActivityNewGame g, int column) {
        // For example, HINT (3) touches x = width × 3.5 / 4, the middle of the last quarter.
        touch(g.buttonsView, g.buttonsView.getWidth() * (column + 0.5f) / 4, g.buttonsView.getHeight() / 2f);
    }

    static String text(ActivityNewGame g, int row, int column) {
        return g.boardView._cell_texts.get(row * 4 + column);
    }

    static boolean mistakes(ActivityNewGame g, int n) {
        return g.mistakeText.getText().toString().equals("Mistakes " + n + "/3");
    }

    /** Colour drawn inside the sum circle on the corner right and below cell (row, column), above its text. */
    static int circleFill(NewBoardView v, int row, int column) {
        // Cell width is the width minus three gaps, over four. For width 400 and gap 4: w = 97,
        // column 1 gives x = 101 × 2 − 2 = 200, and row 0 gives y = 101 − 2 − 24.25 → 74.
        int w = (int) ((v.getWidth() - v._cell_gap * 3) / 4);
        float x = (w + v._cell_gap) * (column + 1) - v._cell_gap / 2;
        float y = (w + v._cell_gap) * (row + 1) - v._cell_gap / 2 - w * 0.25f;
        return draw(v).getPixel((int) x, (int) y);
    }

    @Test
    public void homeOpensAGameThatDrawsBoardCirclesKeyboardAndButtons() throws Exception {
        ActivityNewGame g = open();
        NewBoardView board = g.boardView;
        assertEquals("Easy", g.difficultyText.getText().toString());
        assertEquals(4, board._board_size);
        assertEquals(4, g.keyboardView.keyCount);
        assertTrue(g.keyboardView.rectangles.get(3).right <= g.keyboardView.getWidth());
        assertEquals("Undo Erase Notes Hint", String.join(" ", g.buttonsView.undoLabel,
                g.buttonsView.eraserLabel, g.buttonsView.editLabel, g.buttonsView.hintLabel));
        // "Ad" appears instead of a number when no hints remain.
        assertEquals("Ad", g.buttonsView.hintCount);
        assertTrue(mistakes(g, 0));

        // The circle around (0,1),(0,2),(1,1),(1,2) targets 9: the givens 3, 3, 1 make 7/9 until
        // the empty cell gets its 2.
        TableValue circle = board._sum_cells.stream().filter(c -> c.row == 0 && c.column == 1).findFirst().get();
        assertEquals(9, circle.value);
        assertEquals(7, board.get_block_value(0, 1));
        // While the block sums to 7 against a target of 9, the circle is filled with the wrong
        // colour.
        assertEquals(board._sum_cell_wrong_color, circleFill(board, 0, 1));
        cell(g, 0, 1);
        key(g, 2);
        waitFor(() -> text(g, 0, 1).equals("2"));
        assertEquals(9, board.get_block_value(0, 1));
        assertEquals(board._sum_cell_correct_color, circleFill(board, 0, 1));
        screenshot(g.getWindow().getDecorView(), "game_easy");
    }

    @Test
    public void wrongNumbersCountMistakesUpToTheGameOverDialog() {
        ActivityNewGame g = open();
        // (0,1) gets its right 2, while (2,0) gets 1 against the solution's 3, which is one
        // mistake.
        cell(g, 0, 1);
        key(g, 2);
        cell(g, 2, 0);
        key(g, 1);
        waitFor(() -> mistakes(g, 1) && text(g, 2, 0).equals("1") && text(g, 0, 1).equals("2"));
        draw(g.boardView);
        // Paint 8 belongs to the wrong cell (2,0), and paint 1 to the correct cell (0,1).
        assertEquals(g.boardView._conflict_color, g.boardView._text_paints.get(8).getColor());
        assertEquals(g.boardView._text_color, g.boardView._text_paints.get(1).getColor());

        // (2,0) stays selected, so 2 and then 4 overwrite it, each wrong, each a mistake.
        key(g, 2);
        waitFor(() -> mistakes(g, 2));
        key(g, 4);
        waitFor(() -> mistakes(g, 3) && g.gameOverDialog != null);
        AlertDialog over = g.gameOverDialog;
        assertTrue(over.isShowing());
        assertFalse(g.timerRunning);

        // Mistakes stop at 3 and the dialog is not built twice.
        Object saved = g.currentGame;
        // A fourth wrong number is still saved: the cell shows it and currentGame is replaced, but
        // the count and the dialog stay.
        key(g, 1);
        waitFor(() -> text(g, 2, 0).equals("1") && g.currentGame != saved);
        assertEquals(3, g.mistakes);
        assertTrue(mistakes(g, 3));
        assertSame(over, g.gameOverDialog);

        // Second chance: the rewarded stand-in grants it, back to 2 mistakes and the clock runs.
        over.findViewById(R.id.cl_ads).performClick();
        waitFor(() -> mistakes(g, 2) && g.gameOverDialog == null);
        assertFalse(over.isShowing());
        assertTrue(g.timerRunning);
        assertEquals("empty", g.pendingAction);

        // The third mistake again; restart clears the board and raises the attempt.
        key(g, 4);
        waitFor(() -> g.gameOverDialog != null);
        AlertDialog again = g.gameOverDialog;
        assertNotSame(over, again);
        // Restart keeps the 6 givens and the 3 circles, clears entries and undo history, and saves
        // attempts = 2.
        again.findViewById(R.id.cl_restart).performClick();
        waitFor(() -> mistakes(g, 0) && g.numbers.isEmpty() && text(g, 0, 1).isEmpty()
                && g.givenNumbers.size() == 6 && g.gameViewModel.games.getValue().get(0).attempts == 2);
        assertFalse(again.isShowing());
        assertEquals(3, g.circles.size());
        assertTrue(g.undoHistory.isEmpty());
    }

    @Test
    public void hintFromTheRewardedAdFillsTheSelectedCellWithItsSolution() {
        ActivityNewGame g = open();
        // A wrong 1 in (2,0), with one undo entry.
        cell(g, 2, 0);
        key(g, 1);
        waitFor(() -> text(g, 2, 0).equals("1") && g.undoHistory.size() == 1);

        // No hints left: the rewarded stand-in grants one, which is not spent yet.
        button(g, HINT);
        waitFor(() -> g.buttonsView.hintCount.equals("1"));
        assertEquals("1", text(g, 2, 0));
        assertEquals("empty", g.pendingAction);

        // The second press spends the hint: the cell becomes a given 3, and the wrong entry and
        // its undo record are removed.
        button(g, HINT);
        waitFor(() -> g.buttonsView.hintCount.equals("Ad") && g.numbers.isEmpty()
                && ActivityNewGame.hasEntryAt(g, g.givenNumbers, 2, 0) && g.undoHistory.isEmpty());
        assertEquals(3, g.givenNumbers.stream().filter(v -> v.row == 2 && v.column == 0).findFirst().get().value);
        assertEquals(1, g.gameViewModel.games.getValue().get(0).hintsUsed);
    }

    /** Text and sorted notes of a cell, as "number|notes". */
    static String state(ActivityNewGame g) {
        // For example, a cell with no number and notes 4 and 3 gives "|34".
        StringBuilder s = new StringBuilder(text(g, 0, 1)).append('|');
        g.boardView._notes.stream().filter(n -> n.row == 0 && n.column == 1)
                .mapToInt(n -> n.value).sorted().forEach(s::append);
        return s.toString();
    }

    static void expect(ActivityNewGame g, int changes, String state) {
        // Both the cell's state and the undo count must match, so the wait cannot stop early on
        // the state alone.
        BooleanSupplier reached = () -> state(g).equals(state) && g.undoHistory.size() == changes;
        try {
            waitFor(reached);
        } catch (AssertionError e) {
            // On timeout this fails first, showing the expected and actual state with their change
            // counts. If they match by then, the original timeout is rethrown.
            assertEquals(state + " after " + changes, state(g) + " after " + g.undoHistory.size());
            throw e;
        }
    }

    @Test
    public void notesEraseAndUndoOfEveryRecordedAction() {
        ActivityNewGame g = open();
        cell(g, 0, 1);
        // number_insert, number_update, (notes on) note_with_number, note_insert, note_delete,
        // delete_note, note_insert, (notes off) number_with_note, delete_number
        String actions = "21n343e4n2e";
        String[] states = {"2|", "1|", "|3", "|34", "|4", "|", "|4", "2|", "|"};
        int step = 0;
        for (char a : actions.toCharArray()) {
            if (a == 'n') {
                button(g, NOTES);
                assertEquals(g.noteMode, g.buttonsView.noteMode);
                continue;
            }
            if (a == 'e') button(g, ERASE); else key(g, a - '0');
            // step is raised before indexing, so change 1 expects states[0].
            expect(g, ++step, states[step - 1]);
        }
        for (; step > 0; step--) {
            button(g, UNDO);
            // For example, undoing from step 3 expects 2 changes and states[1], "1|". The last
            // undo expects the empty "|".
            expect(g, step - 1, step > 1 ? states[step - 2] : "|");
        }
    }

    @Test
    public void filledBoardWinsOnlyWhenEveryCellIsRight() {
        ActivityNewGame g = open();
        // The six givens are skipped, so 10 cells are filled.
        for (int i = 0; i < 16; i++) {
            if (ActivityNewGame.hasEntryAt(g, g.givenNumbers, i / 4, i % 4)) continue;
            cell(g, i / 4, i % 4);
            // Cell 15 gets 1, not its solution 3: a full board with one mistake.
            key(g, i == 15 ? 1 : SOLUTION.charAt(i) - '0');
        }
        waitFor(() -> g.numbers.size() == 10 && mistakes(g, 1));
        // 65 s pass on the clock with no finish timer, because the board is full but wrong.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertNull(g.timer);
        assertFalse(g.isFinishing());

        // (3,3) is still selected, and 3 makes every cell right, which starts the finish timer.
        key(g, 3);
        waitFor(() -> g.timer != null);
        // 600 ms is enough for the timer to close the screen, and the 65 s already passed show as
        // 01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(g.isFinishing());
        ActivityGameFinish finish = follow(g, ActivityGameFinish.class).get();
        assertEquals("Congratulations!", ((TextView) finish.findViewById(R.id.activity_game_finish_textview)).getText().toString());
        assertEquals("Easy", ((TextView) finish.findViewById(R.id.activity_game_finish_textview_difficulty)).getText().toString());
        assertEquals("01:05", ((TextView) finish.findViewById(R.id.activity_game_finish_textview_time)).getText().toString());
    }

    @Test
    public void boardAndKeyboardGrowPastTheSizeTheirAttributesBuilt() {
        // Both views are built for size 4 from attributes, then grown to 7.
        KeyboardView keys = new KeyboardView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.keyboard_key_count, "4").build());
        NewBoardView board = new NewBoardView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.board_size, "4").build());
        keys.setSize(7);
        board.setSize(7);
        for (View v : new View[]{keys, board}) {
            // Layout and drawing give the views a size and build their rectangles for 7 keys and
            // 49 cells.
            v.layout(0, 0, 700, 700);
            draw(v);
        }
        RectF key = keys.rectangles.get(6);
        touch(keys, key.centerX(), key.centerY());
        assertEquals(7, keys.get_touched_number());
        // Index 48 = 6 × 7 + 6, the bottom-right cell, so row 6 and column 6.
        Rect last = board._cell_rects.get(48);
        touch(board, last.exactCenterX(), last.exactCenterY());
        assertEquals(6, board.get_touched_row());
        assertEquals(6, board.get_touched_column());
    }
}
