package com.welsario.musicdownloader.framework.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    /**
     * Reads the screen metrics once, at start.
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
