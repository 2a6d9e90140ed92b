/*
 * Singer record with a numeric id, mid, name and name_hilight; the setters are private, so callers
 * only read them.
 */
package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

class Singer : BaseModel() {
    var id = 0L //单个歌手id
        private set
    var mid: String? = null //单个歌手mid值
        private set
    var name: String? = null //单个歌手名字
        private set
    var name_hilight: String? = null
        private set
}
