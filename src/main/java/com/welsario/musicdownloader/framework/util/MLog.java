/*
 * Logging entry points whose bodies are empty, so every call is a no-op.
 */
package com.welsario.musicdownloader.framework.util;

@SuppressWarnings("unused")
public class MLog {
    public static void d(String message) {
    }

    public static void w(String message) {
    }
}
