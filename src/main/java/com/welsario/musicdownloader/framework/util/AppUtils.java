package com.welsario.musicdownloader.framework.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.welsario.musicdownloader.R;

import java.io.File;

public class AppUtils {

    /**
     * From Android 10 (API 29) on, downloads go to the public music folder and the local tab is
     * left out.
     */
    public static boolean isAbove29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Opens this app's own store page.
     */
    public static void jumpGp(Activity activity) {
        jumpGp(activity, activity.getPackageName());
    }

    public static void jumpGp(Activity activity, String packageName) {
        ActivityUtils.startUrl(activity, storeUrl(packageName));
    }

    /**
     * Offers the store link of the package to any app that shares text.
     */
    public static void doShare(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, storeUrl(packageName));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.setting_share)));
    }

    /**
     * "" when the package can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Sends the audio file to another app through this app's file provider, granting it read
     * access to that one file.
     */
    public static void shareMusic(Activity activity, String path) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)));
    }

    /**
     * Without the write-settings permission the system page that grants it opens instead; with it,
     * the file's media row becomes the default ringtone.
     */
    public static void requestSetRingtone(Activity activity, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
            ToastUtils.showShort(activity.getString(R.string.ringtone_set));
        }
        cursor.close();
    }

    private static String storeUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
