/*
 * Formats a millisecond duration as mm:ss, or as h:mm:ss when there is at least one hour.
 */
package com.welsario.musicdownloader.framework.util;

import java.util.Formatter;
import java.util.Locale;

@SuppressWarnings("unused")
public class TimeFormatUtil {

    /**
     * One builder and formatter are reused by every call; formatMs clears the builder before each
     * use.
     */
    private static StringBuilder formatBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    public static String formatMs(long timeMs) {
        // Negative input yields the "--:--" placeholder.
        if (timeMs < 0) {
            return "--:--";
        }

        long totalSeconds = timeMs / 1000;

        // Example: 3725000 ms is 3725 s, giving 1:02:05, and 65000 ms gives 01:05. Hours wrap at
        // 24, so exactly one day formats as 00:00.
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds % (60 * 60) / 60;
        long hours = totalSeconds % (24 * 60 * 60) / (60 * 60);

        formatBuilder.setLength(0);

        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
