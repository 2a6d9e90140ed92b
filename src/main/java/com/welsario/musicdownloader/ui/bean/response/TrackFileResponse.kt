/*
 * Declares a BaseResponse subtype that adds no fields or behaviour.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseResponse

class TrackFileResponse : BaseResponse() {
}
