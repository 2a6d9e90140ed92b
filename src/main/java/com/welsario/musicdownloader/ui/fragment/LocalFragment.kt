/*
 * Lists the songs returned by ApiService's local-song lookup in a pull-to-refresh list and offers
 * a per-song menu to play, share, set as ringtone or delete. onViewCreated wires the refresh
 * layout and adapter, then calls scanSongs. The scan's success callback sorts the songs and shows
 * them or the empty view, and its error callback shows a no-network view only when nothing is
 * listed yet. Tapping a row builds a MoreMenuDialog held in menuDialog, and each menu action
 * closes it through cancelMenuDialog, as onDestroy also does. A successful delete reruns scanSongs
 * with isScan true, which also shows the loader.
 */
package com.welsario.musicdownloader.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.aquery.utils.Loader
import com.welsario.musicdownloader.framework.dialog.MoreMenuDialog
import com.welsario.musicdownloader.framework.http.ApiService
import com.welsario.musicdownloader.framework.util.AppUtils
import com.welsario.musicdownloader.framework.util.BtnUtils
import com.welsario.musicdownloader.framework.util.FileUtils
import com.welsario.musicdownloader.framework.util.SwitchUtils
import com.welsario.musicdownloader.framework.util.ToastUtils
import com.welsario.musicdownloader.framework.util.holder.DataHolder
import com.welsario.musicdownloader.framework.widget.EmptyView
import com.welsario.musicdownloader.framework.widget.refresh.MdRefreshLayout
import com.welsario.musicdownloader.ui.activity.BaseActivity
import com.welsario.musicdownloader.ui.activity.PlayerActivity
import com.welsario.musicdownloader.ui.adapter.DownloadResultAdapter
import com.welsario.starrysky.StarrySky
import com.welsario.starrysky.provider.SongInfo

import io.reactivex.functions.Consumer

/** 本地的歌*/
class LocalFragment : Fragment() {

    /**
     * Shown only for scans started with isScan true, but both scan callbacks hide it either way.
     */
    private var dialogLoader: Loader? = null
    /**
     * The last menu built by showMenuDialog, replaced on every tap, so cancelMenuDialog only
     * reaches the newest one.
     */
    private var menuDialog: MoreMenuDialog? = null
    /**
     * Created once in initAdapter and given to the adapter only when a scan yields no songs, or
     * fails while the list is empty.
     */
    private var mEmptyView: EmptyView? = null
    private var adapter: DownloadResultAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.local_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialogLoader = Loader(activity)

        // Only pull-to-refresh is enabled, with no load-more, and each pull reloads with isScan
        // false so no loader dialog appears.
        requireView().findViewById<MdRefreshLayout>(R.id.local_refresh_view)?.setEnableLoadMore(false)
        requireView().findViewById<MdRefreshLayout>(R.id.local_refresh_view)?.setEnableRefresh(true)
        requireView().findViewById<MdRefreshLayout>(R.id.local_refresh_view)?.autoRefresh()

        requireView().findViewById<MdRefreshLayout>(R.id.local_refresh_view)?.setOnRefreshListener { refreshLayout -> scanSongs(false) }

        requireView().findViewById<RecyclerView>(R.id.local_list_view)?.let { re ->
            re.layoutManager = LinearLayoutManager(activity)
            // Changes to the items do not change the size of the list view itself.
            re.setHasFixedSize(true)
        }

        adapter = initAdapter()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.local_list_view)
        recyclerView.adapter = adapter

        // Initial load, without the loader dialog; the scan's callbacks end the refresh animation
        // through finishRefresh.
        scanSongs(false)

        // The clicked position indexes the adapter's current data, which was sorted before
        // setNewData, so it matches the row on screen.
        adapter?.setOnItemClickListener { adapter, view, position ->
            showMenuDialog((adapter.data as MutableList<SongInfo>)[position], position)
        }
    }

    /**
     * Rescans with isScan true so the deleted file drops out of the list, with the loader shown
     * meanwhile.
     */
    private fun showDeleteSuccessTip() {
        scanSongs(true)
        ToastUtils.showShort(activity?.getString(R.string.success_delete_file))
    }

    private fun startAudioPlayer(indexId: String?) {
        val intent = Intent(activity, PlayerActivity::class.java)
        // PlayerActivity receives the song id as EXTRA_INDEX and the source tag local_page; the
        // list itself goes to DataHolder before this call.
        intent.putExtra("EXTRA_INDEX", indexId)
        intent.putExtra("source_from", "local_page")
        startActivity(intent)
    }

    private fun initAdapter(): DownloadResultAdapter? {
        // Starts with no data; scanSongs fills it through setNewData.
        val adapter: DownloadResultAdapter? = DownloadResultAdapter(null)
        mEmptyView = EmptyView(activity!!)
        mEmptyView?.setEmptyBg(R.color.white)

        return adapter
    }

    /**
     * isScan is passed on to getLocalSongs and also decides whether the loader dialog is shown.
     * Nothing happens when the fragment has no activity.
     */
    private fun scanSongs(isScan: Boolean) {
        activity?.let { activity ->
            if (isScan) {
                dialogLoader?.show()
            }
            ApiService.getInstance().getLocalSongs(activity, isScan,
                Consumer {
                    dialogLoader?.hide()

                    // The list is sorted by song name in place before display, and only when there
                    // is more than one entry. The view is gone when the page was left before the scan
                    // ended.
                    view?.findViewById<MdRefreshLayout>(R.id.local_refresh_view)?.finishRefresh()
                    // Example: two songs named B and A are shown as A, B; a single song skips
                    // sorting; null or empty input clears the list and shows the default empty
                    // view.
                    if (it != null && it.size > 0) {
                        if (it.size > 1){
                            // 对数组进行过排序
                            it.sortBy { s -> s.songName }
                        }

                        adapter?.setNewData(it)
                    } else {
                        mEmptyView?.showDefaultEmpty()
                        adapter?.setNewData(null)
                        adapter?.emptyView = mEmptyView
                    }
                },
                Consumer {
                    dialogLoader?.hide()
                    view?.findViewById<MdRefreshLayout>(R.id.local_refresh_view)?.finishRefresh()
                    // On failure, songs already shown are kept, and the no-network view appears
                    // only when the adapter holds none.
                    val size = adapter?.data?.size ?: 0
                    if (size == 0) {
                        mEmptyView?.showNoNetwork()
                        adapter?.emptyView = mEmptyView
                    }
                })
        }
    }

    private fun showMenuDialog(item:SongInfo, position:Int) {
        val builder: MoreMenuDialog.Builder = MoreMenuDialog.Builder(activity)
        if (menuDialog != null) {
            menuDialog = null
        }

        // Each action runs only when BtnUtils.isClickAccepted returns true, then closes the menu.
        // Share, play and ringtone also report a download_menu event with one flag to the hosting
        // BaseActivity, while delete is reported from the delete path.
        menuDialog = builder
            .setTitle(item.songName)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setDeleteListener {
                if (BtnUtils.isClickAccepted()) {
                    showDeleteMusicDialog(item)
                    cancelMenuDialog()
                }
            }
            .setShareListener {
                if (BtnUtils.isClickAccepted()) {
                    AppUtils.shareMusic(activity, item.songUrl)
                    cancelMenuDialog()

                    (activity as BaseActivity).let { ac->
                        val extras = Bundle()
                        extras.putString("share_click", "yes")
                        ac.report("download_menu", extras)
                    }
                }
            }
            .setPlayListener {
                if (BtnUtils.isClickAccepted()) {
                    // 更新集合
                    DataHolder.getInstance().setListData(
                        "song_info_list",
                        adapter?.data as MutableList<SongInfo>
                    )


                    startAudioPlayer(item.songId)
                    cancelMenuDialog()

                    (activity as BaseActivity).let { ac->
                        val extras = Bundle()
                        extras.putString("play_click", "yes")
                        ac.report("download_menu", extras)
                    }
                }
            }
            .setRingtoneListener {
                if (BtnUtils.isClickAccepted()) {
                    AppUtils.requestSetRingtone(activity, item.songUrl)
                    cancelMenuDialog()


                    (activity as BaseActivity).let { ac->
                        val extras = Bundle()
                        extras.putString("ringtone_click", "yes")
                        ac.report("download_menu", extras)
                    }
                }
            }
            .show()
    }

    private fun showDeleteMusicDialog(info: SongInfo?) {
        // With the delete tip switched off, the file is removed at once and reported as
        // delete_click_no_dialog. Otherwise a confirmation dialog asks first and reports
        // delete_click_dialog only on the positive button.
        if (!SwitchUtils.isShowDeleteTip()) {
            deleteMusic(info)

            (activity as BaseActivity).let { ac->
                val extras = Bundle()
                extras.putString("delete_click_no_dialog", "yes")
                ac.report("download_menu", extras)
            }

            return
        }

        activity?.let { activity ->

            MaterialDialog(activity).show {
                cornerRadius(16f)
                title(R.string.download_delete_song)
                message(R.string.download_delete_song_tip)
                positiveButton {
                    deleteMusic(info)
                    it.dismiss()

                    (this@LocalFragment.activity as BaseActivity).let { ac->
                        val extras = Bundle()
                        extras.putString("delete_click_dialog", "yes")
                        ac.report("download_menu", extras)
                    }
                }
                negativeButton {
                    it.dismiss()
                }
            }
        }
    }

    /**
     * FileUtils.deleteSingle gives true, false or an error. True rescans and removes the song from
     * StarrySky by id, while false or an error shows the same failure toast.
     */
    internal fun deleteMusic(item: SongInfo?) {
        FileUtils.deleteSingle(activity, item, Consumer {
            if (it) {
                showDeleteSuccessTip()

                try {
                    // Any exception from StarrySky is swallowed, so the successful delete and the
                    // rescan still stand.
                    StarrySky.with().removeSongInfo(item?.songId)
                } catch (ignored: Exception) {}
            } else {
                ToastUtils.showShort(activity?.getString(R.string.error_delete_file_fail))
            }
        }, Consumer { ToastUtils.showShort(activity?.getString(R.string.error_delete_file_fail)) })
    }

    private fun cancelMenuDialog() {
        // Dismisses only when a menu exists and is showing, and the reference itself is kept.
        if (menuDialog != null && menuDialog!!.isShowing) {
            menuDialog!!.dismiss()
        }
    }

    override fun onDestroy() {
        // Closes any open menu before the fragment goes away.
        cancelMenuDialog()
        super.onDestroy()
    }

    companion object {
        /**
         * Takes no arguments, so every instance starts the same way.
         */
        fun newInstance(): LocalFragment {
            return LocalFragment()
        }
    }
}
