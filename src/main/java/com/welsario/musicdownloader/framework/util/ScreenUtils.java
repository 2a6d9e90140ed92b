package com.welsario.musicdownloader.framework.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * Called by MApp at start. Nothing in the app reads the screen metrics, so none are kept.
     */
    public static void init(Context context) {
    }
}
