/*
 * Stand-in for the player library's image loader callback (com.welsario.starrysky, not served by
 * any registry).
 */
package com.welsario.starrysky.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageLoaderCallBack {
    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed(Drawable errorDrawable);
}
