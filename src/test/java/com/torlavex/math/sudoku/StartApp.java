/*
 * Runs the real start path once under Robolectric with native graphics, so the main screen can be
 * drawn into an image rather than only laid out.
 */
package com.torlavex.math.sudoku;

import static org.junit.Assert.assertTrue;

import com.torlavex.math.sudoku.Activities.ActivitySplash;
import com.torlavex.math.sudoku.Activities.NewMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches ActivitySplash as the phone would, follows the screen it opens and
 * saves a screenshot of each under target/screenshots/. Not part of `mvn test` (no Test suffix).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Setup must leave the splash finishing, which shows it handed over to the main screen.
        assertTrue(splash.isFinishing());
        NewMainActivity main = follow(splash, NewMainActivity.class).get();
        settle(500);
        System.out.println("saved " + screenshot(main.getWindow().getDecorView(), "main_home"));
    }
}
