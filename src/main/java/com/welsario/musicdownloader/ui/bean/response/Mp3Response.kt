/*
 * Holds an untyped, nullable list of response entries; toString embeds that list, or null if
 * unset.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseResponse

import java.util.ArrayList

class Mp3Response : BaseResponse() {
    var response: ArrayList<Any>? = null
    override fun toString(): String {
        return "Mp3Response(response=$response)"
    }
}
