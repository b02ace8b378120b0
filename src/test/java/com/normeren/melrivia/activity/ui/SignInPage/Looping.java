package com.normeren.melrivia.activity.ui.SignInPage;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper, a tenth of a second of the app's clock at a time, while the app's requests finish. */
final class Looping {
    private Looping() {
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // idleFor moves the app's clock 100 ms so delayed posts such as timers come due; the
            // real sleep gives request threads time to answer. 500 rounds cap the clock at 50 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // A final idle runs what the last round posted, even after a timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts (not started here), or null if it starts none. */
    static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array keeps the intent the lambda took, because getNextStartedActivity removes it
        // from the queue.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
