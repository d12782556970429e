/*
 * Round-trips data through the app's three Room databases by way of its view models and repository
 * AsyncTasks, and checks the results either through LiveData or by raw SQL on the open databases.
 * Writes are queued as background tasks, so each check first drains the serial executor or waits
 * for a LiveData value. rows() and rowCount read table_values and table_new_games directly, and
 * describe turns an entity into one comparable string.
 */
package com.torlavex.math.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import app.home.newgame.HomeFragment;
import app.numberchange.data.NumberChange;
import app.sudoku.game.core.newgames.GameEntity;
import app.tablevalues.data.RecordViewModel;
import app.tablevalues.data.TableValue;
import app.tablevalues.data.TableValueRepository;

import com.torlavex.math.sudoku.Activities.ActivityNewGame;
import com.torlavex.math.sudoku.Activities.NewMainActivity;
import com.torlavex.math.sudoku.MVVM_NewGame.NewGameDatabase;
import com.torlavex.math.sudoku.MVVM_Values.ValueDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The three Room databases through the app's view models and repository tasks. */
public class DataLayerTest extends AppTestBase {

    /** Saves a game, its values and a number change through the home screen's view models; the game screen reads them back. */
    @Test
    public void savedGameIsReadBackByTheGameScreen() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.homeFragment;
        // The arguments follow describe's order: id t4a, size 4, difficulty 8, hints 2, time 95,
        // started, not finished, 1 mistake, the board, and timestamp 1234.
        GameEntity game = new GameEntity("t4a", 4, 8, 2, 95, true, false, 1, "1234341221434321", 1234L);
        // These two are set after construction and printed last, as "1 3" (hintsUsed, then
        // attempts).
        game.attempts = 3;
        game.hintsUsed = 1;
        home.gameViewModel.insert(game);
        // Arguments are type, game, row, column and value. The t4b entry belongs to another game,
        // and the size checks below show the game screen leaves it out.
        for (TableValue v : new TableValue[]{new TableValue("givenNumber", "t4a", 0, 0, 1), new TableValue("number", "t4a", 1, 1, 4),
                new TableValue("note", "t4a", 2, 2, 3), new TableValue("circle", "t4a", 0, 0, 10), new TableValue("number", "t4b", 3, 3, 1)}) {
            home.recordViewModel.insert(v);
        }
        // The arguments are game, row, column, type, old number and new number, with an empty old
        // number.
        home.progressViewModel.insert(new NumberChange("t4a", 1, 1, "number", "", "4"));
        // lastGame is filled only once the inserted game comes back through LiveData.
        waitFor(() -> home.lastGame != null);
        GameEntity saved = home.gameViewModel.games.getValue().get(0);
        assertEquals("t4a 4 8 2 95 true false 1 1234341221434321 1234 1 3", describe(saved));

        home.continueLayout.performClick();
        // Continue starts the game screen for the saved game, and follow builds it.
        ActivityNewGame screen = follow(main, ActivityNewGame.class).get();
        // The five lists load separately in the background, so the test waits until each holds
        // exactly one t4a row.
        waitFor(() -> screen.currentGame != null && screen.undoHistory.size() == 1 && screen.givenNumbers.size() == 1
                && screen.numbers.size() == 1 && screen.notes.size() == 1 && screen.circles.size() == 1);
        assertEquals(saved.id, screen.currentGame.id);
        assertEquals(95, screen.time);
        // hintCount comes from the entity's hints (2), not from hintsUsed (1).
        assertEquals(2, screen.hintCount);
        assertEquals(1, screen.mistakes);
        assertEquals("givenNumber 0 0 1", describe(screen.givenNumbers.get(0)));
        assertEquals("number 1 1 4", describe(screen.numbers.get(0)));
        assertEquals("note 2 2 3", describe(screen.notes.get(0)));
        assertEquals("circle 0 0 10", describe(screen.circles.get(0)));
        NumberChange change = screen.undoHistory.get(0);
        // The two spaces come from the empty old number.
        assertEquals("t4a 1 1 number  4", change.gameId + " " + change.row + " " + change.column + " " + change.type + " " + change.oldNumber + " " + change.newNumber);

        // An update of the same row, not a new one, so the list keeps one game. Once it is
        // finished, lastGame goes back to null.
        saved.time = 200;
        saved.finished = true;
        home.gameViewModel.update(saved);
        waitFor(() -> home.lastGame == null);
        assertEquals(1, home.gameViewModel.games.getValue().size());
        assertEquals("t4a 4 8 2 200 true true 1 1234341221434321 1234 1 3", describe(home.gameViewModel.games.getValue().get(0)));
    }

    /** startGameFromAsset starts the line whose index is the number of saved games of that size, and nothing past the file's end. */
    @Test
    public void countBySizePicksTheNextPuzzleLine() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.homeFragment;
        // Each line of games4.txt starts with a game id followed by a space.
        List<String> ids = assetLines(main, "games4.txt");
        ids.replaceAll(line -> line.split(" ")[0]);
        // A saved size-5 game must not change which size-4 line is picked.
        home.gameViewModel.insert(new GameEntity("other5", 5, 0, 0, 0, true, false, 0, "", 0L));
        HomeFragment.startGameFromAsset(home, 4, "games4.txt", "values4.txt");
        assertEquals(ids.get(0), shadowOf(main).getNextStartedActivity().getStringExtra("gameId"));
        HomeFragment.startGameFromAsset(home, 4, "games4.txt", "values4.txt");
        assertEquals(ids.get(1), shadowOf(main).getNextStartedActivity().getStringExtra("gameId"));
        assertEquals(2, home.gameViewModel.countBySize(4));
        assertEquals(1, home.gameViewModel.countBySize(5));
        assertEquals(0, home.gameViewModel.countBySize(6));
        // The games LiveData lists the rows in insertion order.
        assertEquals(Arrays.asList("other5", ids.get(0), ids.get(1)), gameIds(home));
        // The values4.txt lines of the two started games must match the stored rows exactly. Both
        // lists are sorted because file order and query order differ.
        List<String> loaded = new ArrayList<>();
        for (String line : assetLines(main, "values4.txt")) {
            if (line.startsWith(ids.get(0) + " ") || line.startsWith(ids.get(1) + " ")) loaded.add(line);
        }
        List<String> stored = rows();
        Collections.sort(loaded);
        Collections.sort(stored);
        assertEquals(loaded, stored);

        // Fillers raise the size-4 count to the line count, one past the last line index.
        for (int i = 2; i < ids.size(); i++) home.gameViewModel.insert(new GameEntity("filler" + i, 4, 0, 0, 0, true, false, 0, "", 0L));
        HomeFragment.startGameFromAsset(home, 4, "games4.txt", "values4.txt");
        // Past the end nothing starts and nothing is saved: the count stays at the line count,
        // plus other5 in the total.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(ids.size(), home.gameViewModel.countBySize(4));
        assertEquals(ids.size() + 1, gameIds(home).size());
    }

    /** Erase and undo delete one cell's notes or number; restart deletes a game's entries, then its given numbers. */
    @Test
    public void deletesRemoveOnlyTheirRows() {
        // A view model built straight from the Application, with no screen involved.
        RecordViewModel values = new RecordViewModel(RuntimeEnvironment.getApplication());
        for (String game : new String[]{"g1", "g2"}) {
            values.insert(new TableValue("givenNumber", game, 0, 0, 1));
            values.insert(new TableValue("circle", game, 0, 0, 10));
            values.insert(new TableValue("number", game, 1, 1, 3));
            values.insert(new TableValue("number", game, 1, 2, 4));
            values.insert(new TableValue("note", game, 1, 1, 2));
            values.insert(new TableValue("note", game, 1, 2, 1));
        }
        List<String> g2 = Arrays.asList("g2 circle 0 0 10", "g2 givenNumber 0 0 1", "g2 note 1 1 2", "g2 note 1 2 1", "g2 number 1 1 3", "g2 number 1 2 4");

        // Only g1's note at (1,1) and its number at (1,2) go, and g2 keeps all six rows.
        values.deleteNotes("g1", 1, 1);
        values.deleteNumber("g1", 1, 2);
        assertEquals(join(Arrays.asList("g1 circle 0 0 10", "g1 givenNumber 0 0 1", "g1 note 1 2 1", "g1 number 1 1 3"), g2), rows());

        // execute() only queues the task, and rows() drains the executor before reading. This task
        // leaves g1's given number and circle.
        new TableValueRepository.DeleteByGameTask(values.repository.dao, "g1").execute();
        assertEquals(join(Arrays.asList("g1 circle 0 0 10", "g1 givenNumber 0 0 1"), g2), rows());

        // This task removes g1's given number as well, leaving only its circle.
        new TableValueRepository.ClearGameTask(values.repository.dao, "g1").execute();
        assertEquals(join(Arrays.asList("g1 circle 0 0 10"), g2), rows());
    }

    private static List<String> assetLines(NewMainActivity main, String name) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(main.getAssets().open(name)))) {
            // readLine returns null at end of file, which ends the loop.
            for (String line; (line = in.readLine()) != null; ) lines.add(line);
        }
        return lines;
    }

    private static String describe(GameEntity g) {
        return g.gameId + " " + g.size + " " + g.difficulty + " " + g.hints + " " + g.time + " " + g.started + " " + g.finished + " "
                + g.mistakes + " " + g.board + " " + g.timestamp + " " + g.hintsUsed + " " + g.attempts;
    }

    private static String describe(TableValue v) {
        return v.type + " " + v.row + " " + v.column + " " + v.value;
    }

    private static List<String> join(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static List<String> gameIds(HomeFragment home) {
        // A commit reaches LiveData later on the main thread, so the test waits until the list
        // size matches the table's row count.
        drainTasks();
        waitFor(() -> home.gameViewModel.games.getValue() != null
                && home.gameViewModel.games.getValue().size() == rowCount("table_new_games"));
        List<String> ids = new ArrayList<>();
        for (GameEntity g : home.gameViewModel.games.getValue()) ids.add(g.gameId);
        return ids;
    }

    private static int rowCount(String table) {
        try (Cursor c = NewGameDatabase.instance.getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM " + table)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Every stored value as "game type row column value", after the queued tasks have run. */
    private static List<String> rows() {
        drainTasks();
        List<String> rows = new ArrayList<>();
        // row and column are quoted as identifiers. The ORDER BY fixes the order the expected
        // lists above are written in.
        try (Cursor c = ValueDatabase.instance.getOpenHelper().getReadableDatabase()
                .query("SELECT game_id, type, `row`, `column`, value FROM table_values ORDER BY game_id, type, `row`, `column`")) {
            while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4));
        }
        return rows;
    }
}
