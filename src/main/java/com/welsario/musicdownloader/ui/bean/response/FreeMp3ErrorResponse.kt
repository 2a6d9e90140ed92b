/*
 * Wraps an optional error model; toString embeds that model's own text, or null when unset.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseResponse

class FreeMp3ErrorResponse : BaseResponse() {
    var error: FreeMp3ErrorModel? = null
    override fun toString(): String {
        return "FreeMp3Response(response=$error)"
    }
}
