/*
 * Holds a single nullable TXSongModel as data, null until assigned.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseResponse
import com.welsario.musicdownloader.ui.bean.model.TXSongModel

class TXResponse : BaseResponse() {
    var data: TXSongModel? = null
}
