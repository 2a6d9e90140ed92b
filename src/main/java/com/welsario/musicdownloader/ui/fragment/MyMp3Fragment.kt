package com.welsario.musicdownloader.ui.fragment

import android.text.TextUtils

import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.http.ApiService
import com.welsario.musicdownloader.framework.util.DataUtils
import com.welsario.musicdownloader.framework.util.ToastUtils
import com.welsario.musicdownloader.ui.activity.SearchActivity

import io.reactivex.functions.Consumer

/**
 * Tab one: the mp3 search. It shares JdFragment's list, empty view and row menu, without the CC
 * row (its songs have no licence page), and fetches one page of results per keyword, so load-more
 * stays off.
 */
class MyMp3Fragment : JdFragment() {

    override val hideCC = true

    companion object {
        fun newInstance(): MyMp3Fragment {
            return MyMp3Fragment()
        }
    }

    override fun startSearch(loadmore: Boolean, newQuery: String?, activity: SearchActivity) {
        if (loadmore) {
            return
        }
        if (TextUtils.isEmpty(newQuery)) {
            ToastUtils.showShort(activity.getString(R.string.search_not_empty_tip))
            return
        }
        disposable = ApiService.getInstance().getMp3Data(activity, newQuery,
            Consumer { response ->
                val songs = DataUtils.convertMp3Data(response.response?.items)
                if (songs.isNullOrEmpty()) {
                    mEmptyView?.showEmpty()
                    adapter?.setEmptyView(mEmptyView)
                } else {
                    adapter?.setNewData(songs)
                }
            }, Consumer {
                // As on the other tabs, a failure replaces the list only when nothing is shown.
                if (adapter?.data.isNullOrEmpty()) {
                    mEmptyView?.showNoNetwork()
                    adapter?.setEmptyView(mEmptyView)
                }
            })
    }
}
