/*
 * Adapts Glide to the player library's ImageLoaderStrategy. Each request loads the URL as a Bitmap
 * into a new CustomTarget and forwards success or failure to the given callback.
 */
package com.welsario.musicdownloader.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welsario.starrysky.imageloader.ImageLoaderCallBack;
import com.welsario.starrysky.imageloader.ImageLoaderStrategy;

public class GlideLoader implements ImageLoaderStrategy {
    @Override
    public void loadImage(Context context, String url, ImageLoaderCallBack callBack) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        callBack.onBitmapLoaded(resource);
                    }

                    // The bitmap goes straight to the callback and no reference is kept here, so
                    // there is nothing to release when Glide clears the load.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // The error drawable may be null when no error placeholder is set; it is
                        // passed on as given.
                        super.onLoadFailed(errorDrawable);
                        callBack.onBitmapFailed(errorDrawable);
                    }
                });
    }
}
