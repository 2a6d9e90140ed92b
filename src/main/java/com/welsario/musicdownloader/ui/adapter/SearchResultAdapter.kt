package com.welsario.musicdownloader.ui.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.util.TimeFormatUtil
import com.welsario.starrysky.provider.SongInfo

/**
 * A song row: name, artist and time. The time is the source's own text where it gave one, else the
 * duration; a song with neither shows none.
 */
open class SearchResultAdapter(data: List<SongInfo>?) :
    BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_song, data) {

    override fun convert(helper: BaseViewHolder, item: SongInfo) {
        val time = when {
            !TextUtils.isEmpty(item.time) -> item.time
            item.duration > 0 -> TimeFormatUtil.formatMs(item.duration)
            else -> ""
        }
        helper.setText(R.id.tv_song_name, item.songName)
            .setText(R.id.tv_song_artist, item.albumArtist)
            .setText(R.id.tv_song_time, time)
    }
}
