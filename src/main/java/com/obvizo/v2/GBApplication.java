/*
 * At start, stores the running application in a static field, loads the settings and registers the
 * commerce connection watcher, in that order. The static getters give other code the app's context
 * and resources without passing them around, and a counter tracks started activities.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.obvizo.v2.core.commerce.services.CommerceConnectionWatcher;
import com.obvizo.v2.data.Settings;

public class GBApplication extends Application {

    private static GBApplication sInstance;
    private static int sStartedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Settings.load(this);
        CommerceConnectionWatcher.register(this);
    }

    /**
     * Needs onCreate to have run: before that the static instance is null and this call throws.
     */
    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public static Resources getAppResources() {
        return sInstance.getResources();
    }

    public static void incrementCounter() {
        sStartedActivities++;
    }

    public static void decrementCounter() {
        sStartedActivities--;
    }

    public static int getCounterStateForBackground() {
        return sStartedActivities;
    }

    /**
     * Prefix of the names of the app's own files and preferences.
     */
    public static String getSandboxDirPrefix() {
        return "sandbox_";
    }
}
