/*
 * Maps the stored play-quality setting (0, 1, 2) to an audio format code and to a localized label.
 */
package com.welsario.musicdownloader.framework.util;

import android.content.Context;

import com.welsario.musicdownloader.R;

@SuppressWarnings("unused")
public class ExtensionUtils {
    /**
     * Reads play_sound_quality through SPUtils, so createInstance must have run. Value 0 and any
     * unknown value both yield "mp31", so an unset setting gives mp31.
     */
    public static String getPlayAudioType() {
        int statusValue = SPUtils.getInstance().getIntPlayKeyValue();
        if (statusValue == 0) {
            return "mp31";
        } else if (statusValue == 1) {
            return "mp32";
        } else if (statusValue == 2) {
            return "ogg";
        } else {
            return "mp31";
        }
    }

    /**
     * Unknown ids fall back to the auto label, matching the fallback above.
     */
    public static String getPlayAudioName(Context ctx, int id) {
        if (id == 0) {
            return ctx.getString(R.string.audio_type_auto);
        } else if (id == 1) {
            return ctx.getString(R.string.audio_type_common);
        } else if (id == 2) {
            return ctx.getString(R.string.audio_type_high);
        } else {
            return ctx.getString(R.string.audio_type_auto);
        }
    }
}
