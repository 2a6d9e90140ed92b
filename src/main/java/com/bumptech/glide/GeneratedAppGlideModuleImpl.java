package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.welsario.musicdownloader.ui.base.GlideRequests;
import com.welsario.musicdownloader.ui.base.MDGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for an app's @GlideModule: Glide looks this class up
 * by name, applies MDGlideModule through it, and builds every request manager as the app's
 * GlideRequests, which GlideApp.with hands out.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MDGlideModule appGlideModule = new MDGlideModule();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
