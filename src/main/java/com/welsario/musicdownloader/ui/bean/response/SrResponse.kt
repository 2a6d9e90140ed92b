/*
 * Holds a nullable list of SRModel songs, null until assigned.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseResponse
import com.welsario.musicdownloader.ui.bean.model.SRModel

class SrResponse : BaseResponse() {
    var songs: List<SRModel>? = null
}
