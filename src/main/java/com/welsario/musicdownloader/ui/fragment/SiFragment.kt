/*
 * Shows a list of search results that are loaded when the host calls startSearch with a key word.
 * The URL-encoded query is sent through ApiService; a non-empty result replaces the adapter data,
 * an empty one shows the empty view, and an error shows its no-network state. Tapping an item
 * stores the whole list in DataHolder and opens a CommonMenuDialog. Each of the dialog's listeners
 * checks BtnUtils and the network, does its action, closes the dialog through menuDialog and
 * reports an event through the host BaseActivity. The search subscription and the dialog are
 * released in onDestroy, and clearData empties the list in place.
 */
package com.welsario.musicdownloader.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.dialog.CommonMenuDialog
import com.welsario.musicdownloader.framework.http.ApiService
import com.welsario.musicdownloader.framework.util.ActivityUtils
import com.welsario.musicdownloader.framework.util.BtnUtils
import com.welsario.musicdownloader.framework.util.DownloadUtil
import com.welsario.musicdownloader.framework.util.MLog
import com.welsario.musicdownloader.framework.util.NetWorkUtils
import com.welsario.musicdownloader.framework.util.ProgressDialogUtils
import com.welsario.musicdownloader.framework.util.SwitchUtils
import com.welsario.musicdownloader.framework.util.ToastUtils
import com.welsario.musicdownloader.framework.util.cons.Cons
import com.welsario.musicdownloader.framework.util.holder.DataHolder
import com.welsario.musicdownloader.framework.widget.EmptyView
import com.welsario.musicdownloader.ui.activity.BaseActivity
import com.welsario.musicdownloader.ui.activity.PlayerActivity
import com.welsario.musicdownloader.ui.adapter.SildiResultAdapter
import com.welsario.starrysky.provider.SongInfo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.net.URLEncoder

class SiFragment : Fragment() {

    /**
     * Null until onViewCreated has run, so the ?. calls in startSearch and clearData do nothing
     * before then.
     */
    private var adapter: SildiResultAdapter? = null
    /**
     * Created in initAdapter and handed back to the adapter after each empty or failed search.
     */
    private var mEmptyView: EmptyView? = null
    /**
     * Holds the flag from the latest startSearch call that got past the empty-key check.
     */
    private var mLoadMore = false
    /**
     * Only the latest search subscription is held, because each startSearch call overwrites it.
     */
    private var disposable: Disposable? = null
    /**
     * The dialog for the most recent item tap; the action listeners close it through
     * cancelMenuDialog.
     */
    private var menuDialog: CommonMenuDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.si_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val linearLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.si_search_list).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.si_search_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.si_search_list).overScrollMode = View.OVER_SCROLL_NEVER
        adapter = initAdapter()
        // This must follow initAdapter, because that call is what creates mEmptyView; the other
        // way round would assign null.
        adapter?.emptyView = mEmptyView
        requireView().findViewById<RecyclerView>(R.id.si_search_list).adapter = adapter
        adapter?.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                )
                {
                    val songList = adapter.data.filter {
                        (it as SongInfo).songUrl.isNotBlank()
                    }
                    // The full adapter data, including items whose songUrl is blank, is stored
                    // under "song_info_list" before the menu opens.
                    DataHolder.getInstance().setListData("song_info_list", adapter.data)

                    // The cast assumes that every adapter item is a SongInfo.
                    var songInfo = adapter.data[position] as SongInfo
                    showMenuDialog(songInfo, position)
                }

            }
    }

    /**
     * Passes songId as "EXTRA_INDEX" and "sildi_page" as "source_from".
     */
    private fun startAudioPlayerActivity(songInfo: SongInfo, position: Int) {
        val newIntent = Intent(activity, PlayerActivity::class.java)
        newIntent.putExtra("EXTRA_INDEX", songInfo.songId)
        newIntent.putExtra("source_from", "sildi_page")
        startActivity(newIntent)
    }

    private fun initAdapter(): SildiResultAdapter {
        // Starts with no data; results arrive later through setNewData in startSearch.
        val adapter = SildiResultAdapter(null)
        mEmptyView = EmptyView(requireActivity())
        return adapter
    }

    private fun showMenuDialog(item: SongInfo, position: Int) {
        val menuBuilder = CommonMenuDialog.Builder(requireContext())
        if (menuDialog != null) {
            menuDialog = null
        }
        // The dialog can be dismissed with the back key or by touching outside it.
        menuDialog = menuBuilder
            .setTitle(item.songName)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .hideCC(true)
            .setCCListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (BtnUtils.isClickAccepted()) {
                        // If the network is down, the dialog is closed before returning so it does
                        // not stay open after the toast.
                        if (!NetWorkUtils.isNetworkAvailable(requireContext())) {
                            ToastUtils.showShort(this@SiFragment.getString(R.string.str_no_network))
                            if (null != menuDialog) {
                                cancelMenuDialog()
                            }
                            return
                        }
                        // The item's description is opened as a URL.
                        ActivityUtils.startUrl(activity, item.description)
                        if (null != menuDialog) {
                            cancelMenuDialog()
                        }
                        (activity as BaseActivity)
                            .report("search_cc_title", Bundle().apply {
                                putString("jump_click", "yes")
                            })
                        (activity as BaseActivity).reportFb(activity, "search_cc_click")
                    }
                }
            })
            .setDownloadListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (BtnUtils.isClickAccepted()) {
                        if (!NetWorkUtils.isNetworkAvailable(requireContext())) {
                            ToastUtils.showShort(this@SiFragment.getString(R.string.str_no_network))
                            if (null != menuDialog) {
                                cancelMenuDialog()
                            }
                            return
                        }
                        // Constructed only for its effect; the instance is not kept.
                        DownloadUtil(activity, item)

                        if (null != menuDialog) {
                            cancelMenuDialog()
                        }
                        (activity as BaseActivity)
                            .report("search_download", Bundle().apply {
                                putString("download_click", "yes")
                            })
                        (activity as BaseActivity).reportFb(activity, "search_download_click")
                    }
                }
            })


            .setPlayListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (BtnUtils.isClickAccepted()) {
                        if (!NetWorkUtils.isNetworkAvailable(requireContext())) {
                            ToastUtils.showShort(this@SiFragment.getString(R.string.str_no_network))
                            if (null != menuDialog) {
                                cancelMenuDialog()
                            }
                            return
                        }
                        // Playback over mobile data needs SwitchUtils.isNetWorkPlay() to be true.
                        // With it false and no Wi-Fi, the wifi-only tip is shown and nothing
                        // plays.
                        if (!SwitchUtils.isNetWorkPlay() && !NetWorkUtils.isWifiConnected(requireContext())) {
                            ToastUtils.showShort(this@SiFragment.getString(R.string.str_play_only_wifi))
                            if (null != menuDialog) {
                                cancelMenuDialog()
                            }
                            return
                        }
                        // With an empty songUrl only the not_play toast is shown, but the dialog
                        // still closes and the play event is still reported.
                        if (!TextUtils.isEmpty(item.songUrl)) {
                            startAudioPlayerActivity(item, position)
                        } else {
                            ToastUtils.showShort(activity?.getString(R.string.not_play))
                        }
                        MLog.d("item play url: ${item.songUrl}")
                        if (null != menuDialog) {
                            cancelMenuDialog()
                        }
                        (activity as BaseActivity)
                            .report("search_play", Bundle().apply {
                                putString("play_click", "yes")
                            })
                        (activity as BaseActivity).reportFb(activity, "search_play_click")
                    }
                }
            }).show()
    }

    /**
     * Dismisses only a showing dialog; the reference is kept afterwards.
     */
    private fun cancelMenuDialog() {
        if (null != menuDialog) {
            if (menuDialog!!.isShowing) {
                menuDialog?.dismiss()
            }
        }
    }

    fun startSearch(mLoadMore: Boolean, searchKey: String?) {
        try {
            // The progress dialog is shown only for a fresh search; a load-more call shows none.
            if (!mLoadMore) {
                ProgressDialogUtils.show(activity, "", false, null)
            }
            if (TextUtils.isEmpty(searchKey)) {
                ToastUtils.showShort(getString(R.string.search_not_empty_tip))
                // The progress dialog opened above is closed here, since a fresh search reaches
                // this point after showing it.
                ProgressDialogUtils.closeProgressDialog()
                return
            }
            this.mLoadMore = mLoadMore
            // The key is URL-encoded, so "rock music" becomes "rock+music" in the query string.
            val encodedKey = URLEncoder.encode(searchKey, "UTF-8")
            disposable = ApiService.getInstance().getSildiData(activity, "${Cons.APP.SI_SEARCH_URL}?query=$encodedKey", Consumer<java.util.ArrayList<SongInfo>?> {
                // A null result changes nothing in the list but still closes the progress dialog.
                if (it != null) {
                    if (it.isEmpty()) {
                        // An empty result does not call setNewData, so any earlier results stay in
                        // the adapter.
                        mEmptyView?.showEmpty()
                        adapter?.emptyView = mEmptyView
                    } else {
                        adapter?.setNewData(it)
                    }
                }
                ProgressDialogUtils.closeProgressDialog()
            }, Consumer<Throwable> {
                // On error the progress dialog is closed first, and then the empty view switches
                // to its no-network state.
                ProgressDialogUtils.closeProgressDialog()
                mEmptyView?.showNoNetwork()
                adapter?.emptyView = mEmptyView
            })
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        // Disposing stops a pending search callback from touching the adapter or progress dialog
        // after the fragment is destroyed.
        disposable?.dispose()
        if (null != menuDialog) {
            cancelMenuDialog()
        }
        super.onDestroy()
    }

    fun clearData() {
        // Clears the adapter's list in place and then redraws it, which lets the empty view show.
        adapter?.data?.clear()
        adapter?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(): SiFragment {
            return SiFragment()
        }
    }
}
