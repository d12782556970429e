/*
 * Common Robolectric setup for the app's tests. Before each test it clears the static database
 * instances and the AndroidViewModelFactory singleton, so objects tied to an earlier test's
 * Application are not reused. After each test it drains queued AsyncTasks, then closes whichever
 * databases were opened. waitFor is the polling loop the other helpers build on: drainTasks and
 * settle wait through it, follow builds the activity another activity asked to start, and
 * screenshot writes a PNG under target.
 */
package com.torlavex.math.sudoku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.torlavex.math.sudoku.MVVM_NewGame.NewGameDatabase;
import com.torlavex.math.sudoku.MVVM_NumberChange.NewNumberChangeDatabase;
import com.torlavex.math.sudoku.MVVM_Values.ValueDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the app's Robolectric tests: the app keeps static singletons (the three databases, the
 * view-model factory) that outlive a test in Robolectric's shared class loader, so each test starts
 * without them; AsyncTask work runs on real threads, so tests wait for it with a cap.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSingletons() throws Exception {
        NewGameDatabase.instance = null;
        NewNumberChangeDatabase.instance = null;
        ValueDatabase.instance = null;
        // sInstance is a private static field of the lifecycle library, so reflection is the only
        // way to reset it. A kept factory would still hold the previous test's Application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @After
    public void closeDatabases() {
        // Draining first means no queued insert or delete is still running when the databases
        // close.
        drainTasks();
        // Each check skips a database the test never opened.
        if (NewGameDatabase.instance != null) NewGameDatabase.instance.close();
        if (NewNumberChangeDatabase.instance != null) NewNumberChangeDatabase.instance.close();
        if (ValueDatabase.instance != null) ValueDatabase.instance.close();
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is fixed once, so the whole wait is capped at 10 s however often the loop
        // polls.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs work posted to the main thread, such as results that background tasks
            // hand back, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                // The short sleep gives background threads time to progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every AsyncTask queued so far on the app's serial executor has run. */
    public static void drainTasks() {
        CountDownLatch drained = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this latch counts down, every
        // task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        waitFor(() -> drained.getCount() == 0);
    }

    /** Lets queued background work settle: idles the main looper for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Because the condition is only the clock, the main looper keeps being idled until the
        // time has passed.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Starts the activity the given activity asked to start, as the phone would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Start requests of other classes are read and discarded until one of the wanted class
        // turns up.
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("no " + type.getSimpleName() + " started");
        // setup takes the new activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Draws a view into a Bitmap and saves it as target/screenshots/NAME.png. */
    public static File screenshot(View view, String name) throws IOException {
        // Bitmap.createBitmap rejects zero sizes, so a view that is not yet laid out still gets a
        // 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // The folder is created relative to the working directory on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
