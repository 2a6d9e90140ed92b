/*
 * One page of results: item count, page number, total count and the TXSong list, all read-only
 * from outside.
 */
package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

class TXSongInfo : BaseModel() {
    var curnum: Int = 0 //当前页的数据条数
        private set
    var curpage: Int = 0 //当前页
        private set
    var totalnum: Int = 0 //总共有多少条数据
        private set
    var list: List<TXSong>? = null
        private set
}
