/*
 * Exercises the player screen end to end under Robolectric. Three songs are marked playable,
 * stored in DataHolder under "song_info_list", and PlayerActivity is started on the chosen song's
 * id. Assertions then read the playback stage from the shared StarrySky instance, the texts and
 * icon resource ids of the screen, and side effects such as download requests, toasts, dialogs and
 * notifications. open must run first in every test because it sets the lateinit player and waits
 * for the START stage, and state, text and icon all depend on it.
 */
package com.welsario.musicdownloader

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsario.musicdownloader.framework.util.TimeFormatUtil
import com.welsario.musicdownloader.framework.util.holder.DataHolder
import com.welsario.musicdownloader.ui.activity.MainActivity
import com.welsario.musicdownloader.ui.activity.PlayerActivity
import com.welsario.starrysky.StarrySky
import com.welsario.starrysky.provider.SongInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException

class PlayerTest : AppTest() {
    private lateinit var player: PlayerActivity
    /**
     * Three songs with ids s1 to s3. Each has a stream URL under /file and a download URL under
     * /download on the test server, so tests can assert on titles such as "Song 2" and on the
     * exact download URI.
     */
    private val songs = (1..3).map { n ->
        SongInfo().apply {
            songId = "s$n"
            songName = "Song $n"
            albumArtist = "Artist $n"
            songUrl = server.url("/file/s$n.mp3")
            downloadUrl = server.url("/download/s$n/mp32/")
        }
    }

    /**
     * Gives every song the same playable length in milliseconds, publishes the list, and starts
     * the player on songs[index]. EXTRA_INDEX carries the song id, not the position, so open(1)
     * sends "s2". It then waits for the START stage before returning.
     */
    private fun open(index: Int, durationMs: Int = 200_000) {
        songs.forEach { playable(it.songUrl, durationMs) }
        DataHolder.getInstance().setListData("song_info_list", songs)
        val intent = Intent(app, PlayerActivity::class.java).putExtra("EXTRA_INDEX", songs[index].songId)
            .putExtra("source_from", "search_page")
        player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        idleUntil("start") { state() == "START" }
    }

    /**
     * Stage string of StarrySky's current playback state, or null when no state value is present;
     * tests compare it with "START", "PAUSE" and "ERROR".
     */
    private fun state() = StarrySky.with().playbackState().value?.stage
    private fun text(id: Int) = player.findViewById<TextView>(id).text.toString()
    /**
     * Resource id the ImageView's drawable was created from, read through its shadow, so
     * play/pause and shuffle icons can be compared with R.drawable constants.
     */
    private fun icon(id: Int) = shadowOf(player.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun playsTheChosenSongAndSteersThroughTheList() {
        open(1)
        assertEquals("Song 2", text(R.id.tv_play_title))
        assertEquals("Artist 2", text(R.id.tv_play_artist))
        assertEquals(R.drawable.ic_play_pause, icon(R.id.iv_play))

        idle(3000)
        assertEquals("00:02", text(R.id.tv_current_time))
        tap(player.findViewById(R.id.iv_play))
        assertEquals("PAUSE", state())
        assertEquals(R.drawable.ic_play_play, icon(R.id.iv_play))
        // Position and label are captured while paused and checked again 3000 ms later: neither
        // may move during a pause.
        val pausedAt = StarrySky.with().getPlayingPosition()
        val pausedLabel = text(R.id.tv_current_time)
        idle(3000)
        assertEquals(pausedAt, StarrySky.with().getPlayingPosition())
        assertEquals(pausedLabel, text(R.id.tv_current_time))
        tap(player.findViewById(R.id.iv_play))
        assertEquals("START", state())

        // Next from Song 2 reaches Song 3, and previous returns to Song 2; the waits also check
        // the title, so the screen must have caught up, not only the stage.
        tap(player.findViewById(R.id.iv_next))
        idleUntil("third song") { state() == "START" && text(R.id.tv_play_title) == "Song 3" }
        tap(player.findViewById(R.id.iv_prev))
        idleUntil("second song") { state() == "START" && text(R.id.tv_play_title) == "Song 2" }

        // Shuffle mode 1 with the dark icon is on, 0 with the light icon is off; with shuffle on,
        // next only has to land on some song other than Song 2.
        tap(player.findViewById(R.id.iv_random))
        assertEquals(1, StarrySky.with().getShuffleMode())
        assertEquals(R.drawable.ic_player_loop_random_dark, icon(R.id.iv_random))
        tap(player.findViewById(R.id.iv_next))
        idleUntil("another song") { state() == "START" && text(R.id.tv_play_title) != "Song 2" }
        tap(player.findViewById(R.id.iv_random))
        assertEquals(0, StarrySky.with().getShuffleMode())
        assertEquals(R.drawable.ic_player_loop_random_light, icon(R.id.iv_random))
    }

    @Test
    fun aFinishedSongGivesWayToTheNext() {
        // Each song lasts 5000 ms; idling 5500 ms and then another 1000 ms passes the end of s1,
        // after which the player must move on to s2 by itself.
        open(0, durationMs = 5_000)
        idle(5_500)
        idle(1000)
        idleUntil("second song") { state() == "START" && StarrySky.with().getNowPlayingSongId() == "s2" }
        assertEquals("Song 2", text(R.id.tv_play_title))
    }

    @Test
    fun seekingMovesThePositionAndTheTimeLabel() {
        open(0)
        val bar = player.findViewById<SeekBar>(R.id.sb_progress)
        // The bar's max equals the 200000 ms duration, so progress is in milliseconds.
        assertEquals(200_000, bar.max)
        // Setting progress to 90000 and ending the touch seeks there. After 1000 ms the bar may
        // read 90000 to 91000, the label must match formatMs of whatever the bar reads, and the
        // player position must be 91000 to 92000.
        bar.progress = 90_000
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        idle(1000)
        assertTrue(bar.progress in 90_000..91_000)
        assertEquals(TimeFormatUtil.formatMs(bar.progress.toLong()), text(R.id.tv_current_time))
        assertTrue(StarrySky.with().getPlayingPosition() in 91_000..92_000)
    }

    @Test
    fun thePlaylistSheetPlaysThePickedSong() {
        open(0)
        tap(player.findViewById(R.id.iv_playlist))
        // The playlist opens as a MaterialDialog; its rows are read from that library's recycler
        // view id.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.afollestad.materialdialogs.R.id.md_recyclerview_content)
        // The sheet lists all three songs in list order while Song 1 plays; tapping the third row
        // must start Song 3 and close the sheet.
        assertEquals(listOf("Song 1", "Song 2", "Song 3"), rowViews(list).map { texts(it).first() })
        tap(rowViews(list)[2])
        idleUntil("third song") { state() == "START" && text(R.id.tv_play_title) == "Song 3" }
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aSongThatCannotPlayShowsTheErrorAndItsToast() {
        // An IOException is registered for song 3's stream before the player opens, so only that
        // song fails to load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, android.net.Uri.parse(songs[2].songUrl)), IOException("no such stream"))
        open(0)
        // Previous from the first song reaches Song 3, the end of the list.
        tap(player.findViewById(R.id.iv_prev))
        idleUntil("error") { state() == "ERROR" }
        // On error the play button shows again and the loading view is gone; the toast joins the
        // song name with the exception message.
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.iv_play).visibility)
        assertEquals(View.GONE, player.findViewById<View>(R.id.loading_play).visibility)
        assertEquals("Cannot play Song 3: no such stream", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theDownloadButtonEnqueuesTheCurrentSong() {
        open(1)
        tap(player.findViewById(R.id.iv_download))
        // The request enqueued with DownloadManager carries the current song's downloadUrl
        // unchanged.
        assertEquals(songs[1].downloadUrl, shadowOf(lastDownload()).uri.toString())

        // With the playing song's downloadUrl blank, the same tap ends in the download_fail toast.
        StarrySky.with().getNowPlayingSongInfo().downloadUrl = ""
        tap(player.findViewById(R.id.iv_download))
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thePlayingSongShowsInItsNotificationWithTheCover() {
        // An 8x8 PNG is written to the cache and set as the first song's cover before the player
        // opens.
        val cover = File(app.cacheDir, "cover.png")
        cover.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        songs[0].songCover = cover.path
        open(0)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() requires exactly one notification. Title and artist are present at once, while
        // the large icon is waited for because the cover comes later.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Song 1", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Artist 1", notification.extras.getString(Notification.EXTRA_TEXT))
        idleUntil("the cover") { shadowOf(manager).allNotifications.single().getLargeIcon() != null }
    }

    @Test
    fun theMainScreenBarShowsAndSteersThePlayingSong() {
        open(0)
        // MainActivity is built while Song 1 still plays, so its bottom bar reads the shared
        // StarrySky state.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_bottom_play).visibility)
        assertEquals("Song 1", main.findViewById<TextView>(R.id.tv_bottom_title).text.toString())
        assertEquals("Artist 1", main.findViewById<TextView>(R.id.tv_bottom_artist).text.toString())

        // The bar's play button toggles the same stage as the player screen, and its next button
        // moves on to Song 2.
        tap(main.findViewById(R.id.iv_bottom_play))
        assertEquals("PAUSE", state())
        tap(main.findViewById(R.id.iv_bottom_play))
        assertEquals("START", state())
        tap(main.findViewById(R.id.iv_bottom_next))
        idleUntil("next song") { main.findViewById<TextView>(R.id.tv_bottom_title).text.toString() == "Song 2" }

        // Tapping the bar starts PlayerActivity with source_from "home_page", unlike the
        // "search_page" sent by open; a song stays loaded.
        tap(main.findViewById(R.id.ll_bottom_play))
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, opened.component?.className)
        assertEquals("home_page", opened.getStringExtra("source_from"))
        assertNotNull(StarrySky.with().getNowPlayingSongInfo())
    }
}
