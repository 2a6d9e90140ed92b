/*
 * Checks the screens that list songs already on the device: DownloadActivity's list, the main
 * screen's menu and, below Android 10, its local tab. Before each test two files are written under
 * the download path, and a MediaProvider is installed with three audio rows: one for each file and
 * one ringtone outside the folder. Tests change those rows through media to steer what the screens
 * read. The download list shows files under the download path by name, and its row menu plays,
 * shares, sets the ringtone and deletes.
 */
package com.welsario.musicdownloader

import android.app.AppOpsManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welsario.musicdownloader.framework.util.SPUtils
import com.welsario.musicdownloader.framework.util.SwitchUtils
import com.welsario.musicdownloader.framework.util.holder.DataHolder
import com.welsario.musicdownloader.framework.widget.refresh.MdRefreshLayout
import com.welsario.musicdownloader.ui.activity.DownloadActivity
import com.welsario.musicdownloader.ui.activity.MainActivity
import com.welsario.musicdownloader.ui.activity.PlayerActivity
import com.welsario.musicdownloader.ui.activity.SettingsActivity
import com.welsario.musicdownloader.ui.fragment.DownloadFragment
import com.welsario.musicdownloader.ui.fragment.LocalFragment
import com.welsario.starrysky.provider.SongInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.concurrent.CountDownLatch

class SongsOnDeviceTest : AppTest() {
    private lateinit var folder: File
    private lateinit var media: MediaProvider
    private lateinit var activity: DownloadActivity

    @Before
    fun songs() {
        folder = File(SwitchUtils.getDownloadPath())
        // The files are written in reverse name order, so the list's sort by name shows.
        listOf("b river.mp3", "a harbor.mp3").forEach { File(folder, it).writeText("audio") }
        // Ids 1 and 2 are the two files; id 3 is a ringtone outside the download folder, which
        // only the local tab lists.
        media = mediaRows(
            audioRow(1, File(folder, "b river.mp3").path, "b river", "Juno Vale"),
            audioRow(2, File(folder, "a harbor.mp3").path, "a harbor", "Oren Sol"),
            audioRow(3, "/storage/emulated/0/Ringtones/ring.ogg", "ring", "System"))
    }

    private fun open() {
        activity = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
    }

    private fun list() = activity.findViewById<RecyclerView>(R.id.download_list_view)

    private fun rows(list: RecyclerView) = rowViews(list).map { texts(it).first() }

    /**
     * Taps the row to open its menu, then taps the action in the latest dialog.
     */
    private fun menu(row: Int, action: Int) {
        tap(rowViews(list())[row])
        tap(ShadowDialog.getLatestDialog().findViewById(action))
    }

    @Test
    fun theDownloadListShowsTheSongsUnderTheDownloadPathByNameAndReadsAgainOnPull() {
        // the covers come through the album of one song and through the song itself for the other
        media.art = File(app.cacheDir, "cover.png").apply { writeText("art") }
        // Album id -1 on row 2 sends its cover through the song. The media counters must then show
        // three covers handed out and an empty coversOpen set.
        media.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Audio.Media.ALBUM_ID, -1) }, "_id=2", null)
        open()
        assertEquals(app.getString(R.string.tab_download), activity.findViewById<Toolbar>(R.id.download_toolbar).title)
        idleUntil("the songs") { rows(list()) == listOf("a harbor", "b river") }
        assertEquals(3, media.coversHandedOut.get())
        assertEquals(emptySet<Any>(), media.coversOpen)

        // a song the database gives no length is measured from its file; this one the player can't
        // read, and the player, as a device's does, allows no stop() before it is prepared
        ShadowMediaPlayer.setCreateListener { _, player -> player.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT }
        File(folder, "c echo.mp3").writeText("audio")
        // The new row has duration 0; a pull to refresh must pick it up, and it sorts last as "c
        // echo".
        media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioRow(4, File(folder, "c echo.mp3").path, "c echo", "Kite Parade")
            .apply { put(MediaStore.Audio.Media.DURATION, 0) })
        activity.findViewById<MdRefreshLayout>(R.id.download_refresh_view).autoRefresh()
        idleUntil("the new song") { rows(list()) == listOf("a harbor", "b river", "c echo") }
    }

    @Test
    fun withNoSongsTheEmptyViewShows() {
        // With every row deleted no songs remain, and the list shows str_no_data.
        media.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null)
        open()
        idleUntil("the empty view") { texts(list()).contains(app.getString(R.string.str_no_data)) }
    }

    @Test
    fun theRowMenuPlaysSharesAndSetsTheRingtone() {
        open()
        idleUntil("the songs") { rows(list()).size == 2 }

        // Row 1 is "b river" with id 1. Play sends that id and stores the whole list in shown
        // order, ids 2 then 1.
        menu(1, R.id.menu_play)
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        assertEquals("1", player.getStringExtra("EXTRA_INDEX"))
        assertEquals(listOf("2", "1"), DataHolder.getInstance().getListData<SongInfo>("song_info_list").map { it.songId })

        // Share sends the file as a content URI with read permission granted, and reading that URI
        // returns the file's text "audio".
        menu(1, R.id.menu_share)
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("audio/*", share.type)
        val stream = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("audio", app.contentResolver.openInputStream(stream)!!.bufferedReader().readText())

        // With WRITE_SETTINGS refused, the ringtone row opens the manage-write-settings screen and
        // leaves the ringtone unset. Once allowed, the ringtone becomes the media URI of row 1.
        val appOps = shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        menu(1, R.id.menu_ringtone)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(null, Settings.System.getString(app.contentResolver, Settings.System.RINGTONE))
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        menu(1, R.id.menu_ringtone)
        assertTrue(Settings.System.getString(app.contentResolver, Settings.System.RINGTONE).endsWith("/audio/media/1"))
    }

    @Test
    fun deleteAsksFirstThenRemovesTheFileTheRowAndTheEntry() {
        open()
        idleUntil("the songs") { rows(list()).size == 2 }
        // With the tip on by default, delete asks first, and the file stays until the positive
        // button is pressed.
        menu(0, R.id.menu_delete)
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(File(folder, "a harbor.mp3").exists())
        confirm.getActionButton(WhichButton.POSITIVE).performClick()
        // After confirming, the file is removed and the list shows only "b river"; the media rows
        // drop from three to two.
        idleUntil("the rescan") { rows(list()) == listOf("b river") }
        assertFalse(File(folder, "a harbor.mp3").exists())
        assertEquals(2, app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count })
        assertEquals(app.getString(R.string.success_delete_file), ShadowToast.getTextOfLatestToast())

        // without the tip nothing is asked; a file that is already gone cannot be deleted
        SPUtils.getInstance().putIntKeyValue("status_delete_tip", 1)
        // With status_delete_tip at 1 nothing is asked. The file of "b river" is already removed,
        // so the failure toast shows and the row stays.
        File(folder, "b river.mp3").delete()
        menu(0, R.id.menu_delete)
        idleUntil("the failure") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_delete_file_fail) }
        assertEquals(listOf("b river"), rows(list()))
    }

    @Test
    fun theMainScreenMenuOpensTheFolderDialogDownloadsAndSettings() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val menu = main.findViewById<Toolbar>(R.id.activity_main_toolbar).menu
        // The folder item is hidden on the first page and shows once the pager is on page 1; its
        // dialog prints the storage path.
        assertFalse(menu.findItem(R.id.menu_folder).isVisible)
        main.findViewById<ViewPager>(R.id.home_view_pager).currentItem = 1
        assertTrue(menu.findItem(R.id.menu_folder).isVisible)
        menu.performIdentifierAction(R.id.menu_folder, 0)
        idle()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Storage Path: \n\n" + folder.path))

        // The other two menu items start DownloadActivity and SettingsActivity.
        menu.performIdentifierAction(R.id.menu_download_list, 0)
        assertEquals(DownloadActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        menu.performIdentifierAction(R.id.menu_settings, 0)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun belowAndroid10TheLocalTabListsEverySong() {
        // SDK_INT 28 adds the Local tab; finally restores 35.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val pager = main.findViewById<ViewPager>(R.id.home_view_pager)
            assertEquals(listOf("Search", "Download", "Local"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
            val local = main.findViewById<RecyclerView>(R.id.local_list_view)
            // The local tab lists every audio row by name, including the ringtone outside the
            // download folder.
            idleUntil("every song") { rows(local) == listOf("a harbor", "b river", "ring") }

            // the main screen is left while its two lists are still being read: their answers come
            // after the lists' views are gone
            SPUtils.getInstance().putStringKeyValue("download_path", folder.path)
            // The latch is counted down only after the activity is destroyed, so the lists' reads
            // finish after their views are gone. Both adapters, read through the field "adapter",
            // must still end with data.
            media.held = CountDownLatch(1)
            val leaving = Robolectric.buildActivity(MainActivity::class.java).setup()
            val lists = leaving.get().supportFragmentManager.fragments.filter { it is DownloadFragment || it is LocalFragment }
            leaving.pause().stop().destroy()
            media.held!!.countDown()
            idleUntil("both answers") { lists.all { ReflectionHelpers.getField<BaseQuickAdapter<*, *>>(it, "adapter").data.isNotEmpty() } }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }
}
