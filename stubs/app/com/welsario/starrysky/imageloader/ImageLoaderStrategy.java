/*
 * Stand-in for the player library's image loader hook (com.welsario.starrysky, not served by any
 * registry). The app registers its own implementation; the library loads notification covers
 * through it.
 */
package com.welsario.starrysky.imageloader;

import android.content.Context;

public interface ImageLoaderStrategy {
    void loadImage(Context context, String url, ImageLoaderCallBack callBack);
}
