/*
 * Debounces clicks with one process-wide timestamp shared by every caller.
 */
package com.welsario.musicdownloader.framework.util;

@SuppressWarnings("unused")
public class BtnUtils {

    private static long lastClickTime;

    /**
     * 防止快速点击: 距上次有效点击超过500毫秒时返回true并记录本次时间, 否则返回false
     *
     * @return boolean
     */
    public static boolean isClickAccepted() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        // Example: a click 300 ms after the last accepted one returns false and leaves
        // lastClickTime unchanged, while one 600 ms after it is accepted.
        if (elapsed > 500) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

}
