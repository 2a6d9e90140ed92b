/*
 * Stand-in for the player library's configuration hook (com.welsario.starrysky, not served by any
 * registry). StarrySky.init runs both methods once; the defaults change nothing.
 */
package com.welsario.starrysky;

import android.content.Context;

import com.welsario.starrysky.registry.StarrySkyRegistry;

public class StarrySkyConfig {
    public void applyOptions(Context context, StarrySkyBuilder builder) {
    }

    public void applyStarrySkyRegistry(Context context, StarrySkyRegistry registry) {
    }
}
