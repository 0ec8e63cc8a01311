/*
 * Keeps a static handle to the application and two process-wide flags. It registers lifecycle
 * callbacks whose only effect is to reset loadNum whenever any activity pauses. It also reports
 * whether the build is debuggable.
 */
package com.mireren.duoduo;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

public class ShotApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static ShotApplication instance;
    // 首次进入页面
    public static boolean isStart = true;
    // MainActivity.onResume 刷新次数，任一页面暂停时归零
    public static int loadNum;

    public static ShotApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Only onActivityPaused does anything; every other callback is empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pausing any activity, not just MainActivity, sets the refresh count back to
                // zero.
                loadNum = 0;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    // 是否为可调试版本
    public boolean getIsDebug() {
        // Tests the FLAG_DEBUGGABLE bit of the installed application's flags, so it follows the
        // build's debuggable setting.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
