package com.welsario.musicdownloader.framework.util.cons;

import android.os.Environment;

public class Cons {

    /**
     * Each service address is a setting: a Java system property, read once, whose default is the
     * address of the real service. Runs and tests point them at the stand-in services.
     */
    public static class APP {
        public static final String JD_CLIENT_ID = System.getProperty("md.jamendo.client_id", "");
        public static final String JD_TRACKS_URL = System.getProperty("md.jamendo.url", "https://api.jamendo.com/v3.0/tracks");
        public static final String SI_SEARCH_URL = System.getProperty("md.sildi.url", "https://rilds.com/api/search");
        public static final String MP3_SEARCH_URL = System.getProperty("md.mp3.url", "http://127.0.0.1:18080/mp3/search");
        public static final String DIALOG_URL = System.getProperty("md.notice.url", "http://203.0.113.10/judge/xgmmusicnew_musicdownloader/");

        /**
         * The saved download folder's default below API 29.
         */
        public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicDownloader";
        /**
         * The public folder type that downloads go to from API 29 on.
         */
        public static final String DEFAULT_PATH_Q = Environment.DIRECTORY_MUSIC;
    }
}
