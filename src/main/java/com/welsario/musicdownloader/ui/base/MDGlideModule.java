/*
 * Registers an app-wide Glide module that keeps every default setting.
 */
package com.welsario.musicdownloader.ui.base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MDGlideModule extends AppGlideModule {
}
