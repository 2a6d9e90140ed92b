/*
 * Measures and empties the app's internal and external cache folders by walking each tree
 * recursively; a null folder, as getExternalCacheDir gives when storage is unavailable, counts as
 * empty and is skipped.
 */
package com.welsario.musicdownloader.framework.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class CleanDataUtils {

    /**
     * The size of the internal and external cache folders together, such as "0.00KB" or
     * "1.50MB".
     */
    public static String getTotalCacheSize(Context context) {
        long bytes = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        // Example: 1,572,864 bytes is 1536.0 KB, not under 1024, so it falls through to 1.5 MB and
        // prints "1.50MB".
        double kiloBytes = bytes / 1024.0;
        if (kiloBytes < 1024) {
            return String.format(Locale.US, "%.2fKB", kiloBytes);
        }
        double megaBytes = kiloBytes / 1024;
        if (megaBytes < 1024) {
            return String.format(Locale.US, "%.2fMB", megaBytes);
        }
        return String.format(Locale.US, "%.2fGB", megaBytes / 1024);
    }

    /**
     * Empties both cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or an unreadable folder, whose own length is then
        // counted; an empty folder adds 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    private static void deleteContents(File folder) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because File.delete removes a folder only when it is empty; a
            // failed delete is ignored and the top folder is never deleted.
            deleteContents(child);
            child.delete();
        }
    }
}
