/*
 * File helpers for local audio: reading a duration by preparing a MediaPlayer, stripping
 * extensions, and deleting a track. deleteSingle chains the pieces inside an Observable. It
 * deletes the file at the song URL and, only if that succeeds, removes the matching MediaStore
 * row. The boolean then reaches the given consumers through the RxTransformer.observable2Main
 * transformer.
 */
package com.welsario.musicdownloader.framework.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.welsario.musicdownloader.framework.util.rxjava.RxTransformer;
import com.welsario.starrysky.provider.SongInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

public class FileUtils {


    /**
     * Returns milliseconds, or 0 for a null, empty or unreadable path, since exceptions from
     * setDataSource or prepare are swallowed.
     */
    public static long getAudioFileDuration(String filePath) {

        long duration = 0L;

        if (filePath == null || filePath.isEmpty()) {
            return duration;
        }

        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // getDuration returns -1 when the duration is not available, and that value is
            // returned as is.
            duration = mediaPlayer.getDuration();
            // Only a prepared player may be stopped.
            mediaPlayer.stop();

        } catch (Exception e) {
        }

        // reset and release run whether or not preparation succeeded, so the player's resources
        // are freed in both cases.
        mediaPlayer.reset();
        mediaPlayer.release();

        return duration;

    }

    /**
     * Example: "song.mp3" gives "song" and "a.b.flac" gives "a.b". A name without a dot makes
     * lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    public static String getNameWithoutExtension(String filename){
        return filename.substring(0, filename.lastIndexOf("."));
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的路径
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        try {
            // 路径存在且为文件则进行删除
            if (file.exists() && file.isFile()) {
                flag = file.delete();
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public static boolean deleteMusicFromDb(Context context, String path) {
        // Matches rows whose DATA column equals the path exactly; returns true only if at least
        // one row was deleted.
        return context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{path}) > 0;
    }


    public static Disposable deleteSingle(FragmentActivity activity, SongInfo songInfo, Consumer<Boolean> consumer, Consumer<Throwable> throwableConsumer) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            if (!emitter.isDisposed()) {
                // songUrl is used as a local file path here.
                if(FileUtils.deleteFile(songInfo.getSongUrl())){
                    emitter.onNext(FileUtils.deleteMusicFromDb(activity, songInfo.getSongUrl()));
                }else{
                    // A failed file delete reports false and leaves the MediaStore row in place.
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        })
                .compose(RxTransformer.observable2Main())
                .subscribe(consumer, throwableConsumer);
    }

}
