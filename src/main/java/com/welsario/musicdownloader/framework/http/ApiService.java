/*
 * Serves as the app's single shared entry point for remote data and the device's audio library.
 * Remote calls build xUtils RequestParams and run them synchronously through doRequest or
 * doRequestList, which apply common settings and map the JSON body with Gson. Each public get*
 * method wraps its work in an RxJava Observable that is created per call and composed with
 * RxTransformer.observable2Main. It subscribes the caller's consumers at once and returns the
 * Disposable. Local lists come from MediaStore audio queries that map each cursor row into a
 * SongInfo and load its cover through getArtwork, which can fall back to getArtworkFromFile and
 * getDefaultArtwork. One remote source is an HTML page scraped with Jsoup rather than JSON.
 */
package com.welsario.musicdownloader.framework.http;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsario.musicdownloader.R;
import com.welsario.musicdownloader.framework.util.FileUtils;
import com.welsario.musicdownloader.framework.util.MLog;
import com.welsario.musicdownloader.framework.util.NetWorkUtils;
import com.welsario.musicdownloader.framework.util.SwitchUtils;
import com.welsario.musicdownloader.framework.util.cons.Cons;
import com.welsario.musicdownloader.framework.util.rxjava.RxTransformer;
import com.welsario.musicdownloader.ui.bean.BaseResponse;
import com.welsario.musicdownloader.ui.bean.model.DialogInfo;
import com.welsario.musicdownloader.ui.bean.response.FreeMp3Response;
import com.welsario.musicdownloader.ui.bean.response.TrackResponse;
import com.welsario.starrysky.provider.SongInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xutils.common.util.IOUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiService {
    /**
     * The one shared instance, created on the first call to getInstance.
     */
    private static ApiService sInstance;
    private Gson gson;

    private ApiService() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops a second thread that waited on the lock from building another instance.
     */
    public static ApiService getInstance() {
        if (sInstance == null) {
            synchronized (ApiService.class) {
                if (sInstance == null) {
                    sInstance = new ApiService();
                }
            }
        }
        return sInstance;
    }

    private void addHeader(Context context, RequestParams params) {
        Map map = new HashMap<String, String>();
        StringBuilder headers = new StringBuilder();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            params.addHeader(key, value);
            headers.append(key);
            headers.append("=");
            headers.append(value);
            headers.append("&");
        }
    }

    /**
     * Gives every request made through doRequest and doRequestList the same settings: a 30000 ms
     * connect timeout, at most one retry and cookies on. It then hands the params to addHeader.
     */
    private void setParams(Context context, RequestParams params) {
        params.setConnectTimeout(30000);
        params.setMaxRetryCount(1);
        params.setUseCookie(true);
        this.addHeader(context, params);
    }

    /**
     * Passes a null class so that the Type argument drives parsing.
     */
    public <T> T doRequest(Context context, RequestParams params, HttpMethod method, Type type) throws Exception {
        return this.doRequest(context, params, method, null, type, true);
    }

    /**
     * Blocks the calling thread until xUtils returns the body. When clazz is non-null it takes
     * precedence over type for parsing. Transport failures and empty bodies both surface as an
     * Exception that names the URL. Parse failures surface as a plain "network error" Exception.
     */
    public <T> T doRequest(Context ctx, RequestParams params, HttpMethod method, Class<T> clazz, Type type, boolean flag) throws Exception {
        // The offline check only logs. The request is still attempted and, if it fails, is
        // reported through the empty-response path below.
        if (!NetWorkUtils.isNetworkConnected(ctx)) {
            MLog.w(ctx.getString(R.string.str_no_network));
        }
        String response = "";

        // Any Throwable from the transport, including timeouts, is caught and logged here, leaving
        // response empty so the check below reports it uniformly with the URL.
        try {
            this.setParams(ctx, params);
            MLog.w("params: " + params.toString());
            response = x.http().requestSync(method, params, String.class);
            MLog.w(params.getUri() + ": " + response);
        } catch (Throwable e) {
            MLog.w(params.getUri() + " : " + e.getMessage());
        }

        if (TextUtils.isEmpty(response)) {
            throw new Exception("network error, URL :" + params.getUri());
        } else {
            try {
                // The explicit BaseResponse cast means the target type must be a BaseResponse
                // subtype. Otherwise the ClassCastException is caught below and rethrown as
                // "network error".
                BaseResponse resp = clazz == null ? (BaseResponse) getGson().fromJson(response, type) : (BaseResponse) getGson().fromJson(response, clazz);
                // Gson yields null for a body such as the literal null; that case returns null
                // instead of throwing.
                if (null != resp) {
                    return clazz == null ? getGson().fromJson(response, type) : getGson().fromJson(response, clazz);
                } else {
                    return null;
                }
            } catch (Exception e) {
                MLog.w("Json parse fail: " + e.toString());
                throw new Exception("network error");
            }
        }
    }

    /**
     * Same flow as doRequest but without the BaseResponse cast, so any shape Gson can map to type
     * is accepted, such as the DialogInfo read by getDialogInfo.
     */
    public <T> T doRequestList(Context ctx, RequestParams params, HttpMethod method, Type type) throws Exception {
        if (!NetWorkUtils.isNetworkConnected(ctx)) {
            MLog.w(ctx.getString(R.string.str_no_network));
        }
        String response = "";

        try {
            this.setParams(ctx, params);
            MLog.w("params: " + params.toString());
            response = x.http().requestSync(method, params, String.class);
            MLog.w(params.getUri() + ": " + response);
        } catch (Throwable e) {
            MLog.w(params.getUri() + " : " + e.getMessage());
        }
        if (TextUtils.isEmpty(response)) {
            throw new Exception("network error, URL :" + params.getUri());
        } else {
            try {
                Object resp = getGson().fromJson(response, type);
                if (null != resp) {
                    return getGson().fromJson(response, type);
                } else {
                    return null;
                }
            } catch (Exception e) {
                MLog.w("Json parse fail: " + e.toString());
                throw new Exception("network error");
            }
        }
    }

    private Gson getGson() {
        return this.gson == null ? new Gson() : this.gson;
    }

    /**
     * Builds a track query against Cons.APP.JD_TRACKS_URL. The client_id, format and type
     * parameters are always sent. Every other string argument is added only when non-empty, so
     * null or "" leaves that filter out of the request entirely.
     */
    public Disposable getPopTracks(FragmentActivity activity, String limit, String order, String offset, String id, String name, String namesearch, String imagesize, String audioformat, String audiodlformat, String search, String boost, boolean isRefresh, Consumer<TrackResponse> onNextConsumer, Consumer<Throwable> onErrorConsumer) {
        // Observable.create runs this lambda once per subscription. The isDisposed test skips the
        // network call if the subscriber is already gone.
        Observable<TrackResponse> observable = Observable.create(emitter -> {
            if (!emitter.isDisposed()) {
                RequestParams requestParams = new RequestParams(Cons.APP.JD_TRACKS_URL);
                requestParams.addBodyParameter("client_id", Cons.APP.JD_CLIENT_ID);
                requestParams.addBodyParameter("format", "jsonpretty");

                if (!TextUtils.isEmpty(id)) {
                    requestParams.addBodyParameter("id", id);
                }
                if (!TextUtils.isEmpty(limit)) {
                    requestParams.addBodyParameter("limit", limit);
                }
                if (!TextUtils.isEmpty(order)) {
                    requestParams.addBodyParameter("order", order);
                }
                requestParams.addBodyParameter("type", "single albumtrack");
                if (!TextUtils.isEmpty(offset)) {
                    requestParams.addBodyParameter("offset", offset);
                }

                if (!TextUtils.isEmpty(name)) {
                    requestParams.addBodyParameter("name", name);
                }
                if (!TextUtils.isEmpty(namesearch)) {
                    requestParams.addBodyParameter("namesearch", namesearch);
                }
                if (!TextUtils.isEmpty(imagesize)) {
                    requestParams.addBodyParameter("imagesize", imagesize);
                }
                if (!TextUtils.isEmpty(audioformat)) {
                    requestParams.addBodyParameter("audioformat", audioformat);
                }
                if (!TextUtils.isEmpty(audiodlformat)) {
                    requestParams.addBodyParameter("audiodlformat", audiodlformat);
                }
                if (!TextUtils.isEmpty(search)) {
                    requestParams.addBodyParameter("search", search);
                }
                if (!TextUtils.isEmpty(boost)) {
                    requestParams.addBodyParameter("boost", boost);
                }
                // Exceptions thrown by doRequest escape the lambda; Observable.create catches them
                // and delivers them to onErrorConsumer.
                TrackResponse result = doRequest(activity, requestParams, HttpMethod.GET, new TypeToken<TrackResponse>() {
                }.getType());
                // A null parse result completes the stream without onNext, so onNextConsumer is
                // never called in that case.
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        });
        // Subscribing here starts the work immediately. The returned Disposable is the caller's
        // only handle to cancel it, and disposing drops any result still pending.
        return observable.compose(RxTransformer.observable2Main()).subscribe(onNextConsumer, onErrorConsumer);
    }

    /**
     * The mp3 search for the keyword, parsed whole into a FreeMp3Response.
     */
    public Disposable getMp3Data(FragmentActivity activity, String keyword, Consumer<FreeMp3Response> onNextConsumer, Consumer<Throwable> onErrorConsumer) {
        // Unlike the optional filters of getPopTracks, keyword is sent as q with no emptiness
        // check.
        Observable<FreeMp3Response> observable = Observable.create(emitter -> {
            if (!emitter.isDisposed()) {
                RequestParams requestParams = new RequestParams(Cons.APP.MP3_SEARCH_URL);
                requestParams.addBodyParameter("q", keyword);
                FreeMp3Response result = doRequest(activity, requestParams, HttpMethod.GET, new TypeToken<FreeMp3Response>() {
                }.getType());
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        });
        return observable.compose(RxTransformer.observable2Main()).subscribe(onNextConsumer, onErrorConsumer);
    }

    /**
     * queryLocalMusic never returns null, so an empty library still produces one onNext carrying
     * an empty list.
     */
    public Disposable getLocalSongs(FragmentActivity activity, boolean isRefresh, Consumer<List<SongInfo>> onNextConsumer, Consumer<Throwable> onErrorConsumer) {
        Observable<List<SongInfo>> observable = Observable.create(emitter -> {
            if (!emitter.isDisposed()) {
                List<SongInfo> songs = queryLocalMusic(activity);
                if (songs != null) {
                    emitter.onNext(songs);
                }
                emitter.onComplete();
            }
        });
        return observable.compose(RxTransformer.observable2Main()).subscribe(onNextConsumer, onErrorConsumer);
    }

    /**
     * Reads every row of the external audio table with no selection and no sort order, so rows
     * come in the provider's default order. Each row's cover is decoded here on the calling
     * thread, which is the costliest step per song.
     */
    public List<SongInfo> queryLocalMusic(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri baseUri = Uri.parse("content://media");
        resolver.notifyChange(baseUri, null);
        List<SongInfo> songInfos = new ArrayList<>();
        @SuppressWarnings("deprecation") Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null, null);
        // A null cursor gives an empty list, not null.
        if (cursor == null) {
            return songInfos;
        }
        while (cursor.moveToNext()) {
            SongInfo songInfo = new SongInfo();
            String songId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)); // id
            String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            songInfo.setSongId(songId);
            songInfo.setAlbumId(albumId);
            // Both ids are parsed as longs before the call. allowDefault is false, so a song with
            // no art gets a null cover bitmap.
            Bitmap albumBitmap = getArtwork(context, Long.parseLong(songId), Long.parseLong(albumId), false, false);
            songInfo.setSongCoverBitmap(albumBitmap);
            String albumArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            songInfo.setAlbumArtist(albumArtist);
            String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            songInfo.setAlbumName(albumName);
            String songUrl = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)) :
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(songId).build().toString();
            songInfo.setSongUrl(songUrl);
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            String songName = FileUtils.getNameWithoutExtension(displayName);
            songInfo.setSongName(songName);
            songInfo.setDescription(displayName);
            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
            songInfo.setMimeType(mimeType);
            // Year, size and both dates are stored as the decimal text of the column's long value.
            String year = String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)));
            songInfo.setYear(year);
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            songInfo.setDuration(duration);
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            songInfo.setSize(String.valueOf(size));
            // DATE_ADDED and DATE_MODIFIED hold seconds since the epoch, as MediaStore stores
            // them.
            String publishTime = String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
            songInfo.setPublishTime(publishTime);
            String modifiedTime = String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)));
            songInfo.setModifiedTime(modifiedTime);
            songInfos.add(songInfo);
        }
        cursor.close();
        return songInfos;
    }

    /**
     * Same shape as getLocalSongs, but it lists only audio under the app's download path.
     */
    public Disposable getDownloadSongs(FragmentActivity activity, boolean isRefresh, Consumer<List<SongInfo>> onNextConsumer, Consumer<Throwable> onErrorConsumer) {
        Observable<List<SongInfo>> observable = Observable.create(emitter -> {
            if (!emitter.isDisposed()) {
                List<SongInfo> songs = querySongInfoInLocal(activity);
                if (songs != null) {
                    emitter.onNext(songs);
                }
                emitter.onComplete();
            }
        });
        return observable.compose(RxTransformer.observable2Main()).subscribe(onNextConsumer, onErrorConsumer);
    }

    /**
     * Unlike queryLocalMusic, this method skips empty values instead of setting them, fills in a
     * missing URL or duration, and labels a missing artist "Unknown".
     */
    public List<SongInfo> querySongInfoInLocal(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri baseUri = Uri.parse("content://media");
        resolver.notifyChange(baseUri, null);
        // The trailing % turns the LIKE into a prefix match. For example, a path of /x/Music/
        // matches /x/Music/a.mp3 and also files in its subfolders. The path is bound as an
        // argument, but any _ or % inside it still acts as a wildcard.
        String downloadPath = SwitchUtils.getDownloadPath() + "%";
        String[] musicSelectionKey = new String[]{downloadPath};
        List<SongInfo> songInfos = new ArrayList<>();
        @SuppressWarnings("deprecation") Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                android.provider.MediaStore.Audio.Media.DATA + " like ?", musicSelectionKey, null);
        if (cursor == null) {
            return songInfos;
        }
        while (cursor.moveToNext()) {
            SongInfo songInfo = new SongInfo();
            String songId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)); // id
            if (!TextUtils.isEmpty(songId)) {
                songInfo.setSongId(songId);
            }
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            String songName = FileUtils.getNameWithoutExtension(displayName);
            if (!TextUtils.isEmpty(songName)) {
                songInfo.setSongName(songName);
            }
            songInfo.setDescription(displayName);
            String year = String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)));
            songInfo.setYear(year);
            String songUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            // When DATA is empty, the row's content URI is used, built from its id.
            if (TextUtils.isEmpty(songUrl)) {
                songUrl = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(songId).build().toString();
            }

            if (!TextUtils.isEmpty(songUrl)) {
                songInfo.setSongUrl(songUrl);
            }
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            // A zero or negative stored duration is measured from the file instead. songUrl may be
            // a content URI by this point.
            if (duration <= 0) {
                duration = FileUtils.getAudioFileDuration(songUrl);
            }
            songInfo.setDuration(duration);
            String publishTime = String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
            songInfo.setPublishTime(publishTime);
            String modifiedTime = String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)));
            songInfo.setModifiedTime(modifiedTime);
            String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            // Covers are only looked up when an album id exists. Unlike queryLocalMusic, a null
            // bitmap leaves the cover unset instead of assigning null.
            if (!TextUtils.isEmpty(albumId)){
                songInfo.setAlbumId(albumId);
                Bitmap albumBitmap = getArtwork(context, Long.parseLong(songId), Long.parseLong(albumId), false, false);
                if (albumBitmap != null) {
                    songInfo.setSongCoverBitmap(albumBitmap);
                }
            }
            String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            if (!TextUtils.isEmpty(albumName)) {
                songInfo.setAlbumName(albumName);
            }

            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
            if (!TextUtils.isEmpty(mimeType)){
                songInfo.setMimeType(mimeType);
            }
            String albumArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            if (!TextUtils.isEmpty(albumArtist)){
                songInfo.setAlbumArtist(albumArtist);
            } else {
                songInfo.setAlbumArtist("Unknown");
            }
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            songInfo.setSize(String.valueOf(size));
            songInfos.add(songInfo);
        }
        cursor.close();
        return songInfos;
    }

    /**
     * A negative album_id means the song has no album entry, so art is read from the song itself
     * and then from the default if allowed. Otherwise the album art URI is decoded in two passes:
     * bounds first, then pixels at a computed sample size. A FileNotFoundException there falls
     * back to getArtworkFromFile with both ids, then to the default. The method returns null when
     * nothing decodes and allowDefault is false.
     */
    public static Bitmap getArtwork(Context context, long song_id, long album_id, boolean allowDefault, boolean small) {
        if (album_id < 0) {
            // This is something that is not in the database, so get the album art directly
            // from the file.
            if (song_id >= 0) {
                Bitmap bm = getArtworkFromFile(context, song_id, -1);
                if (bm != null) {
                    return bm;
                }
            }
            if (allowDefault) {
                return getDefaultArtwork(context, small);
            }
            return null;
        }
        ContentResolver res = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_id);
        if (uri != null) {
            InputStream in = null;
            try {
                in = res.openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                //限制采样率 - 内存优化
                options.inSampleSize = 1; //次处可根据采样尺寸设置
                // This bounds-only pass fills outWidth and outHeight without allocating pixels, so
                // the returned bitmap here is null.
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                // Target 40 is used for small art and 600 otherwise. For example, a 1200x900 cover
                // with target 600 gets a sample size of 1 (worked through in computeSampleSize).
                if (small) {
                    //根据所得样本尺寸重新计算样本大小，并加载图片
                    options.inSampleSize = computeSampleSize(options, 40);
                } else {
                    options.inSampleSize = computeSampleSize(options, 600);
                }
                // Ok, decode the image for real now
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The first stream is closed before reopening. The finally block closes whichever
                // stream is open at the end.
                IOUtil.closeQuietly(in);
                in = res.openInputStream(uri);
                // Decodes from a stream reopened just above, since the bounds pass has already
                // read through the first one, which is closed.
                bitmap = BitmapFactory.decodeStream(in, null, options);
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (FileNotFoundException ex) {
                Bitmap bm = getArtworkFromFile(context, song_id, album_id);
                if (bm != null) {
                    // A bitmap with no known config is copied to RGB_565. If that copy returns
                    // null, the default art is used when allowed; otherwise the null bm is
                    // returned.
                    if (bm.getConfig() == null) {
                        bm = bm.copy(Bitmap.Config.RGB_565, false);
                        if (bm == null && allowDefault) {
                            return getDefaultArtwork(context, small);
                        }
                    }
                    return bm;
                } else if (allowDefault) {
                    bm = getDefaultArtwork(context, small);
                    return bm;
                }
            } finally {
                // Errors while closing are ignored so they cannot replace the result or the
                // exception in flight.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ex) {
                }
            }
        }
        // Reached when the second decode gives null, or when a FileNotFoundException finds no
        // fallback and defaults are off.
        return null;
    }

    private static Bitmap getArtworkFromFile(Context context, long songid, long albumid) {
        Bitmap bm = null;
        ParcelFileDescriptor pfd = null;
        // At least one id must be non-negative. getArtwork only calls this with a negative albumid
        // when song_id is non-negative.
        if (albumid < 0 && songid < 0) {
            throw new IllegalArgumentException("Must specify an album or a song id");
        }
        // Any exception in this block, such as a missing entry or a null descriptor, is swallowed
        // and leaves bm null.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            FileDescriptor fd = null;
            if (albumid < 0) {
                Uri uri = Uri.parse("content://media/external/audio/media/" + songid + "/albumart");
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            } else {
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumid);
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            }
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // The fixed sample size of 100 ignores the bounds just read. BitmapFactory rounds it
            // down to a power of two (64), so each side shrinks about 64 times.
            options.inSampleSize = 100;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (Exception ex) {
        } finally {
            // The descriptor is closed whether or not decoding succeeded.
            IOUtil.closeQuietly(pfd);
        }
        return bm;
    }

    /**
     * Only the small size decodes the bundled ic_default_cover, in RGB_565. For the large size
     * this returns null.
     */
    public static Bitmap getDefaultArtwork(Context context, boolean small) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        if (small) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_cover, opts);
        }
        return null;
    }

    /**
     * Picks an integer downscale factor from the bounds in options, aiming to keep sides at or
     * above target. It never returns less than 1. Example with target 600: 1200x900 gives
     * candidates 2 and 1, so it starts at 2. Width stays since 1200/2 = 600 is not under 600.
     * Height drops it to 1 since 900/2 = 450 < 600 while 900 > 600. A 100x80 image gives 0 and
     * returns 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int target) {
        int w = options.outWidth;
        int h = options.outHeight;
        int candidateW = w / target;
        int candidateH = h / target;
        int candidate = Math.max(candidateW, candidateH);

        if (candidate == 0) {
            return 1;
        }

        // Each side can lower the factor by one when dividing would push a side that exceeds
        // target below it. With both checks, the factor can drop by at most two.
        if (candidate > 1) {
            if ((w > target) && (w / candidate) < target) {
                candidate -= 1;
            }
        }

        if (candidate > 1) {
            if ((h > target) && (h / candidate) < target) {
                candidate -= 1;
            }
        }
        return candidate;
    }

    /**
     * Fetches the HTML page at path and maps each li under ul.playlist into a SongInfo. The
     * [class=...] selectors need the class attribute to equal that exact string, so an element
     * with an extra class is not matched. Missing pieces come back from Jsoup as empty strings.
     */
    public Disposable getSildiData(FragmentActivity activity, String path, Consumer<ArrayList<SongInfo>> onNextConsumer, Consumer<Throwable> onErrorConsumer) {
        Observable<ArrayList<SongInfo>> observable = Observable.create(emitter -> {
            if (!emitter.isDisposed()) {
                RequestParams params = new RequestParams(path);
                String result;
                try {
                    // This call skips setParams, so xUtils default timeout, retry and cookie
                    // settings apply.
                    result = x.http().requestSync(HttpMethod.GET, params, String.class);
                    ArrayList<SongInfo> songList = new ArrayList<>();
                    songList.clear();
                    Document doc = Jsoup.parse(result);
                    Elements lis = doc.select("ul[class=playlist]").select("li");
                    for (Element e : lis) {
                        SongInfo songInfo = new SongInfo();
                        String downloadUrl = e.select("a[class=playlist-play no-ajax]").attr("data-url");
                        String songTime = e.select("span[class=playlist-duration]").text();
                        String artist = e.select("span[class=playlist-name-artist]").select("a").text();
                        String songName = e.select("span[class=playlist-name-title]").select("a").text();
                        // Yields a random integer from 100000 to 999999, so ids can repeat within
                        // a page and change on every load.
                        double songId = (Math.random() * 9 + 1) * 100000;
                        songInfo.setSongId(String.valueOf((int) songId));
                        songInfo.setSongName(songName);
                        songInfo.setArtist(artist);
                        songInfo.setAlbumArtist(artist);
                        songInfo.setTime(songTime);
                        // The same data-url serves as both the play URL and the download URL.
                        songInfo.setSongUrl(downloadUrl);
                        songInfo.setDownloadUrl(downloadUrl);
                        songList.add(songInfo);
                    }
                    emitter.onNext(songList);
                    emitter.onComplete();
                } catch (Throwable ex) {
                    // tryOnError delivers the error unless the subscriber has already been
                    // disposed. In that case the error is dropped instead of going to the global
                    // handler.
                    emitter.tryOnError(ex);
                }
            }
        });
        return observable.compose(RxTransformer.observable2Main()).subscribe(onNextConsumer, onErrorConsumer);
    }

    /**
     * Fetches the document at Cons.APP.DIALOG_URL through doRequestList, whose Gson parse has no
     * BaseResponse cast. A null result completes the stream without calling onNextConsumer.
     */
    public Disposable getDialogInfo(FragmentActivity activity, Consumer<DialogInfo> onNextConsumer, Consumer<Throwable> onErrorConsumer) {
        Observable<DialogInfo> observable = Observable.create(emitter -> {
            if (!emitter.isDisposed()) {
                RequestParams requestParams = new RequestParams(Cons.APP.DIALOG_URL);
                DialogInfo result = doRequestList(activity, requestParams, HttpMethod.GET, new TypeToken<DialogInfo>() {
                }.getType());
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        });
        return observable.compose(RxTransformer.observable2Main()).subscribe(onNextConsumer, onErrorConsumer);
    }
}
