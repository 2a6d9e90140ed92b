/*
 * Generic response carrying a nullable data payload fixed at construction, covariant in T.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseResponse

class HttpCommonResponse<out T : Any?>(
    val data: T?
) : BaseResponse()
