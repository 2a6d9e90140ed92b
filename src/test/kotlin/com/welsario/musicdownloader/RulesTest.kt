/*
 * Checks conversion and formatting rules without screens: how Mp3Model items become SongInfo, how
 * download files are named and placed, and how play times are written.
 */
package com.welsario.musicdownloader

import com.welsario.musicdownloader.framework.util.DataUtils
import com.welsario.musicdownloader.framework.util.DownloadUtil
import com.welsario.musicdownloader.framework.util.SwitchUtils
import com.welsario.musicdownloader.framework.util.TimeFormatUtil
import com.welsario.musicdownloader.ui.bean.model.Mp3Model
import com.welsario.starrysky.provider.SongInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class RulesTest : AppTest() {

    @Test
    fun mp3ItemsBecomePlayableSongs() {
        // The title holds a literal backslash-u escape and must come out decoded. A null artist
        // becomes an empty string, 75 seconds becomes 75000 ms, and the item with no url is
        // dropped, so single() sees one song.
        val item = Mp3Model().apply {
            id = 7; title = "Caf\\u00e9 & Co"; artist = null; duration = 75
            url = "http://127.0.0.1/hls/ab12/audios/cd34/index.m3u8?t=1"
        }
        val noUrl = Mp3Model().apply { id = 8; title = "gone" }
        val song = DataUtils.convertMp3Data(listOf(item, noUrl)).single()
        assertEquals("7", song.songId)
        assertEquals("Café & Co", song.songName)
        assertEquals("", song.albumArtist)
        assertEquals(75_000L, song.duration)
        // The download URL drops the path part after hls, turns "cd34/index.m3u8" into "cd34.mp3"
        // and keeps the query; the next line shows the same rule with no query.
        assertEquals("http://127.0.0.1/hls/audios/cd34.mp3?t=1", song.downloadUrl)
        assertEquals("http://x/f6.mp3", DataUtils.convertMp3Data(listOf(Mp3Model().apply { url = "http://x/e5/f6/index.m3u8" }))[0].downloadUrl)
        // An empty input list gives null, not an empty list.
        assertNull(DataUtils.convertMp3Data(emptyList()))
    }

    @Test
    fun downloadsAreNamedAfterTheSongWithTheFormatOfTheUrl() {
        // Slash and backslash in the name become underscores. The extension follows the format
        // part of the URL: "mp32/" and "mp3" both give mp3, and "OGG1/" gives ogg.
        val names = listOf("mp32/", "OGG1/", "flac/", "mp3").map { format ->
            DownloadUtil(app, SongInfo().apply { songName = "AC/DC\\Live"; downloadUrl = server.url("/download/1/$format") })
            File(shadowOf(lastDownload()).destination.path).name
        }
        assertEquals(listOf("AC_DC_Live.mp3", "AC_DC_Live.ogg", "AC_DC_Live.flac", "AC_DC_Live.mp3"), names)
        assertEquals(SwitchUtils.getDownloadPath(), File(shadowOf(lastDownload()).destination.path).parent)
    }

    @Test
    fun playTimesReadAsMinutesOrHours() {
        // Under an hour the form is mm:ss, and from an hour it is h:mm:ss, so 3725000 ms is 1 h 2
        // min 5 s. A negative time gives --:--.
        assertEquals("02:05", TimeFormatUtil.formatMs(125_000))
        assertEquals("1:02:05", TimeFormatUtil.formatMs(3_725_000))
        assertEquals("--:--", TimeFormatUtil.formatMs(-1))
    }
}
