/*
 * Adds a request id, state and message, which outside code can only read.
 */
package com.welsario.musicdownloader.ui.bean

open class XMBaseResponse : BaseResponse() {
    var request_id: String? = null
        private set
    val state: Int = -1
    var message: String? = null
        private set
}
