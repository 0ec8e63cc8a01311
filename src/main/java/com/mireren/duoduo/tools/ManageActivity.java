/*
 * Tracks screen names in a locked set, so callers can check whether a screen is already open
 * before starting it.
 */
package com.mireren.duoduo.tools;

import java.util.HashSet;
import java.util.Set;

/**
 * 界面管理：记录已打开的界面名，防止重复打开
 */
public class ManageActivity {
    private static ManageActivity instance;
    private final Set<String> activitys = new HashSet<>();

    public static synchronized ManageActivity getInstance() {
        if (instance == null) {
            instance = new ManageActivity();
        }
        return instance;
    }

    /**
     * Adding a name twice keeps a single entry, so one remove clears it.
     */
    public synchronized void addActivity(String name) {
        activitys.add(name);
    }

    public synchronized void removeActivity(String name) {
        activitys.remove(name);
    }

    public synchronized boolean isActivity(String name) {
        return activitys.contains(name);
    }
}
