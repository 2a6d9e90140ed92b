/*
 * Holds one key and one value, both defaulting to empty strings.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseModel

class ErrorParams : BaseModel() {
    var key: String = ""
    var value: String = ""
}
