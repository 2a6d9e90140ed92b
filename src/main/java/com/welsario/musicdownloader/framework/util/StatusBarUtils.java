package com.welsario.musicdownloader.framework.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class StatusBarUtils {

    /**
     * The window draws under a transparent status bar.
     */
    public static void transitionStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * colorRes may be any resource whose value is a colour, a colour drawable such as main_bg too.
     */
    public static void setColor(Activity activity, int colorRes, boolean darkIcons) {
        setStatusColor(activity, false, darkIcons, colorRes);
    }

    /**
     * translucent leaves the bar transparent instead of colorRes; darkIcons (API 23 and later)
     * draws dark icons, for light colours.
     */
    public static void setStatusColor(Activity activity, boolean translucent, boolean darkIcons, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(translucent ? Color.TRANSPARENT : ContextCompat.getColor(activity, colorRes));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
