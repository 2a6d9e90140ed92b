/*
 * Paged song list; total, next and previous default to 0 and can only be read from outside.
 */
package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

class XMDataModel : BaseModel() {
    var total: Int = 0
        private set
    var next: Int = 0
        private set
    var previous: Int = 0
        private set

    var songs: List<XMModel>? = null
}
