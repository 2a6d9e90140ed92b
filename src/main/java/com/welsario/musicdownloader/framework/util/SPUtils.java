/*
 * Wraps one private SharedPreferences file behind a process-wide singleton. createInstance must be
 * called once, with a context, before getInstance, which returns null until then. The typed
 * getters return 0, false or the given default for missing keys, and writes use apply.
 */
package com.welsario.musicdownloader.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsario.musicdownloader.ui.base.MApp;

@SuppressWarnings("unused")
public class SPUtils {
    private final SharedPreferences sp;
    /**
     * volatile makes the double-checked creation below publish a fully built instance to other
     * threads.
     */
    private static volatile SPUtils sInstance;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences("music_downloader_sp", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return sInstance;
    }

    /**
     * Calls after the first are ignored, so the first context passed is the one used.
     */
    public static void createInstance(Context context) {
        if (sInstance == null) {
            synchronized (SPUtils.class) {
                if (sInstance == null) {
                    sInstance = new SPUtils(context);
                }
            }
        }
    }

    public void putStringKeyValue(String key, String value) {
        // String reads and writes are skipped when MApp has no application context; the getter
        // then returns null, not defaultValue.
        if (MApp.Companion.getAppContext() == null) {
            return;
        }
        // apply writes to disk asynchronously, but readers of this object see the new value at
        // once.
        sp.edit().putString(key, value).apply();
    }

    public String getStringKeyValue(String key, String defaultValue) {
        if (MApp.Companion.getAppContext() == null) {
            return null;
        }
        return sp.getString(key, defaultValue);
    }

    public void putIntPlayKeyValue(int value) {
        sp.edit().putInt("play_sound_quality", value).apply();
    }

    /**
     * 0 is returned when unset, which ExtensionUtils treats as the auto quality.
     */
    public int getIntPlayKeyValue() {
        return sp.getInt("play_sound_quality", 0);
    }

    public void putIntKeyValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getIntKeyValue(String key) {
        return sp.getInt(key, 0);
    }

    public void putBooleanKeyValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanKeyValue(String key) {
        return sp.getBoolean(key, false);
    }

}
