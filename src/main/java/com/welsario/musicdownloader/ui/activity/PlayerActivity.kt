/*
 * Shows a now-playing screen over the StarrySky player and keeps its views in step with playback.
 * onCreate reads the intent extras before it inflates the layout, then initMusicPlay either
 * replaces the player's queue with the list from DataHolder and starts the selected song, or keeps
 * the current queue. A lifecycle-bound observer of playback stages refreshes the song info and
 * control visibility, and it starts or stops a TimerTaskManager whose task moves the seek bar. The
 * playlist adapter is shared by the bottom-sheet dialog and the item-click handler, which cancels
 * the dialog held in materialDialog.
 */
package com.welsario.musicdownloader.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.customListAdapter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.util.BtnUtils
import com.welsario.musicdownloader.framework.util.DownloadUtil
import com.welsario.musicdownloader.framework.util.MLog
import com.welsario.musicdownloader.framework.util.StatusBarUtils
import com.welsario.musicdownloader.framework.util.TimeFormatUtil
import com.welsario.musicdownloader.framework.util.holder.DataHolder
import com.welsario.musicdownloader.ui.adapter.PlaylistAdapter
import com.welsario.musicdownloader.ui.base.GlideApp
import com.welsario.starrysky.StarrySky
import com.welsario.starrysky.common.PlaybackStage
import com.welsario.starrysky.provider.SongInfo
import com.welsario.starrysky.utils.TimerTaskManager
import kotlinx.android.synthetic.main.activity_play.*

/**
 * 播放详情页
 */
class PlayerActivity : BaseActivity() {

    // Built over listData in initMusicPlay and shown in the playlist dialog; it stays null when no
    // list is found.
    private var adapter: PlaylistAdapter? = null

    // A new instance is created on every initMusicPlay call; START begins its progress updates,
    // and PAUSE, ERROR, COMPLETION and STOP stop them.
    private var mTimerTask: TimerTaskManager? = null

    // Song list read from DataHolder under the key "song_info_list"; item-click positions index
    // into it, so it must be the same list the adapter was built with.
    private var listData: List<SongInfo>? = null

    // Song id from the EXTRA_INDEX extra; on the replay path it goes to playMusicById after the
    // queue update, and it is skipped when null.
    private var selectedId: String? = ""

    // Only "home_page" keeps the player's current queue; any other value, including null from a
    // missing extra, makes isNeedRePlay true.
    private var sourceFrom: String? = ""

    private var isNeedDialog: Boolean = false

    // Holds the last playlist dialog shown, so an item click or onDestroy can cancel it.
    private var materialDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initMusicPlay so that isNeedRePlay sees the incoming source_from value.
        getIntentData()
        setContentView(R.layout.activity_play)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusColor(this, false, true, R.color.white)
        } else {
            StatusBarUtils.setColor(this, R.color.main_green, false)
        }
        // The synthetic view references in initMusicPlay need the layout that setContentView has
        // already inflated.
        initMusicPlay()
    }

    private fun initMusicPlay() {

        // When the queue is about to be replaced, the old progress task and every player event
        // listener are cleared first.
        if (isNeedRePlay()) {
            mTimerTask?.removeUpdateProgressTask()
            StarrySky.with().clearPlayerEventListener()
        }

        mTimerTask = TimerTaskManager()

        // Replay path: load the list, hand it to the player and start the selected id. A missing
        // or empty list returns early, so the seek bar, observer and buttons below are never
        // wired.
        if (isNeedRePlay()) {
            listData = DataHolder.getInstance().getListData("song_info_list")
            if (listData == null) {
                return
            }
            if (listData!!.isEmpty()) {
                return
            }
            adapter = PlaylistAdapter(listData!!)
            // The queue is replaced before playMusicById, so the id is requested after the new
            // list is in place.
            StarrySky.with().updatePlayList(listData!!)
            selectedId?.let {
                StarrySky.with().playMusicById(it)
            }
        } else {
            // The home-page path leaves the player's queue untouched; the list is loaded only to
            // build the adapter, and a listData that is already set is reused.
            if (listData == null) {
                listData = DataHolder.getInstance().getListData("song_info_list")
            }
            listData?.let {
                adapter = PlaylistAdapter(it)
                MLog.d("size: ${it.size}")
            }

        }

        // Seeds the seek bar and the time labels from the player at once, so a screen opened in
        // the middle of a song shows its progress before the timer ticks.
        val currentPosition = StarrySky.with().getPlayingPosition()
        val duration = StarrySky.with().getDuration()

        // The max is rewritten only when it differs. For example, with a duration of 215000 and a
        // max of 100, the max becomes 215000 and the progress is then set on that scale.
        if (sb_progress.max.toLong() != duration) {
            sb_progress.max = duration.toInt()
        }

        sb_progress.progress = currentPosition.toInt()
        tv_current_time.text = TimeFormatUtil.formatMs(currentPosition)
        tv_total_time.text = TimeFormatUtil.formatMs(duration)

        // The adapter position indexes listData, and that song's id is played; the dialog is
        // cancelled even when listData is null.
        adapter?.setOnItemClickListener { _, _, position ->
            listData?.let {
                val playerInfo = it[position]
                StarrySky.with().playMusicById(playerInfo.songId)
            }
            materialDialog?.cancel()
        }

        // Each stage first refreshes the title, artist and cover through updateUIInfo, and then
        // sets the visibility of the spinner and buttons for that stage.
        StarrySky.with().playbackState().observe(this, Observer<PlaybackStage> { playbackStage ->
            if (playbackStage == null) return@Observer

            updateUIInfo(playbackStage)
            playbackStage.stage?.let {
                when (it) {
                    "START" -> {
                        loading_play.visibility = View.GONE
                        iv_play.visibility = View.VISIBLE
                        iv_random.visibility = View.VISIBLE
                        mTimerTask?.startToUpdateProgress()
                        iv_play.setImageResource(R.drawable.ic_play_pause)
                        iv_music_icon?.setPlaying(true)
                    }
                    "PAUSE" -> {
                        loading_play.visibility = View.GONE
                        iv_random.visibility = View.VISIBLE
                        iv_play.visibility = View.VISIBLE
                        mTimerTask?.stopToUpdateProgress()
                        iv_play.setImageResource(R.drawable.ic_play_play)
                        iv_music_icon?.setPlaying(false)
                    }
                    "BUFFERING" -> {
                        loading_play.visibility = View.VISIBLE
                        iv_random.visibility = View.INVISIBLE
                        iv_play.visibility = View.GONE
                        iv_music_icon?.setPlaying(false)
                    }
                    "ERROR" -> {
                        loading_play.visibility = View.GONE
                        iv_random.visibility = View.VISIBLE
                        iv_play.visibility = View.VISIBLE
                        mTimerTask?.stopToUpdateProgress()
                        iv_music_icon?.setPlaying(false)
                        Toast.makeText(this, playbackStage.errorMessage, Toast.LENGTH_SHORT).show()
                    }
                    "NONE" -> {
                        loading_play.visibility = View.VISIBLE
                        iv_play.visibility = View.GONE
                        iv_random.visibility = View.INVISIBLE
                        tv_play_title.text = ""
                        iv_music_icon?.setPlaying(false)
                    }
                    "SWITCH" -> {

                    }
                    "COMPLETION" -> {
                        loading_play.visibility = View.GONE
                        iv_random.visibility = View.VISIBLE
                        iv_play.visibility = View.VISIBLE
                        mTimerTask?.stopToUpdateProgress()
                        sb_progress.progress = 0
                        tv_current_time.text = "00:00"
                        iv_play.setImageResource(R.drawable.ic_play_play)
                        iv_music_icon?.setPlaying(false)
                    }
                    "STOP" -> {
                        loading_play.visibility = View.GONE
                        iv_random.visibility = View.VISIBLE
                        iv_play.visibility = View.VISIBLE
                        mTimerTask?.stopToUpdateProgress()
                        iv_play.setImageResource(R.drawable.ic_play_play)
                        iv_music_icon?.setPlaying(false)
                    }
                }
            }
        })

        // Runs on each timer tick; it re-reads the duration so that a song of a different length
        // resizes the seek bar.
        mTimerTask?.setUpdateProgressTask {
            val currentPlayTime = StarrySky.with().getPlayingPosition()
            val totalDuration = StarrySky.with().getDuration()
            StarrySky.with().getBufferedPosition()
            if (sb_progress.max.toLong() != totalDuration) {
                sb_progress.max = totalDuration.toInt()
            }
            sb_progress.progress = currentPlayTime.toInt()
            tv_current_time.text = TimeFormatUtil.formatMs(currentPlayTime)
            tv_total_time.text = TimeFormatUtil.formatMs(totalDuration)

        }

        sb_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for both drags and programmatic updates, so the label follows the thumb while
            // dragging without seeking yet.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tv_current_time.text = TimeFormatUtil.formatMs(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // The seek is issued only on release, which gives one seekTo per drag.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                StarrySky.with().seekTo(seekBar.progress.toLong())
            }
        })
        iv_play.setOnClickListener {
            // The toggle only acts when isClickAccepted() returns true and the player is not in
            // the isIdea() state.
            if (BtnUtils.isClickAccepted()
                && StarrySky.with().isIdea().not()) {
                // When not playing, playback is requested again by the now-playing song id.
                if (StarrySky.with().isPlaying()) {
                    StarrySky.with().pauseMusic()
                } else {
                    //当前歌曲id
                    val songId = StarrySky.with().getNowPlayingSongId()
                    //当前歌曲id进行播放
                    StarrySky.with().playMusicById(songId)
                }
            }
        }
        //下一首
        iv_next.setOnClickListener {
            // Each button is gated by BtnUtils.isClickAccepted; a rejected tap does nothing.
            if (BtnUtils.isClickAccepted()) {
                StarrySky.with().skipToNext()
            }
        }
        //上一首
        iv_prev.setOnClickListener {
            if (BtnUtils.isClickAccepted()) {
                StarrySky.with().skipToPrevious()
            }
        }

        // The icon shows the player's shuffle mode on entry: 1 gives the dark icon, and any other
        // value gives the light one.
        if (StarrySky.with().getShuffleMode() == 1) {
            iv_random.setImageResource(R.drawable.ic_player_loop_random_dark)
        } else {
            iv_random.setImageResource(R.drawable.ic_player_loop_random_light)
        }

        iv_random.setOnClickListener {
            if (BtnUtils.isClickAccepted()) {
                // Switches between modes 0 and 1, so any mode other than 0 goes to 0. The icon
                // changes before the player is told.
                if (StarrySky.with().getShuffleMode() == 0) {
                    iv_random.setImageResource(R.drawable.ic_player_loop_random_dark)
                    StarrySky.with().setShuffleMode(1)
                } else {
                    iv_random.setImageResource(R.drawable.ic_player_loop_random_light)
                    StarrySky.with().setShuffleMode(0)
                }

            }
        }

        iv_back.setOnClickListener {
            onBackPressed()
        }

        iv_download.setOnClickListener {
            if (BtnUtils.isClickAccepted()) {
                // Acts on the song playing now, not on the id from the intent. A null song does
                // nothing, and a blank downloadUrl shows download_fail and leaves the click
                // lambda.
                val currentSongInfo = StarrySky.with().getNowPlayingSongInfo()
                currentSongInfo?.let {
                    if (it.downloadUrl.isBlank()) {
                        Toast.makeText(
                            this@PlayerActivity,
                            R.string.download_fail,
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                    // The DownloadUtil constructor is called for its effect, and the instance is
                    // not kept.
                    DownloadUtil(this@PlayerActivity, it)
                }
            }
        }

        // The safe call wires the click only when the layout supplies iv_playlist.
        iv_playlist?.setOnClickListener {
            if (BtnUtils.isClickAccepted()) {
                showPlayListDialog()
            }
        }
    }

    private fun showPlayListDialog() {
        // Each call builds a new bottom sheet with a corner radius of 20 around the shared
        // adapter; with no adapter, the sheet is shown with no list attached.
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            .cornerRadius(20f)
        adapter?.let {
            dialog.customListAdapter(it, LinearLayoutManager(this))
        }
        dialog.show()
        // Stored after show, so item clicks and onDestroy cancel this latest dialog.
        materialDialog = dialog
    }

    /**
     * 更新ui
     */
    private fun updateUIInfo(playbackStage: PlaybackStage) {
        // With no song, only the title is cleared; the artist, progress and cover keep their
        // previous values.
        val songInfo = playbackStage.songInfo
        if (songInfo != null) {
            tv_play_title.text = songInfo.songName
            tv_play_artist.text = songInfo.albumArtist
            sb_progress.progress = StarrySky.with().getPlayingPosition().toInt()

            // Cover source order is the bitmap first, then a non-blank cover string, else the
            // default drawable; each is circle-cropped and passed to the cover view's setBmp.
            if (null != songInfo.getSongCoverBitmap()) {
                GlideApp.with(this)
                    .asBitmap()
                    .load(songInfo.getSongCoverBitmap())
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.drawable.ic_default_cover)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            iv_music_icon.setBmp(resource)
                        }
                    })
            } else if (!songInfo.getSongCover().isBlank()) {
                GlideApp.with(this)
                    .asBitmap()
                    .load(songInfo.getSongCover())
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.drawable.ic_default_cover)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            iv_music_icon.setBmp(resource)
                        }
                    })
            } else {
                GlideApp.with(this)
                    .asBitmap()
                    .load(R.drawable.ic_default_cover)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            iv_music_icon.setBmp(resource)
                        }

                    })
            }
        } else {
            tv_play_title.text = ""
        }
    }

    private fun isNeedRePlay(): Boolean {
        return sourceFrom != "home_page"
    }

    private fun getIntentData() {
        if (intent != null) {
            // Also runs from onNewIntent; a missing string extra gives null for selectedId and
            // sourceFrom.
            selectedId = intent.getStringExtra("EXTRA_INDEX")
            sourceFrom = intent.getStringExtra("source_from")
            isNeedDialog = intent.getBooleanExtra("isNeedDialog", false)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent lets getIntentData read the new extras; initMusicPlay is not rerun, so
        // playback and the wired listeners stay as they were.
        setIntent(intent)
        getIntentData()
    }

    override fun onDestroy() {
        // The dialog is cancelled and the progress task removed before the base class teardown.
        materialDialog?.cancel()
        mTimerTask?.removeUpdateProgressTask()
        super.onDestroy()
    }
}
