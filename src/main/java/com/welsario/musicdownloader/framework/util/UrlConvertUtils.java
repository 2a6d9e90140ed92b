/*
 * Rewrites hex-named HLS playlist paths inside a URL into direct .mp3 paths and leaves the rest of
 * the URL as it is.
 */
package com.welsario.musicdownloader.framework.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class UrlConvertUtils {
    public static String convertUrl(String url) {
        // Matches lowercase-hex segments; the first one is dropped. Example:
        // "/ab12/audios/cd34/index.m3u8" becomes "/audios/cd34.mp3", and "/ab12/cd34/index.m3u8"
        // becomes "/cd34.mp3".
        Pattern pattern = Pattern.compile("/[0-9a-f]+(/audios)?/([0-9a-f]+)/index.m3u8");
        Matcher m = pattern.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String str = m.group().replace("/index.m3u8", ".mp3");
            if (str.contains("/audios")) {
                String defaultStr = "/audios" + str.split("/audios")[1];
                // appendReplacement treats $ and backslash specially, but these replacements hold
                // only hex digits, slashes and fixed letters.
                m.appendReplacement(sb, defaultStr);
            } else {
                String defaultStr = "/" + str.substring(str.lastIndexOf("/")+1);
                m.appendReplacement(sb, defaultStr);
            }
        }
        // Text after the last match, or the whole URL when nothing matched, is copied unchanged.
        m.appendTail(sb);
        return sb.toString();
    }
}
