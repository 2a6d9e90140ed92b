/*
 * Stand-in for the player library (com.welsario.starrysky, not served by any registry). Written for
 * this project from its callers, with only the members they call: a play list played through
 * android.media.MediaPlayer, its state published as a LiveData of PlaybackStage, and a notification
 * of the playing song whose cover comes through the registered image loader.
 */
package com.welsario.starrysky;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welsario.starrysky.common.PlaybackStage;
import com.welsario.starrysky.imageloader.ImageLoaderCallBack;
import com.welsario.starrysky.provider.SongInfo;
import com.welsario.starrysky.registry.StarrySkyRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Every member runs on the main thread, as do the MediaPlayer callbacks, so the state needs no
 * locking.
 */
public class StarrySky {
    private static final String CHANNEL_ID = "starrysky_playback";
    private static final int NOTIFICATION_ID = 0x5157;

    private static StarrySky instance;

    private final Application application;
    private final StarrySkyBuilder builder = new StarrySkyBuilder();
    private final StarrySkyRegistry registry = new StarrySkyRegistry();
    private final MutableLiveData<PlaybackStage> playbackState = new MutableLiveData<>();
    private final List<SongInfo> playList = new ArrayList<>();
    private final Random random = new Random();

    private MediaPlayer player;
    private boolean prepared;
    private int bufferedPercent;
    private SongInfo nowPlaying;
    private int shuffleMode;

    private StarrySky(Application application) {
        this.application = application;
    }

    /**
     * Starts the library afresh: a player left from an earlier init is released.
     */
    public static void init(Application application, StarrySkyConfig config) {
        if (instance != null) {
            instance.releasePlayer();
        }
        instance = new StarrySky(application);
        config.applyOptions(application, instance.builder);
        config.applyStarrySkyRegistry(application, instance.registry);
    }

    public static StarrySky with() {
        return instance;
    }

    public LiveData<PlaybackStage> playbackState() {
        return playbackState;
    }

    public void updatePlayList(List<SongInfo> songs) {
        playList.clear();
        playList.addAll(songs);
    }

    /**
     * Resumes the current song when it is paused, leaves it alone while it loads or plays, and
     * otherwise plays the song of that id from the play list.
     */
    public void playMusicById(String songId) {
        if (nowPlaying != null && player != null && nowPlaying.getSongId().equals(songId)) {
            if (prepared && !player.isPlaying()) {
                player.start();
                publish(PlaybackStage.START, null);
            }
            return;
        }
        for (SongInfo song : playList) {
            if (song.getSongId().equals(songId)) {
                play(song);
                return;
            }
        }
    }

    public void pauseMusic() {
        if (isPlaying()) {
            player.pause();
            publish(PlaybackStage.PAUSE, null);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /**
     * True while no song has been loaded.
     */
    public boolean isIdea() {
        return nowPlaying == null;
    }

    public void skipToNext() {
        skip(1);
    }

    public void skipToPrevious() {
        skip(-1);
    }

    /**
     * 1 picks the next and previous songs at random, 0 goes through the list in order.
     */
    public int getShuffleMode() {
        return shuffleMode;
    }

    public void setShuffleMode(int shuffleMode) {
        this.shuffleMode = shuffleMode;
    }

    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    public long getPlayingPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getBufferedPosition() {
        return getDuration() * bufferedPercent / 100;
    }

    public String getNowPlayingSongId() {
        return nowPlaying == null ? "" : nowPlaying.getSongId();
    }

    public SongInfo getNowPlayingSongInfo() {
        return nowPlaying;
    }

    /**
     * Takes the song out of the play list; when it is the current one, playback ends and nothing
     * is loaded any more.
     */
    public void removeSongInfo(String songId) {
        for (int i = playList.size() - 1; i >= 0; i--) {
            if (playList.get(i).getSongId().equals(songId)) {
                playList.remove(i);
            }
        }
        if (nowPlaying != null && nowPlaying.getSongId().equals(songId)) {
            releasePlayer();
            nowPlaying = null;
            notificationManager().cancel(NOTIFICATION_ID);
            publish(PlaybackStage.NONE, null);
        }
    }

    /**
     * This stand-in takes no event listeners (its state reaches callers only through the
     * lifecycle-bound playbackState), so there is nothing to clear.
     */
    public void clearPlayerEventListener() {
    }

    private void skip(int step) {
        if (playList.isEmpty()) {
            return;
        }
        int size = playList.size();
        int index = -1;
        for (int i = 0; i < size && nowPlaying != null; i++) {
            if (playList.get(i).getSongId().equals(nowPlaying.getSongId())) {
                index = i;
            }
        }
        int next;
        if (index < 0) {
            next = 0;
        } else if (shuffleMode == 1 && size > 1) {
            // Any song but the current one.
            next = random.nextInt(size - 1);
            if (next >= index) {
                next++;
            }
        } else {
            next = (index + step + size) % size;
        }
        play(playList.get(next));
    }

    private void play(SongInfo song) {
        releasePlayer();
        if (song != nowPlaying) {
            nowPlaying = song;
            publish(PlaybackStage.SWITCH, null);
        }
        player = new MediaPlayer();
        MediaPlayer mediaPlayer = player;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            publish(PlaybackStage.START, null);
            showNotification(song);
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        mediaPlayer.setOnCompletionListener(mp -> {
            publish(PlaybackStage.COMPLETION, null);
            skipToNext();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail("error " + what + " (" + extra + ")");
            return true;
        });
        publish(PlaybackStage.BUFFERING, null);
        try {
            mediaPlayer.setDataSource(application, Uri.parse(song.getSongUrl()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e.getMessage());
        }
    }

    private void fail(String reason) {
        releasePlayer();
        publish(PlaybackStage.ERROR, "Cannot play " + nowPlaying.getSongName() + ": " + reason);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        bufferedPercent = 0;
    }

    private void publish(String stage, String errorMessage) {
        playbackState.setValue(new PlaybackStage(stage, nowPlaying, errorMessage));
    }

    /**
     * Posts the song's name and artist at once; a cover that the image loader brings later
     * replaces the notification while that song is still the current one.
     */
    private void showNotification(SongInfo song) {
        if (!builder.isOpenNotification()) {
            return;
        }
        notifySong(song, song.getSongCoverBitmap());
        if (song.getSongCoverBitmap() == null && !TextUtils.isEmpty(song.getSongCover())
                && registry.getImageLoader() != null) {
            registry.getImageLoader().loadImage(application, song.getSongCover(), new ImageLoaderCallBack() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (song == nowPlaying) {
                        notifySong(song, bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }
            });
        }
    }

    private void notifySong(SongInfo song, Bitmap cover) {
        NotificationManager manager = notificationManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback",
                    NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(application, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(song.getSongName())
                .setContentText(TextUtils.isEmpty(song.getArtist()) ? song.getAlbumArtist() : song.getArtist())
                .setLargeIcon(cover)
                .setOnlyAlertOnce(true)
                .build());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
