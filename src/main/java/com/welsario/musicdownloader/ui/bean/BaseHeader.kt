/*
 * Serializable response header; code and results_count default to -1 until filled.
 */
package com.welsario.musicdownloader.ui.bean

import java.io.Serializable

class BaseHeader : Serializable {
    var status : String ?= null
    var code = -1
    var error_message : String ?= null
    var results_count = - 1
    var warnings : String ?= null
    var next : String ?= null
}
