/*
 * Stand-in for the player library's registry (com.welsario.starrysky, not served by any
 * registry). It holds the image loader the app registers.
 */
package com.welsario.starrysky.registry;

import com.welsario.starrysky.imageloader.ImageLoaderStrategy;

public class StarrySkyRegistry {
    private ImageLoaderStrategy imageLoader;

    public void registryImageLoader(ImageLoaderStrategy imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoaderStrategy getImageLoader() {
        return imageLoader;
    }
}
