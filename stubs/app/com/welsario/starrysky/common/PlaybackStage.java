/*
 * Stand-in for the player library's playback state (com.welsario.starrysky, not served by any
 * registry). Written for this project from its callers.
 */
package com.welsario.starrysky.common;

import com.welsario.starrysky.provider.SongInfo;

/**
 * One step of playback: stage is one of the names below, songInfo the song it concerns and
 * errorMessage the reason of an ERROR.
 */
public class PlaybackStage {
    public static final String NONE = "NONE";
    public static final String BUFFERING = "BUFFERING";
    public static final String START = "START";
    public static final String PAUSE = "PAUSE";
    public static final String STOP = "STOP";
    public static final String SWITCH = "SWITCH";
    public static final String COMPLETION = "COMPLETION";
    public static final String ERROR = "ERROR";

    private final String stage;
    private final SongInfo songInfo;
    private final String errorMessage;

    public PlaybackStage(String stage, SongInfo songInfo, String errorMessage) {
        this.stage = stage;
        this.songInfo = songInfo;
        this.errorMessage = errorMessage;
    }

    public String getStage() {
        return stage;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
