/*
 * Starts activities and outside views with a shared slide-in animation. The shorter startIntent
 * overloads all funnel into the four-argument form. That form builds an explicit Intent, attaches
 * an optional Bundle, starts the target, applies pushFromRight and optionally finishes the caller.
 * startUrl hands a URL to whichever app handles ACTION_VIEW for it.
 */
package com.welsario.musicdownloader.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welsario.musicdownloader.R;

public class ActivityUtils {

    /**
     * Must run right after startActivity or finish so the override applies to that transition.
     */
    public static void pushFromRight(Activity act) {
        act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 页面之间的跳转.
     *
     * @param ctx 上下文.
     * @param cls the cls
     */
    public static void startIntent(Context ctx, Class<?> cls) {
        startIntent(ctx, cls, false);
    }

    public static void startIntent(Context ctx, Class<?> cls, boolean isFinish) {
        startIntent(ctx, null, cls, isFinish);
    }

    /**
     * 页面之间的跳转.
     *
     * @param ctx      上下文
     * @param bundle   数据
     * @param cls      the cls
     * @param isFinish the is finish 是否终结本页面
     */
    public static void startIntent(Context ctx, Bundle bundle, Class<?> cls,
                                   boolean isFinish) {
        try {
            Intent intent = new Intent(ctx, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            ctx.startActivity(intent);
            // The cast needs ctx to be an Activity. With any other context it throws after
            // startActivity has already run, and the catch only prints it, so the new page opens
            // without the animation and the caller is not finished.
            pushFromRight((Activity) ctx);
            if (isFinish) {
                ((Activity) ctx).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 使用浏览器跳转到指定url
     */
    public static void startUrl(Context ctx, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // When no app can handle the URI, startActivity throws and the exception is ignored,
            // so nothing happens.
            ctx.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
