/*
 * Stand-in for the player library's progress timer (com.welsario.starrysky, not served by any
 * registry). Written for this project from its callers.
 */
package com.welsario.starrysky.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the progress task on the main thread about once a second, from startToUpdateProgress until
 * stopToUpdateProgress.
 */
public class TimerTaskManager {
    private static final long PERIOD_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (task != null) {
                task.run();
                handler.postDelayed(this, PERIOD_MS);
            }
        }
    };

    public void setUpdateProgressTask(Runnable task) {
        this.task = task;
    }

    public void startToUpdateProgress() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopToUpdateProgress() {
        handler.removeCallbacks(tick);
    }

    public void removeUpdateProgressTask() {
        stopToUpdateProgress();
        task = null;
    }
}
