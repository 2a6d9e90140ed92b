package com.welsario.musicdownloader.ui.base;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point for the app's typed Glide requests.
 */
public final class GlideApp {
    private GlideApp() {
    }

    /**
     * Glide builds its request managers as GlideRequests (GeneratedAppGlideModuleImpl), so the
     * cast holds.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
