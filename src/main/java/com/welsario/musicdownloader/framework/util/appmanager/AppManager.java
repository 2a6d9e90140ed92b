package com.welsario.musicdownloader.framework.util.appmanager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, in the order they were created, so that the app can close them all.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Forgets the activity, and finishes it unless it is already finishing or destroyed.
     */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity; the process itself is left to the system.
     */
    public void appExit() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
