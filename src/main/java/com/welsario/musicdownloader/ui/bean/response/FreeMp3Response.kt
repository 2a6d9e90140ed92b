/*
 * Wraps an optional FreeMp3Model; toString embeds it, printing null when no model is set.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseResponse

class FreeMp3Response : BaseResponse() {
    var response: FreeMp3Model? = null
    override fun toString(): String {
        return "FreeMp3Response(response=$response)"
    }
}
