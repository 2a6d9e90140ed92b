/*
 * Lists the songs returned by ApiService.getDownloadSongs in a pull-to-refresh RecyclerView,
 * sorted by song name, and opens a menu dialog for a song when it is tapped. The menu can delete,
 * share, play or set the song as ringtone; each action runs only when BtnUtils.isClickAccepted()
 * returns true, and every action except delete reports a "download_menu" event through the host
 * BaseActivity. Deleting may first ask for confirmation, then removes the file through FileUtils
 * and, on success, rescans with force set. The adapter's current data is shared with the player
 * through DataHolder, and mEmptyView shows both the empty state and the no-network state.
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
import com.chad.library.adapter.base.BaseQuickAdapter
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

class DownloadFragment : Fragment() {
    /**
     * Holds the most recent menu so that cancelMenuDialog and onDestroy can dismiss it.
     */
    private var menuDialog: MoreMenuDialog? = null

    /**
     * Shown only for forced scans and hidden in both scan callbacks.
     */
    private var dialogLoader: Loader? = null

    private var adapter: DownloadResultAdapter? = null

    /**
     * Created in initAdapter, so it exists before the first scan callback uses it.
     */
    private var mEmptyView: EmptyView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.download_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the first scanSongs call, because both scan callbacks hide it.
        dialogLoader = Loader(activity)

        val refreshLayout = requireView().findViewById<MdRefreshLayout?>(R.id.download_refresh_view)
        refreshLayout?.setEnableLoadMore(false)
        // A pull-to-refresh scans without force, so no loader appears; only the refresh indicator
        // shows until finishRefresh is called.
        refreshLayout?.setOnRefreshListener { scanSongs(false) }

        val recyclerView = requireView().findViewById<RecyclerView?>(R.id.download_list_view)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.setHasFixedSize(true)
        }

        adapter = initAdapter()
        // The adapter is attached before the first scan, so setNewData in the callback fills the
        // visible list.
        recyclerView!!.adapter = adapter

        scanSongs(false)

        // Passes the tapped SongInfo, cast from the adapter's data at that position, to
        // showMenuDialog.
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val item = adapter.data[i] as SongInfo
            showMenuDialog(item, i)
        })
    }

    private fun showDeleteSuccessTip() {
        // Rescans with force set, so the loader appears and the deleted song drops out of the
        // list.
        scanSongs(true)
        ToastUtils.showShort(activity?.getString(R.string.success_delete_file))
    }

    private fun startAudioPlayer(songId: String) {
        val intent = Intent(activity, PlayerActivity::class.java)
        // Only the song id travels in the intent; the full list is stored in DataHolder by the
        // play listener before this call.
        intent.putExtra("EXTRA_INDEX", songId)
        intent.putExtra("source_from", "download_page")
        startActivity(intent)
    }

    private fun initAdapter(): DownloadResultAdapter {
        val resultAdapter = DownloadResultAdapter(null)
        // Needs the fragment to be attached, which holds because only onViewCreated calls this.
        mEmptyView = EmptyView(activity!!)
        mEmptyView?.setEmptyBg(R.color.white)
        return resultAdapter
    }
    companion object {
        fun newInstance(): DownloadFragment {
            return DownloadFragment()
        }
    }

    /**
     * force is passed to getDownloadSongs and also decides whether the loader dialog is shown.
     */
    private fun scanSongs(force: Boolean) {
        if (activity == null) {
            return
        }
        if (force) {
            dialogLoader?.show()
        }
        ApiService.getInstance().getDownloadSongs(activity, force,
            { songInfoList ->
                dialogLoader?.hide()
                // The view is gone when the page was left before the scan ended.
                val refreshLayout = view?.findViewById<MdRefreshLayout?>(R.id.download_refresh_view)
                refreshLayout?.finishRefresh()
                // A non-empty result is sorted by songName only when it has two or more entries;
                // for example "b", "a" becomes "a", "b", while a single song skips the sort.
                if (songInfoList != null && songInfoList.size > 0) {
                    if (songInfoList.size > 1) {
                        songInfoList.sortBy { it.songName }
                    }
                    adapter?.setNewData(songInfoList)
                } else {
                    // A null or empty result clears the rows and shows the default empty view.
                    mEmptyView?.showDefaultEmpty()
                    adapter?.setNewData(null)
                    adapter?.setEmptyView(mEmptyView)
                }
            },
            {
                val refreshLayout = view?.findViewById<MdRefreshLayout?>(R.id.download_refresh_view)
                refreshLayout?.finishRefresh()
                dialogLoader?.hide()
                // After a failed scan, rows already loaded stay on screen. For example, if three
                // songs are shown, the no-network view is skipped; it appears only when the size
                // is 0.
                val size = adapter?.data?.size ?: 0
                if (size == 0) {
                    mEmptyView?.showNoNetwork()
                    adapter?.setEmptyView(mEmptyView)
                }
            })
    }

    private fun showMenuDialog(item: SongInfo, i: Int) {
        val builder = MoreMenuDialog.Builder(activity)
        // The old reference is dropped without being dismissed, and each tap builds a new dialog.
        if (menuDialog != null) {
            menuDialog = null
        }
        menuDialog = builder
            .setTitle(item.getSongName())
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setDeleteListener {
                // The delete action runs only when BtnUtils.isClickAccepted() returns true. The
                // share, play and ringtone listeners use the same gate.
                if (BtnUtils.isClickAccepted()) {
                    showDeleteMusicDialog(item)
                    // The menu closes after the delete flow starts; any confirmation dialog is
                    // separate from the menu.
                    cancelMenuDialog()
                }
            }
            .setShareListener {
                if (BtnUtils.isClickAccepted()) {
                    AppUtils.shareMusic(activity, item.getSongUrl())
                    cancelMenuDialog()
                    val bundle = Bundle()
                    bundle.putString("share_click", "yes")
                    (activity as BaseActivity).report(
                        "download_menu",
                        bundle
                    )
                }
            }
            .setPlayListener {
                if (BtnUtils.isClickAccepted()) {
                    // Stores the whole current list, in its sorted order, under "song_info_list",
                    // while the song id picks which entry the player opens on.
                    DataHolder.getInstance().setListData(
                        "song_info_list",
                        adapter!!.data
                    )
                    startAudioPlayer(item.getSongId())
                    cancelMenuDialog()
                    val bundle = Bundle()
                    bundle.putString("play_click", "yes")
                    (activity as BaseActivity).report(
                        "download_menu",
                        bundle
                    )
                }
            }
            .setRingtoneListener(View.OnClickListener {
                if (BtnUtils.isClickAccepted()) {
                    AppUtils.requestSetRingtone(activity, item.getSongUrl())
                    cancelMenuDialog()
                    val bundle = Bundle()
                    bundle.putString("ringtone_click", "yes")
                    (activity as BaseActivity).report(
                        "download_menu",
                        bundle
                    )
                }
            })
            .show()
    }

    private fun showDeleteMusicDialog(info: SongInfo) {
        // The switch decides whether a confirmation dialog comes before the delete. Each path
        // reports under its own key, so the two cases can be told apart.
        if (SwitchUtils.isShowDeleteTip()) {
            if (activity == null) {
                return
            }
            MaterialDialog(activity!!).apply {
                cornerRadius(16f)
                title(null, getString(R.string.download_delete_song))
                message(null, getString(R.string.download_delete_song_tip))
                // Deletes first, then closes the dialog, then reports "delete_click_dialog".
                positiveButton {
                    deleteMusic(info)
                    dismiss()
                    val bundle = Bundle()
                    bundle.putString("delete_click_dialog", "yes")
                    (activity as BaseActivity).report(
                        "download_menu",
                        bundle
                    )
                }
                // Cancelling only closes the dialog; the file is left untouched.
                negativeButton {
                    dismiss()
                }
                show()
            }
        } else {
            // Without the tip, the file is deleted at once.
            deleteMusic(info)
            val bundle = Bundle()
            bundle.putString("delete_click_no_dialog", "yes")
            (activity as BaseActivity).report(
                "download_menu",
                bundle
            )
        }
    }

    fun deleteMusic(item: SongInfo) {
        // The first callback gets the deletion result, and the second handles the failure path;
        // both failure paths show the same toast.
        FileUtils.deleteSingle(activity, item, { deleted: Boolean ->
            if (deleted) {
                showDeleteSuccessTip()
                try {
                    // Removes the song from StarrySky by id after the file is gone. Any exception
                    // is ignored, so the success tip and rescan still stand.
                    StarrySky.with().removeSongInfo(item.songId)
                } catch (ignored: Exception){}
            } else {
                ToastUtils.showShort(activity?.getString(R.string.error_delete_file_fail))
            }
        },
            { ToastUtils.showShort(activity?.getString(R.string.error_delete_file_fail)) }
        )
    }

    private fun cancelMenuDialog() {
        if (menuDialog != null) {
            // Dismisses only a dialog that is still showing, so repeated calls after a dismiss do
            // nothing.
            if (menuDialog!!.isShowing) {
                menuDialog!!.dismiss()
            }
        }
    }

    override fun onDestroy() {
        // Closes an open menu before the fragment is destroyed.
        cancelMenuDialog()
        super.onDestroy()
    }
}
