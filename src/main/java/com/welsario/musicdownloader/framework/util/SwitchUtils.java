/*
 * Reads user settings from SPUtils and turns them into on/off switches and a download directory.
 * Each status_* int switch is on for 0 and 2. getDownloadPath picks a fixed public folder when
 * AppUtils.isAbove29() is true. Otherwise it uses the saved path, falling back to the public
 * folder when that path cannot be created.
 */
package com.welsario.musicdownloader.framework.util;

import android.os.Environment;

import com.welsario.musicdownloader.framework.util.cons.Cons;

import java.io.File;

@SuppressWarnings("unused")
public class SwitchUtils {

    /**
     * 是否需要在下载完成之后清除通知
     *
     * @return boolean.
     */
    public static boolean isCleanNotiAfterDownload() {
        // An unset key reads false, so by default DownloadUtil keeps the notification after
        // completion.
        return SPUtils.getInstance().getBooleanKeyValue("status_download_finish_clean_noti");
    }

    /**
     * 是否允许使用移动网络播放在线音频
     *
     * @return boolean.
     */
    public static boolean isNetWorkPlay() {
        int statusValue = SPUtils.getInstance().getIntKeyValue("status_network_play");
        // Values 0 and 2 enable and any other value, such as 1, disables; since an unset key reads
        // 0, the switch is on by default.
        return statusValue == 0 || statusValue == 2;
    }

    /**
     * 是否允许使用移动网络下载音频
     *
     * @return boolean.
     */
    public static boolean isNetWorkDownload() {
        int statusValue = SPUtils.getInstance().getIntKeyValue("status_network_download");
        // Same rule; DownloadUtil restricts the download to Wi-Fi when this returns false.
        return statusValue == 0 || statusValue == 2;
    }

    /**
     * 是否显示下载通知
     *
     * @return boolean.
     */
    public static boolean isShowDownloadNoti() {
        int statusValue = SPUtils.getInstance().getIntKeyValue("status_noti_show");
        return statusValue == 0 || statusValue == 2;
    }

    /**
     * 是否显示删除弹窗提示
     *
     * @return boolean.
     */
    public static boolean isShowDeleteTip() {
        int statusValue = SPUtils.getInstance().getIntKeyValue("status_delete_tip");
        return statusValue == 0 || statusValue == 2;
    }

    /**
     * 获取默认下载保存路径
     */
    public static String getDownloadPath() {
        if(AppUtils.isAbove29()){
            // On this branch the saved download_path is ignored.
            return publicFileDirectory(Cons.APP.DEFAULT_PATH_Q);
        }
        String downloadPath = SPUtils.getInstance().getStringKeyValue("download_path", Cons.APP.DEFAULT_PATH);
        File dirFile = new File(downloadPath);
        if (!dirFile.exists()) {
            // Example: a saved path that cannot be created falls back to the public directory. The
            // fallback is not saved, so the stored path is tried again on each call.
            if (!dirFile.mkdirs()) {
                // 创建文件夹失败时使用默认路径
                downloadPath = publicFileDirectory(Cons.APP.DEFAULT_PATH_Q);
            }
        }
        return downloadPath;
    }

    private static String publicFileDirectory(String type){
        // getExternalStoragePublicDirectory resolves type as a folder at the top level of shared
        // external storage.
        File fileDirectory = new File(Environment.getExternalStoragePublicDirectory(type).getPath());
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        return fileDirectory.getAbsolutePath();
    }
}
