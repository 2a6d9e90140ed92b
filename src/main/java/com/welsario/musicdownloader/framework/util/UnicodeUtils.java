package com.welsario.musicdownloader.framework.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeUtils {
    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * Turns every escape of a backslash, "u" and four hex digits into its character; other text stays as it is and
     * null stays null.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = ESCAPE.matcher(text);
        StringBuffer decoded = new StringBuffer();
        while (matcher.find()) {
            char character = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf(character)));
        }
        matcher.appendTail(decoded);
        return decoded.toString();
    }
}
