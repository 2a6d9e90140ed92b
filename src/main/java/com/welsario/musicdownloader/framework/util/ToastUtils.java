/*
 * Shows toasts through a context taken from MApp when the class loads, throttled to one shown
 * toast per two seconds. Each show call builds a new Toast in checkToast and sets its text,
 * duration and vertical-centre gravity. It shows the toast only if more than 2000 ms have passed
 * since the last one shown; calls inside that window are dropped, not queued.
 */
package com.welsario.musicdownloader.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.welsario.musicdownloader.ui.base.MApp;

@SuppressWarnings("unused")
public class ToastUtils extends Activity {

    /** 上下文 */
    private static final Context context = MApp.Companion.getMdContext();
    /** 上次提示时间标记 */
    private static long lastToastTime = 0L;
    /** 吐司 */
    private static Toast toast;
    /** 设置吐司时长长短枚举 */
    public enum ToastDisplayTime {
        TOAST_DISPLAY_LONG, TOAST_DISPLAY_SHORT
    }

    private ToastUtils() {
    }


    /**
     * 检查吐司
     */
    private static void checkToast() {
        // With a null context the field keeps whatever toast an earlier call left, which is null
        // on the first call.
        if (context != null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 设置吐司时长
     *
     * @param time ToastDisplayTime 枚举
     */
    private static void setToastDisplayTime(ToastDisplayTime time) {
        if (time == ToastDisplayTime.TOAST_DISPLAY_LONG) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }

    }

    /**
     * 显示吐司
     *
     * @param text 显示文本
     * @param time ToastDisplayTime 枚举
     */
    private static void show(String text, ToastDisplayTime time) {
        checkToast();
        toast.setText(text);
        setToastDisplayTime(time);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // Example: a toast at time 0 is shown, one at 1500 ms is dropped, and one at 2100 ms is
        // shown.
        if (System.currentTimeMillis() - lastToastTime > 2000L) {
            lastToastTime = System.currentTimeMillis();
            toast.show();
        }
    }

    /**
     * 显示吐司
     *
     * @param resId 资源ID
     * @param time  ToastDisplayTime 枚举
     */
    private static void show(int resId, ToastDisplayTime time) {

        checkToast();
        // resId is resolved against the toast's own context.
        toast.setText(resId);
        setToastDisplayTime(time);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        if (System.currentTimeMillis() - lastToastTime > 2000L) {
            lastToastTime = System.currentTimeMillis();
            toast.show();
        }
    }

    /**
     * 短时显示吐司
     *
     * @param text 显示文本
     */
    public static void showShort(String text) {
        show(text, ToastDisplayTime.TOAST_DISPLAY_SHORT);
    }

    /**
     * 短时显示吐司
     *
     * @param resId 资源ID
     */
    public static void showShort(int resId) {
        show(resId, ToastDisplayTime.TOAST_DISPLAY_SHORT);
    }

}
