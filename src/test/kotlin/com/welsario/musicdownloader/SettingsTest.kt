/*
 * Drives SettingsActivity and the PrivacyActivity it opens. Each row must read and write what
 * SPUtils and SwitchUtils hold, and those values shape the requests DownloadUtil enqueues. open
 * builds a new activity each time, so a later call shows what an earlier one stored. dialog casts
 * the latest dialog to MaterialDialog, which the quality, folder and cache-clearing rows use.
 */
package com.welsario.musicdownloader

import android.app.DownloadManager
import android.content.Intent
import android.os.Build
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.welsario.musicdownloader.framework.util.DownloadUtil
import com.welsario.musicdownloader.framework.util.ExtensionUtils
import com.welsario.musicdownloader.framework.util.SPUtils
import com.welsario.musicdownloader.framework.util.SwitchUtils
import com.welsario.musicdownloader.ui.activity.PrivacyActivity
import com.welsario.musicdownloader.ui.activity.SettingsActivity
import com.welsario.starrysky.provider.SongInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

class SettingsTest : AppTest() {
    private lateinit var settings: SettingsActivity

    private fun open() {
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
    }

    private fun text(id: Int) = settings.findViewById<TextView>(id).text.toString()
    private fun switch(id: Int) = settings.findViewById<AppCompatCheckBox>(id)
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog
    /**
     * A fresh song for each DownloadUtil call, so each enqueued request can be inspected through
     * lastDownload.
     */
    private fun song() = SongInfo().apply { songName = "Echo Lines"; downloadUrl = server.url("/download/1213/mp32/") }

    @Test
    fun switchesStartOnAndWhatTheyStoreSteersDownloads() {
        open()
        assertEquals(app.getString(R.string.tab_settings), settings.findViewById<Toolbar>(R.id.settings_toolbar).title)
        // On a first visit these four switches are checked and each key stores 2; the
        // clean-notification switch starts unchecked.
        for ((id, key) in listOf(R.id.sb_net_play to "status_network_play", R.id.sb_net_download to "status_network_download",
                R.id.sb_noti_show to "status_noti_show", R.id.sb_delete_tip to "status_delete_tip")) {
            assertTrue(switch(id).isChecked)
            assertEquals(2, SPUtils.getInstance().getIntKeyValue(key))
        }
        assertFalse(switch(R.id.sb_noti_clean).isChecked)

        // Turning three switches off stores 1 for them. With mobile download off the request
        // allows only Wi-Fi, and with notifications off it is hidden.
        tap(switch(R.id.sb_net_download))
        tap(switch(R.id.sb_noti_show))
        tap(switch(R.id.sb_delete_tip))
        assertEquals(1, SPUtils.getInstance().getIntKeyValue("status_network_download"))
        assertFalse(SwitchUtils.isNetWorkDownload())
        assertFalse(SwitchUtils.isShowDeleteTip())
        DownloadUtil(settings, song())
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(lastDownload()).allowedNetworkTypes)
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(lastDownload()).notificationVisibility)

        // With notifications back on and clean-after-download on, the request uses
        // VISIBILITY_VISIBLE, shown only while running, not the notify-completed value.
        tap(switch(R.id.sb_noti_show))
        tap(switch(R.id.sb_noti_clean))
        assertTrue(SwitchUtils.isCleanNotiAfterDownload())
        DownloadUtil(settings, song())
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE, shadowOf(lastDownload()).notificationVisibility)

        // a second visit reads what is stored
        open()
        assertFalse(switch(R.id.sb_net_download).isChecked)
        assertTrue(switch(R.id.sb_noti_clean).isChecked)
    }

    @Test
    fun theQualityDialogOffersThreeLabelsAndThePickSteersTheAudioType() {
        open()
        // The label defaults to Auto, and the dialog's rows end in Auto, Standard and High.
        // Picking the third and confirming shows High and makes the play audio type ogg.
        assertEquals("Auto", text(R.id.tv_play_quality))
        tap(settings.findViewById(R.id.ll_sound_quality))
        val list = dialog().getRecyclerView()
        assertEquals(listOf("Auto", "Standard", "High"), rowViews(list).map { texts(it).last() })
        rowViews(list)[2].performClick()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals("High", text(R.id.tv_play_quality))
        assertEquals("ogg", ExtensionUtils.getPlayAudioType())
    }

    @Test
    fun belowAndroid10ThePathRowChoosesTheDownloadFolder() {
        // SDK_INT is set to 28 to take the pre-Android-10 path and set back to 35 in finally, so
        // later tests do not run with it.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            // the chooser opens in the app's external files folder
            val chosen = File(app.getExternalFilesDir(null), "MySongs").apply { mkdirs() }
            open()
            tap(settings.findViewById(R.id.ll_download_path))
            val list = dialog().findViewById<androidx.recyclerview.widget.RecyclerView>(com.afollestad.materialdialogs.files.R.id.list)
            // The folder list loads after opening, so the test waits for the MySongs row.
            // Confirming stores the folder's absolute path as the download path and shows it.
            idleUntil("the folders") { rowViews(list).any { texts(it).contains("MySongs") } }
            val row = rowViews(list).first { texts(it).contains("MySongs") }
            row.performClick()
            idle()
            dialog().getActionButton(WhichButton.POSITIVE).performClick()
            assertEquals(chosen.absolutePath, text(R.id.tv_download_path))
            assertEquals(chosen.absolutePath, SwitchUtils.getDownloadPath())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun rateShareAndPrivacyOpenTheirPages() {
        open()
        val store = "https://play.google.com/store/apps/details?id=com.welsario.musicdownloader"
        // Rate opens the store page. Share puts an ACTION_SEND intent with the same page as text
        // inside the chooser intent's EXTRA_INTENT.
        tap(settings.findViewById(R.id.ll_rate_us))
        assertEquals(store, shadowOf(settings).nextStartedActivity.dataString)

        tap(settings.findViewById(R.id.ll_share))
        val share = shadowOf(settings).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT))

        tap(settings.findViewById(R.id.ll_privacy))
        val privacyIntent = shadowOf(settings).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, privacyIntent.component?.className)
        // The privacy intent is used to build the activity, which loads privacy.html from assets
        // into its WebView; the asset must contain "Privacy policy".
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, privacyIntent).setup().get()
        assertEquals(app.getString(R.string.privacy_policy), privacy.findViewById<Toolbar>(R.id.privacy_toolbar).title)
        assertEquals("file:////android_asset/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.privacy_webview)).lastLoadedUrl)
        assertTrue(app.assets.open("privacy.html").bufferedReader().readText().contains("Privacy policy"))
    }

    @Test
    fun versionAndCacheShowAndClearingEmptiesTheCache() {
        // The cache is emptied first and then 2048 bytes are written in a subfolder, so the size
        // label reads exactly 2.00KB (2048 / 1024), counting nested files.
        app.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        File(app.cacheDir, "covers").mkdirs()
        File(app.cacheDir, "covers/a.png").writeBytes(ByteArray(2048))
        open()
        // The version label carries a leading space.
        assertEquals(" 1.0.0", text(R.id.tv_version))
        assertEquals("2.00KB", text(R.id.tv_cache_size))
        // Clearing needs a confirmation; afterwards the label reads 0.00KB and the nested file is
        // gone.
        tap(settings.findViewById(R.id.ll_clean_cache))
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals("0.00KB", text(R.id.tv_cache_size))
        assertFalse(File(app.cacheDir, "covers/a.png").exists())
    }
}
