/*
 * Queues one song download with the system DownloadManager as soon as it is constructed.
 * downloadSong reads user switches from SwitchUtils to choose allowed networks and notification
 * behaviour. It builds a target file name from the song name plus an extension guessed from the
 * URL ending, then enqueues the request and remembers its id. Any exception along the way is
 * caught and reported with a failure toast.
 */
package com.welsario.musicdownloader.framework.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welsario.musicdownloader.R;
import com.welsario.starrysky.provider.SongInfo;

import java.io.File;

@SuppressWarnings("unused")
public class DownloadUtil {

    private Context mContext;
    private SongInfo songInfo;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; it stays 0 if the manager is unavailable or the request fails first.
     */
    private long downloadId;

    public DownloadUtil(Context mContext, SongInfo songInfo) {
        this.mContext = mContext;
        this.songInfo = songInfo;
        // Construction starts the download at once; there is no separate start call.
        downloadSong(songInfo);
    }

    private void downloadSong(SongInfo songInfo) {
        try {
            ToastUtils.showShort(mContext.getString(R.string.toast_start_download));
            // Request rejects URIs whose scheme is not http or https by throwing, which lands in
            // the catch below with the failure toast.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(songInfo.getDownloadUrl()));
            // 未允许移动网络下载时仅在wifi环境下下载
            if (SwitchUtils.isNetWorkDownload()) {
                // Mobile data is allowed only when the network-download switch permits it;
                // otherwise the user is told the download waits for Wi-Fi.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            } else {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                ToastUtils.showShort(mContext.getString(R.string.str_download_only_wifi));
            }
            request.setAllowedOverRoaming(false);
            // 通知栏显示，完成隐藏
            if (SwitchUtils.isShowDownloadNoti()) {
                // VISIBLE shows the notification only while running, so it disappears on
                // completion, while VISIBLE_NOTIFY_COMPLETED keeps it afterwards.
                if (SwitchUtils.isCleanNotiAfterDownload()) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                } else {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
            } else {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            //设置通知标题和描述
            request.setTitle(songInfo.getSongName());
            request.setDescription(mContext.getString(R.string.str_downloading));
            request.setVisibleInDownloadsUi(true);
            //允许媒体扫描
            request.allowScanningByMediaScanner();

            //创建下载文件存放的本地目录
            File file = new File(SwitchUtils.getDownloadPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            //设置下载文件名
            String fileName = getFileNameWithEnd(songInfo.getDownloadUrl(), toFileName(songInfo.getSongName()));
            request.setDestinationUri(Uri.fromFile(new File(SwitchUtils.getDownloadPath(), fileName)));
            // The manager is looked up lazily and cached on this instance.
            if (null == downloadManager) {
                downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            //将下载请求放入队列
            if (null != downloadManager) {
                downloadId = downloadManager.enqueue(request);
            }
        } catch (Exception e) {
            ToastUtils.showShort(mContext.getString(R.string.download_fail));
        }
    }

    /**
     * Replaces forward and back slashes with underscores, e.g. "AC/DC" becomes "AC_DC"; null is
     * returned unchanged.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("[/\\\\]", "_");
    }

    /**
     * Picks an extension from the URL's ending, ignoring case: mp3/, mp31/ and mp32/ give .mp3;
     * ogg/, ogg1/ and ogg2/ give .ogg; flac/ gives .flac; anything else gives .mp3. Only endings
     * with a trailing slash can match, so ".../track.ogg" gets .mp3. A null or empty URL yields
     * the bare name.
     */
    public String getFileNameWithEnd(String downloadUrl, String songName) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (downloadUrl.toLowerCase().endsWith("mp3/")
                    || downloadUrl.toLowerCase().endsWith("mp31/")
                    || downloadUrl.toLowerCase().endsWith("mp32/")) {
                return songName + ".mp3";
            } else if (downloadUrl.toLowerCase().endsWith("ogg/") || downloadUrl.toLowerCase().endsWith("ogg1/")
                    || downloadUrl.toLowerCase().endsWith("ogg2/")) {
                return songName + ".ogg";
            } else if (downloadUrl.toLowerCase().endsWith("flac/")) {
                return songName + ".flac";
            } else {
                return songName + ".mp3";
            }
        }
        return songName;
    }
}
