/*
 * Drives SearchActivity with a keyword against the test server and checks its three result tabs,
 * each a fragment holding a RecyclerView. lists orders the fragments by class name so indexes 0, 1
 * and 2 keep to one tab each. rows, names and menuRow read the rows' texts and the row menu
 * dialog. Tests cover matches, the empty and no-network views, paging, recreation, and the menu's
 * download, play and licence actions.
 */
package com.welsario.musicdownloader

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welsario.musicdownloader.framework.util.ProgressDialogUtils
import com.welsario.musicdownloader.framework.util.SwitchUtils
import com.welsario.musicdownloader.framework.util.holder.DataHolder
import com.welsario.musicdownloader.framework.widget.refresh.MdRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.welsario.musicdownloader.ui.activity.PlayerActivity
import com.welsario.musicdownloader.ui.activity.SearchActivity
import com.welsario.starrysky.provider.SongInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

class SearchTest : AppTest() {
    /**
     * The five titles the keyword "hearts" must match, compared sorted because the tabs may order
     * them differently.
     */
    private val hearts = listOf("Distant Hearts", "Hollow Hearts", "Harbor Hearts", "Silver Hearts", "Velvet Hearts")

    /**
     * The controller is kept so a test can recreate the screen; activity reads through it, so it
     * follows the new instance.
     */
    private lateinit var controller: ActivityController<SearchActivity>
    private val activity get() = controller.get()

    private fun search(keyword: String) {
        val intent = Intent(app, SearchActivity::class.java).putExtra("search_key_word", keyword)
        controller = Robolectric.buildActivity(SearchActivity::class.java, intent).setup()
    }

    /** The lists of tab one (mp3), two (HTML page) and three (Jamendo). */
    private fun lists() = activity.supportFragmentManager.fragments.sortedBy {
        listOf("MyMp3Fragment", "SiFragment", "JdFragment").indexOf(it.javaClass.simpleName)
    }.map { it.requireView().findViewById<RecyclerView>(R.id.search_list) ?: it.requireView().findViewById(R.id.si_search_list) }

    private fun rows(list: RecyclerView) = rowViews(list).map { texts(it) }

    private fun names(list: RecyclerView) = rows(list).map { it.first() }

    private fun menuRow(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /**
     * A tap on a row opens its menu dialog, which menuRow then reads from the latest dialog.
     */
    private fun openMenu(list: RecyclerView, position: Int) {
        tap(rowViews(list)[position])
    }

    @Test
    fun eachTabListsTheCatalogueMatchesForTheKeyword() {
        search("hearts")
        assertEquals("hearts", activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.search_toolbar).title)
        // Every tab must show five rows with the same set of titles before the detail checks run.
        idleUntil("three result lists") { lists().all { names(it).size == 5 } }
        lists().forEach { assertEquals(hearts.sorted(), names(it).sorted()) }
        // the mp3 search sends "é" escaped; the row shows it decoded, and the time as m:ss
        assertEquals(listOf("Silver Hearts", "Café Nocturne", "04:44"), rows(lists()[0]).first { it[0] == "Silver Hearts" })
        // After loading, closeProgressDialog must return false, meaning no progress dialog is left
        // to close.
        assertFalse(ProgressDialogUtils.closeProgressDialog())

        // turned, the screen is made anew around the tabs it had: those tabs search again
        controller.recreate()
        idleUntil("the lists of the screen made anew") { lists().all { names(it).size == 5 } }
    }

    @Test
    fun aKeywordWithoutMatchesShowsTheEmptyView() {
        search("no such song")
        // A keyword with no match must bring every tab to the str_no_data text.
        idleUntil("empty views") { lists().all { texts(it).contains(app.getString(R.string.str_no_data)) } }
    }

    @Test
    fun withTheServicesDownEveryTabShowsNoNetworkAndNoProgressStaysOpen() {
        // With the services down, each tab must show str_no_network, and again no progress dialog
        // may be left to close.
        whileServicesDown {
            search("hearts")
            idleUntil("no-network views") { lists().all { texts(it).contains(app.getString(R.string.str_no_network)) } }
            assertFalse(ProgressDialogUtils.closeProgressDialog())
        }
    }

    @Test
    fun jamendoLoadMoreAppendsTheNextPageAndStopsAtTheEnd() {
        whileServicesDown {
            search("night")
            idleUntil("no-network view") { texts(lists()[2]).contains(app.getString(R.string.str_no_network)) }
        }
        // the no-network view searches again when tapped; tapped twice, the first search is dropped
        val jamendo = lists()[2]
        val retry = rowViews(jamendo)[0]
        // Two retries are clicked, each after later(); the list must still settle at 20 rows, so
        // the first page is added only once.
        repeat(2) {
            later()
            retry.performClick()
        }
        idleUntil("first page") { names(jamendo).size == 20 }
        // The list's parent is the refresh layout; load more is triggered only after its state is
        // back to None.
        val refresh = jamendo.parent as MdRefreshLayout
        idleUntil("pull-up ready") { refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        // The second page adds 3 rows, 23 in all. A further load must switch off load more, read
        // through the private field mEnableLoadMore, and the 23 titles must stay distinct, so no
        // page is added twice.
        idleUntil("second page") { names(jamendo).size == 23 }
        idleUntil("pull-up ready") { refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        idleUntil("the end") { !org.robolectric.util.ReflectionHelpers.getField<Boolean>(refresh, "mEnableLoadMore") }
        assertEquals(23, names(jamendo).toSet().size)
    }

    @Test
    fun theRowMenuDownloadsPlaysAndOpensTheLicence() {
        // "silver hearts" narrows each tab to one row, so position 0 is that song in every tab.
        search("silver hearts")
        val jamendo = lists()[2]
        idleUntil("result") { names(jamendo) == listOf("Silver Hearts") }

        openMenu(jamendo, 0)
        tap(menuRow(R.id.menu_download))
        // The download uses the song's mp32 URL and saves to the download path as title plus .mp3.
        // It may use Wi-Fi or mobile and shows a notification during and after the download.
        val request = shadowOf(lastDownload())
        assertEquals(server.url("/download/1208/mp32/"), request.uri.toString())
        assertEquals(File(SwitchUtils.getDownloadPath(), "Silver Hearts.mp3").path, request.destination.path)
        assertEquals(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE, request.allowedNetworkTypes)
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.notificationVisibility)

        openMenu(jamendo, 0)
        tap(menuRow(R.id.menu_play))
        // Play starts PlayerActivity with the song id as EXTRA_INDEX and replaces song_info_list
        // with just this song.
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        assertEquals("1208", player.getStringExtra("EXTRA_INDEX"))
        assertEquals(listOf("1208"), DataHolder.getInstance().getListData<SongInfo>("song_info_list").map { it.songId })

        openMenu(jamendo, 0)
        // The licence row opens the song's licence page with ACTION_VIEW.
        tap(menuRow(R.id.menu_cc))
        val licence = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, licence.action)
        assertEquals("https://creativecommons.org/licenses/by-sa/4.0/", licence.dataString)

        // In the HTML page tab the menu hides the licence row but shows play, and opening it
        // starts nothing.
        val page = lists()[1]
        idleUntil("HTML result") { names(page) == listOf("Silver Hearts") }
        openMenu(page, 0)
        assertEquals(View.GONE, menuRow(R.id.menu_cc).visibility)
        assertEquals(View.VISIBLE, menuRow(R.id.menu_play).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)

        // the mp3 tab's songs have no licence page either: no CC row, download and play still work
        val mp3 = lists()[0]
        idleUntil("mp3 result") { names(mp3) == listOf("Silver Hearts") }
        openMenu(mp3, 0)
        assertEquals(View.GONE, menuRow(R.id.menu_cc).visibility)
        tap(menuRow(R.id.menu_download))
        // The mp3 tab downloads from the URL rewritten by the hls rule, but the stored list keeps
        // the original m3u8 URL for playing.
        assertEquals(server.url("/hls/audios/4b80a.mp3"), shadowOf(lastDownload()).uri.toString())
        openMenu(mp3, 0)
        tap(menuRow(R.id.menu_play))
        assertEquals(PlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(listOf(server.url("/hls/4b8/audios/4b80a/index.m3u8")),
            DataHolder.getInstance().getListData<SongInfo>("song_info_list").map { it.songUrl })
    }
}
