/*
 * Logs activity lifecycle events, counting started activities so the first start logs a foreground
 * entry and the last stop a background one.
 */
package com.ayl.deviceinfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the deviceinfo library's activity tracker (not served by any registry here): logs
 * each activity's lifecycle and when the app goes to the foreground or the background.
 */
public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifeCycle";
    private int started;

    private static void log(Activity activity, String event) {
        Log.d(TAG, activity.getClass().getSimpleName() + " " + event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            log(activity, "started: app in foreground");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            log(activity, "stopped: app in background");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "destroyed");
    }
}
