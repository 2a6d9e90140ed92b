/*
 * Serializable base response that carries an optional BaseHeader.
 */
package com.welsario.musicdownloader.ui.bean

import java.io.Serializable

open class BaseResponse : Serializable {
    var headers : BaseHeader ?= null

    override fun toString(): String {
        return "BaseResponse(headers=$headers)"
    }
}
