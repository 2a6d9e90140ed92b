package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

/**
 * One item of the mp3 search. duration is in seconds; title and artist may hold \uXXXX escapes.
 */
class Mp3Model : BaseModel() {
    var id: Long = 0
    var title: String? = null
    var artist: String? = null
    var duration: Long = 0
    var url: String? = null
}
