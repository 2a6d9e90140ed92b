/*
 * Holds a nullable list of TrackModel results; null means no list was set.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseResponse
import com.welsario.musicdownloader.ui.bean.model.TrackModel

class TrackResponse : BaseResponse() {
    var results: List<TrackModel>? = null
}
