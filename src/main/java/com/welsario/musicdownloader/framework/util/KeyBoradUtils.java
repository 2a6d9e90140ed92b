package com.welsario.musicdownloader.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoradUtils {

    public static void hideSystemInputMethod(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Called when a page without a text field comes up: the keyboard that the focused view has
     * open is closed, and none is opened.
     */
    public static void showOrHide(Context context, Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideSystemInputMethod(context, focus);
        }
    }
}
