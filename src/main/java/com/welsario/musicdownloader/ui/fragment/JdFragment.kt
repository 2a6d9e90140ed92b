/*
 * Shows song search results for the host SearchActivity's keyword in a paged list and lets the
 * user open a licence page, download or play a tapped song. After onViewCreated builds the list, a
 * search starts through startSearch, whether the host calls it or the user taps the empty view or
 * pulls to load more. startSearch sends one page request to ApiService, and its success callback
 * hands the response to setResultData. setResultData either replaces or appends rows and advances
 * the shared size counter, which is the source of the next page offset. Tapping a row stores the
 * playable songs in DataHolder and opens a menu dialog whose buttons check the network, act,
 * dismiss and report an event.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.dialog.CommonMenuDialog
import com.welsario.musicdownloader.framework.http.ApiService
import com.welsario.musicdownloader.framework.util.ActivityUtils
import com.welsario.musicdownloader.framework.util.BtnUtils
import com.welsario.musicdownloader.framework.util.DataUtils
import com.welsario.musicdownloader.framework.util.DownloadUtil
import com.welsario.musicdownloader.framework.util.ExtensionUtils
import com.welsario.musicdownloader.framework.util.NetWorkUtils
import com.welsario.musicdownloader.framework.util.SwitchUtils
import com.welsario.musicdownloader.framework.util.ToastUtils
import com.welsario.musicdownloader.framework.util.WidgetUtils
import com.welsario.musicdownloader.framework.util.holder.DataHolder
import com.welsario.musicdownloader.framework.widget.EmptyView
import com.welsario.musicdownloader.framework.widget.refresh.MdRefreshLayout
import com.welsario.musicdownloader.ui.activity.BaseActivity
import com.welsario.musicdownloader.ui.activity.PlayerActivity
import com.welsario.musicdownloader.ui.activity.SearchActivity
import com.welsario.musicdownloader.ui.adapter.SearchResultAdapter
import com.welsario.musicdownloader.ui.bean.response.TrackResponse
import com.welsario.starrysky.provider.SongInfo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Subclasses may override hideCC and startSearch; the host activity is cast to SearchActivity and
 * BaseActivity throughout, so any other host throws ClassCastException on first use.
 */
open class JdFragment : Fragment() {

    companion object {
        fun newInstance(): JdFragment {
            return JdFragment()
        }
    }

    protected var adapter: SearchResultAdapter? = null
    /**
     * Next page end: starts at 20, grows by 20 after each non-empty page and is reset to 20 by a
     * fresh search or clearData.
     */
    private var size = 20
    /**
     * Load-more stops once size reaches this: size goes 40 after the first page, then 60 up to
     * 200, so at most nine pages (offsets 0 to 160) are fetched.
     */
    private var mTotalNum = 200
    /**
     * Set by startSearch and read by setResultData to choose between appending and replacing rows;
     * disposing the older request keeps it matched to the only answer that can arrive.
     */
    private var mLoadMore: Boolean = false
    protected var disposable: Disposable? = null
    protected var mEmptyView: EmptyView? = null
    /**
     * Most recently built menu; cancelMenuDialog dismisses it only while it is showing.
     */
    private var menuDialog: CommonMenuDialog? = null
    /** Tabs whose songs carry no licence page hide the menu's CC row. */
    protected open val hideCC = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.jame_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    private fun initData() {

    }

    private fun initViews() {
        val linearLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.search_list).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.search_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.search_list).overScrollMode = View.OVER_SCROLL_NEVER
        // Pull-to-refresh is off, so the layout only ever triggers load-more.
        requireView().findViewById<MdRefreshLayout>(R.id.search_refresh_view)?.setEnableRefresh(false)
        requireView().findViewById<MdRefreshLayout>(R.id.search_refresh_view)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With an empty keyword no request is made for this pull.
                if (!TextUtils.isEmpty((activity as SearchActivity).keyword)) {
                    startSearch(true, (activity as SearchActivity).keyword, activity as SearchActivity)
                }
            }

        })
        WidgetUtils.setScreenNoMore(requireView().findViewById<MdRefreshLayout>(R.id.search_refresh_view), requireView().findViewById<RecyclerView>(R.id.search_list))
        adapter = initAdapter()
        requireView().findViewById<RecyclerView>(R.id.search_list).adapter = adapter
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val data = adapter.data.filter { (it as SongInfo).songUrl.isNotBlank() }
            DataHolder.getInstance().setListData("song_info_list", data)
            val item = adapter.data[i] as SongInfo
            showMenuDialog(item, i)
        })
    }


    /**
     * The song id travels under the EXTRA_INDEX key, tagged with source_from "search_page".
     */
    private fun startAudioPlayerActivity(songId: String?) {
        val intent = Intent(activity, PlayerActivity::class.java)
        intent.putExtra("EXTRA_INDEX", songId)
        intent.putExtra("source_from", "search_page")
        startActivity(intent)
    }


    private fun initAdapter(): SearchResultAdapter? {
        val adapter = SearchResultAdapter(null)
        // activity!! throws if the fragment is detached; tapping the empty view retries as a fresh
        // search from offset 0.
        mEmptyView = EmptyView(activity!!)
        mEmptyView?.setOnClickListener { if (!TextUtils.isEmpty((activity as SearchActivity).keyword)) startSearch(false,(activity as SearchActivity).keyword, activity as SearchActivity) }
        // Load-more stays off until a successful response switches it on.
        requireView().findViewById<MdRefreshLayout>(R.id.search_refresh_view)?.setEnableLoadMore(false)
        mEmptyView!!.setEmptyBg(R.color.gray_f8f8)
        return adapter
    }


    /**
     * 菜单弹窗
     */
    private fun showMenuDialog(item: SongInfo, i: Int) {
        val builder = CommonMenuDialog.Builder(requireContext())
        // The old dialog is not dismissed here, only dropped; each tap builds a new one.
        if (menuDialog != null) {
            menuDialog = null
        }
        menuDialog = builder
            .setTitle(item.songName)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .hideCC(hideCC)
            .setCCListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Every button runs the same order: click gate, network check with toast and
                    // dismiss, the action, dismiss, then two report calls.
                    if (BtnUtils.isClickAccepted()) {
                        if (!NetWorkUtils.isNetworkAvailable(requireContext())) {
                            ToastUtils.showShort(getString(R.string.str_no_network))
                            cancelMenuDialog()
                            return
                        }
                        // The song's description is opened as the licence URL.
                        ActivityUtils.startUrl(activity, item.description)
                        cancelMenuDialog()
                        (activity as BaseActivity).report("search_cc_title",
                            Bundle().apply {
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
                            ToastUtils.showShort(getString(R.string.str_no_network))
                            cancelMenuDialog()
                            return
                        }
                        // A blank downloadUrl only shows a toast, yet the download events below
                        // are still reported.
                        if (item.downloadUrl.isNotBlank()) {
                            DownloadUtil(activity, item)
                        } else {
                            ToastUtils.showShort(activity?.getString(R.string.download_fail))
                        }
                        cancelMenuDialog()
                        (activity as BaseActivity).report("search_download",
                            Bundle().apply {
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
                            ToastUtils.showShort(getString(R.string.str_no_network))
                            cancelMenuDialog()
                            return
                        }
                        // Playback on mobile data is refused unless the network-play switch is on;
                        // Wi-Fi always passes this check.
                        if (!SwitchUtils.isNetWorkPlay() && !NetWorkUtils.isWifiConnected(requireContext())) {
                            ToastUtils.showShort(getString(R.string.str_play_only_wifi))
                            cancelMenuDialog()
                            return
                        }
                        if (item.songUrl.isNotBlank()) {
                            startAudioPlayerActivity(item.songId)
                        } else {
                            ToastUtils.showShort(activity?.getString(R.string.not_play))
                        }
                        cancelMenuDialog()
                        (activity as BaseActivity).report("search_play",
                            Bundle().apply {
                                putString("play_click", "yes")
                            })
                        (activity as BaseActivity).reportFb(activity, "search_play_click")
                    }
                }
            })
            .show()
    }


    /**
     * Does nothing when no dialog exists or it is already closed, so the listeners and
     * onDestroyView can call it unconditionally.
     */
    private fun cancelMenuDialog() {
        if (menuDialog != null && menuDialog!!.isShowing) {
            menuDialog?.dismiss()
        }
    }


    /**
     * Open so subclasses can send other queries; mLoadMore is recorded before the guards, so even
     * a refused call changes it.
     */
    open fun startSearch(loadmore: Boolean, newQuery: String?, activity: SearchActivity) {
        try {
            mLoadMore = loadmore
            if (loadmore) {
                // Example: after nine pages size is 200, so the next pull shows "no more data"
                // without a request.
                if (size >= mTotalNum) {
                    requireView().findViewById<MdRefreshLayout>(R.id.search_refresh_view)?.finishLoadMoreWithNoMoreData()
                    return
                }
            } else {
                // size is reset before the empty-query check, so an empty query still rewinds
                // paging to offset 0.
                size = 20
                if (TextUtils.isEmpty(newQuery)) {
                    ToastUtils.showShort(getString(R.string.search_not_empty_tip))
                    return
                }
            }

            // The page offset is size - 20 with a fixed page length of 20. The first search sends
            // offset 0, and each load-more sends the next multiple of 20. A request still on its way
            // is dropped first, so its late answer neither reaches the list nor advances size.
            disposable?.dispose()
            disposable = ApiService.getInstance().getPopTracks(activity, 20.toString(), "", (size - 20).toString(), "", "", "", "", ExtensionUtils.getPlayAudioType(), "", newQuery, "popularity_total", !loadmore,
                Consumer<TrackResponse> { searchTracks ->
                    requireView().findViewById<MdRefreshLayout>(R.id.search_refresh_view)?.finishLoadMore()
                    // Load-more is enabled here on every success; an empty result turns it off
                    // again in setResultData.
                    requireView().findViewById<MdRefreshLayout>(R.id.search_refresh_view)?.setEnableLoadMore(true)
                    setResultData(searchTracks)
                }, Consumer<Throwable> {
                    requireView().findViewById<MdRefreshLayout>(R.id.search_refresh_view)?.finishLoadMore()
                    // This local size counts rows already shown, not the page counter; the
                    // no-network view replaces the list only when nothing is shown, and existing
                    // rows stay otherwise.
                    val size = adapter?.data?.size ?: 0
                    if (size == 0) {
                        mEmptyView?.showNoNetwork()
                        adapter?.setEmptyView(mEmptyView)
                        requireView().findViewById<MdRefreshLayout>(R.id.search_refresh_view)?.setEnableLoadMore(false)
                    }
                })
        } catch (e: Exception) {

        }
    }

    private fun setResultData(searchTracks: TrackResponse?) {
        // Responses whose header code is not 0 are ignored: rows, size and load-more state stay as
        // they were.
        if (searchTracks != null && searchTracks.headers?.code == 0) {
            if (searchTracks.results == null || searchTracks.results?.isEmpty() == true) {
                mEmptyView?.showEmpty()
                adapter?.setEmptyView(mEmptyView)
                // No rows comes back: size is not advanced, so paging stays where it was.
                requireView().findViewById<MdRefreshLayout>(R.id.search_refresh_view)?.setEnableLoadMore(false)
            } else {
                if (mLoadMore) {
                    adapter?.addData(DataUtils.convertData(searchTracks.results))
                } else {
                    adapter?.setNewData(DataUtils.convertData(searchTracks.results))
                }
                // size grows by 20 even when a page holds fewer rows, e.g. a 5-row first page
                // still makes the next offset 20.
                size += 20
            }
        }
    }


    /**
     * Disposes the last request with the view, because its callbacks call requireView(), which
     * throws once the view is gone.
     */
    override fun onDestroyView() {
        disposable?.dispose()
        cancelMenuDialog()
        super.onDestroyView()
    }


    /**
     * Empties the rows in place and rewinds paging, so a following load-more asks for offset 0;
     * any request in flight is not disposed here.
     */
    fun clearData() {
        adapter?.run {
            data?.clear()
            notifyDataSetChanged()
        }
        size = 20
    }
}
