/*
 * The host's part of running the app under Robolectric, which stands in for the Android device: it
 * launches the manifest's launcher activity, runs the main looper while the app's background calls
 * finish, and starts each activity the app asks for, as Android would. It does nothing the app does.
 */
package com.normeren.melrivia.server;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    /** The app's RxJava tasks running right now (its server calls among them), counted as they run. */
    private static final AtomicInteger RUNNING = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            RUNNING.incrementAndGet();
            try {
                task.run();
            } finally {
                RUNNING.decrementAndGet();
            }
        });
    }

    private Host() {
    }

    /** Launches the app as its launcher icon does and returns the screen it settles on. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return settle(start(intent));
    }

    /** Starts the activity the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            // Unlike Android, the intent's flags and the target's launch mode are ignored, and
            // nothing here pauses or stops the screen it replaces. Every call builds a new
            // instance.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, a tenth of a second of the app's clock at a time, while its background
     * work (RxJava tasks, the server calls among them) finishes, and starts each activity it asks
     * for; returns the newest screen once nothing has happened for two seconds of real time (thirty
     * at most).
     */
    public static Activity settle(Activity current) {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30_000;
        while (System.currentTimeMillis() < deadline) {
            // Busy while the app has main-thread work due in this step or a task running elsewhere.
            Duration due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || RUNNING.get() > 0
                    || (!due.isZero() && due.toMillis() <= SystemClock.uptimeMillis() + 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Android would resolve an implicit intent through intent filters. Here one without a
            // component is dropped.
            if (next != null && next.getComponent() != null) {
                current = start(next);
                busy = true;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 2_000) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return current;
    }

    /**
     * Runs the main looper while the image loader's threads fill the view (ten seconds at most);
     * whether it then shows a loaded picture rather than a resource (a placeholder or error image).
     */
    public static boolean showsLoadedPicture(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && !loaded(view); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return loaded(view);
    }

    private static boolean loaded(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
