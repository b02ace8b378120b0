/*
 * Application subclass that, at start-up, stores itself as a static instance, sets a static debug
 * flag from the installed app's flags, and installs LeakCanary, keeping the returned watcher.
 */
package com.melrivia.base.constants;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * Application base: the running instance, whether this is a debug build, and the leak watcher.
 */
public class BaseApplication extends Application {
    public static boolean debugMode;
    private static BaseApplication instance;
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A bitwise test of FLAG_DEBUGGABLE, so debugMode is true only for builds marked
        // debuggable and stays false otherwise.
        debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        refWatcher = LeakCanary.install(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast works only when the app's application class is BaseApplication or a subclass;
        // otherwise it throws ClassCastException.
        return ((BaseApplication) context.getApplicationContext()).refWatcher;
    }
}
