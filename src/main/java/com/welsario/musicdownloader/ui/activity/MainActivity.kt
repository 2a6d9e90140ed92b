/*
 * Drives the app's home screen: a toolbar, a tabbed pager of search, download and (below API 29)
 * local fragments, and a bottom mini player that mirrors StarrySky playback. On creation it asks
 * ApiService for a server dialog and may show a blocking dialog that sends the user to a store
 * page. Two playback-state observers keep the mini player's visibility, text, cover and play icon
 * current, while a TimerTaskManager polls position and duration into the progress bar. Tab, page
 * and toolbar menu state meet in onPageSelected, which shows the folder item only on the download
 * page.
 */
package com.welsario.musicdownloader.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.listener.OnTabSelectListener
import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.dialog.PathMenuDialog
import com.welsario.musicdownloader.framework.http.ApiService
import com.welsario.musicdownloader.framework.util.ActivityUtils
import com.welsario.musicdownloader.framework.util.AppUtils
import com.welsario.musicdownloader.framework.util.KeyBoradUtils
import com.welsario.musicdownloader.framework.util.SwitchUtils
import com.welsario.musicdownloader.framework.util.ToastUtils
import com.welsario.musicdownloader.framework.util.BtnUtils
import com.welsario.musicdownloader.framework.util.appmanager.AppManager
import com.welsario.musicdownloader.ui.base.GlideApp
import com.welsario.musicdownloader.ui.fragment.DownloadFragment
import com.welsario.musicdownloader.ui.fragment.LocalFragment
import com.welsario.musicdownloader.ui.fragment.SearchFragment
import com.welsario.starrysky.StarrySky
import com.welsario.starrysky.common.PlaybackStage
import com.welsario.starrysky.utils.TimerTaskManager

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    // Tab titles, sized 2 or 3 by the same isAbove29 check that getFragments uses, so getPageTitle
    // indexes it in step with the adapter.
    private var titles: Array<String>? = null
    private var searchFragment: SearchFragment? = null
    private var localFragment: LocalFragment? = null
    private var downloadFragment: DownloadFragment? = null
    // True for the two seconds after the first back press; a second press inside that window
    // exits.
    private var mIsExit = false
    // Toolbar folder item, null until onCreateOptionsMenu runs, which is why page changes touch it
    // through a safe call.
    var menuItem: MenuItem? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.activity_main_toolbar))
        getDialogInfo()
        initView()
    }

    // Replaces the stored intent so later getIntent calls see the newest launch data rather than
    // the one that first created the activity.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * 获取弹窗
     */
    private fun getDialogInfo() {
        // The disposable is kept so onDestroy can cancel the request; the error callback is empty,
        // so a failed request shows nothing.
        disposable = ApiService.getInstance().getDialogInfo(this, { t ->
            t?.let {
                // Only a dialog state of 1002 triggers the dialog; any other value, or a null
                // result, leaves the screen as is.
                if (it.getDialog_state() == 1002) {
                    showChangeApkDialog(t.getPackage_name())
                }
            }
        }) {

        }
    }

    private fun showChangeApkDialog(packageName: String) {
        val dialog = MaterialDialog(this)
        // With noAutoDismiss and both cancel paths disabled, the dialog stays up after the button
        // is pressed and cannot be dismissed by the user.
        dialog.noAutoDismiss()
        dialog.title(res = R.string.app_name)
        dialog.message(res = R.string.str_dialog_stop_content)
        dialog.positiveButton(res = R.string.menu_download)
        dialog.positiveButton {
            // A blank package name from the server falls back to a fixed package so the store link
            // is never empty.
            val storePackage = if (packageName.isBlank()) "com.xgmmusicnew.musicdownloader" else packageName
            AppUtils.jumpGp(this@MainActivity, storePackage)
        }
        dialog.cancelable(false)
        dialog.cancelOnTouchOutside(false)
        dialog.show()
    }

    private fun initView() {
        mTimerTask = TimerTaskManager()
        // Page count is 2 on API 29 and above and 3 below; the title array, offscreen limit and
        // getFragments must all follow this same branch or the pager indexes past an array.
        titles = if (AppUtils.isAbove29()) Array(2) { "" }.apply {
            this[0] = getString(R.string.tab_search)
            this[1] = getString(R.string.tab_download)
        }
        else Array(3) { "" }.apply {
            this[0] = getString(R.string.tab_search)
            this[1] = getString(R.string.tab_download)
            this[2] = getString(R.string.tab_local)
        }
        searchFragment = SearchFragment.newInstance()
        downloadFragment = DownloadFragment.newInstance()
        localFragment = LocalFragment.newInstance()
        if (AppUtils.isAbove29()) {
            // The offscreen limit equals the page count, so every fragment stays alive while
            // swiping between tabs.
            home_view_pager.offscreenPageLimit = 2
        } else {
            home_view_pager.offscreenPageLimit = 3
        }
        home_view_pager.adapter = MyPagerAdapter(supportFragmentManager)
        // Tab clicks drive the pager and pager swipes drive the tab strip, keeping the two in sync
        // both ways.
        home_tab_layout.setViewPager(home_view_pager)
        home_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                home_view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        home_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Leaving the search page (position 0) calls showOrHide with this activity.
                if (position != 0) KeyBoradUtils.showOrHide(
                    this@MainActivity,
                    this@MainActivity
                )
                // Folder item shows only on page 1, the download fragment; on page 0 or 2 it is
                // hidden.
                menuItem?.setVisible(position == 1)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        sb_bottom_progress.setPadding(0, 0, 0, 0)
        ll_bottom_play.setOnClickListener {
            val intent = Intent(this, PlayerActivity::class.java)
            intent.putExtra("source_from", "home_page")
            startActivity(intent)
        }
        // First observer only toggles the whole mini player bar; the second one below handles
        // text, cover and icon per stage.
        StarrySky.with().playbackState().observe(this, { stage ->
            stage?.let {
                showHidePlayIcon()
            }
        })
        StarrySky.with().playbackState().observe(this, { stage ->
            stage?.let {
                updateUIInfo(it)
                // Stages are matched as strings; an unlisted stage or "SWITCH" changes no icon or
                // timer state, though updateUIInfo has already run.
                when (it.stage) {
                    "START" -> {
                        iv_bottom_play.visibility = View.VISIBLE
                        mTimerTask?.startToUpdateProgress()
                        iv_bottom_play.setImageResource(R.drawable.ic_play_pause)
                    }
                    "PAUSE" -> {
                        iv_bottom_play.visibility = View.VISIBLE
                        mTimerTask?.stopToUpdateProgress()
                        iv_bottom_play.setImageResource(R.drawable.ic_play_play)
                    }
                    "STOP" -> {
                        iv_bottom_play.visibility = View.VISIBLE
                        mTimerTask?.stopToUpdateProgress()
                        iv_bottom_play.setImageResource(R.drawable.ic_play_play)
                    }
                    "SWITCH" -> {

                    }
                    "BUFFERING" -> {
                        iv_bottom_play.visibility = View.GONE
                    }
                    "ERROR" -> {
                        iv_bottom_play.visibility = View.GONE
                        mTimerTask?.stopToUpdateProgress()
                    }
                    "COMPLETION" -> {
                        iv_bottom_play.visibility = View.VISIBLE
                        mTimerTask?.stopToUpdateProgress()
                        // On completion the bar is reset to 0 because the progress timer has just
                        // been stopped and would not clear it.
                        sb_bottom_progress.progress = 0
                        iv_bottom_play.setImageResource(R.drawable.ic_play_play)
                    }
                    "NONE" -> {
                        iv_bottom_play.visibility = View.GONE
                    }
                }
            }
        })
        // Runs on each timer tick while playing; max is reset only when the duration differs, e.g.
        // a new 180000 ms track replaces a 240000 ms max, and both values are cast from Long to
        // Int.
        mTimerTask?.setUpdateProgressTask {
            val currPosition = StarrySky.with().getPlayingPosition()
            val duration = StarrySky.with().getDuration()
            StarrySky.with().getBufferedPosition()
            if (sb_bottom_progress.max.toLong() != duration) {
                sb_bottom_progress.max = duration.toInt()
            }
            sb_bottom_progress.progress = currPosition.toInt()
        }
        iv_bottom_play.setOnClickListener {
            // Rejects taps that BtnUtils does not accept and taps while StarrySky reports isIdea.
            if (!BtnUtils.isClickAccepted() || StarrySky.with().isIdea()) {
                return@setOnClickListener
            }
            if (StarrySky.with().isPlaying()) {
                StarrySky.with().pauseMusic()
            } else {
                // Resuming replays the current song id rather than calling a resume method, so
                // playback restarts through playMusicById.
                StarrySky.with().playMusicById(StarrySky.with().getNowPlayingSongId())
            }
        }
        iv_bottom_next.setOnClickListener {
            if (!BtnUtils.isClickAccepted()) return@setOnClickListener
            StarrySky.with().skipToNext()
        }
    }

    private fun updateUIInfo(stage: PlaybackStage) {
        val songInfo = stage.songInfo
        songInfo?.let { info ->
            tv_bottom_title.text = info.getSongName()
            tv_bottom_artist.text = info.getAlbumArtist()
            // A cover bitmap in the song info is preferred; otherwise Glide loads getSongCover,
            // with the default cover shown while loading.
            if (info.getSongCoverBitmap() != null) {
                GlideApp.with(this).load(info.getSongCoverBitmap())
                    .placeholder(R.drawable.ic_default_cover)
                    .into(iv_bottom_icon)
            } else {
                GlideApp.with(this).load(info.getSongCover())
                    .placeholder(R.drawable.ic_default_cover)
                    .into(iv_bottom_icon)
            }
        } ?: let {
            tv_bottom_title.text = ""
        }
    }

    private fun showHidePlayIcon() {
        if (StarrySky.with().isIdea()) ll_bottom_play.visibility = View.GONE
        else {
            ll_bottom_play.visibility = View.VISIBLE
        }
    }

    // FragmentPagerAdapter keeps created fragments in the manager, so getItem is asked once per
    // position and count must stay fixed.
    private inner class MyPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getCount() = getFragments().size

        override fun getPageTitle(position: Int): CharSequence? {
            return titles!![position]
        }

        override fun getItem(position: Int): Fragment {
            return getFragments()[position]
        }
    }

    // Builds a new list on each call but reuses the three fragment instances from initView, which
    // must run first or the !! assertions throw.
    private fun getFragments(): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        fragments.add(searchFragment!!)
        fragments.add(downloadFragment!!)
        if (!AppUtils.isAbove29()) fragments.add(localFragment!!)
        return fragments
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        // Captured here because onPageSelected needs to show or hide it later; the menu is created
        // after initView, so its initial visibility comes from the menu resource.
        menuItem = menu.findItem(R.id.menu_folder)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_folder) {
            // Shows the current download directory from SwitchUtils as the dialog title.
            PathMenuDialog.Builder(this).setTitle("Storage Path: \n\n" + SwitchUtils.getDownloadPath())
                .show()
        } else if (item.itemId == R.id.menu_download_list) {
            ActivityUtils.startIntent(this, DownloadActivity::class.java)
        } else if (item.itemId == R.id.menu_settings) {
            ActivityUtils.startIntent(this, SettingsActivity::class.java)
        }
        // All handled items still fall through to the superclass result, so handled items do not
        // return true here.
        return super.onOptionsItemSelected(item)
    }

    private fun exitByDoubleClick() {
        if (!mIsExit) {
            mIsExit = true
            ToastUtils.showShort(R.string.str_exit_app)
            // Timer runs its task on its own background thread and clears the flag after 2000 ms;
            // e.g. presses at 0 s and 1.5 s exit, presses at 0 s and 2.5 s just toast twice.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    mIsExit = false
                }
            }, 2000)
        } else {
            finish()
            // Finishes this activity and then asks AppManager to exit the whole app.
            AppManager.getAppManager().appExit()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is always consumed here, so the default back handling never runs from this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByDoubleClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Stops the progress polling and cancels the dialog request before the activity and its
        // views are torn down.
        mTimerTask?.removeUpdateProgressTask()
        disposable?.dispose()
        super.onDestroy()
    }

    private var mTimerTask: TimerTaskManager? = null
    private var disposable: Disposable? = null
}
