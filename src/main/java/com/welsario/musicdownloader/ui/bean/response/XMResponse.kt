/*
 * Extends XMBaseResponse rather than BaseResponse, adding one nullable XMDataModel as data.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.XMBaseResponse
import com.welsario.musicdownloader.ui.bean.model.XMDataModel

class XMResponse : XMBaseResponse() {
    var data: XMDataModel? = null
}
